/*
 * Checks both storage permissions in onCreate and asks only for those still missing; when none are
 * missing it opens the splash at once. The answer arrives in onRequestPermissionsResult. The
 * splash opens only if every requested permission was granted; otherwise the screen shows
 * storage_needed and finishes.
 */
package com.selratec.movietheme.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.selratec.movietheme.R;

import java.util.ArrayList;

/**
 * Asks for the storage permissions not yet granted. With all of them it opens the splash;
 * without them it says why they are needed and closes.
 */
public class MultiplePermissionsActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // With READ already granted and WRITE not, needed holds only WRITE, and the dialog
            // asks for that one alone.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            openSplash();
        } else {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means that the request was interrupted: nothing was granted.
        boolean granted = grantResults.length > 0;
        // A single denial clears granted: {GRANTED, DENIED} gives false.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            openSplash();
        } else {
            Toast.makeText(this, R.string.storage_needed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void openSplash() {
        startActivity(new Intent(this, spalshActivity.class));
        // finish takes this screen off the back stack, so Back from the splash does not land here.
        finish();
    }
}
