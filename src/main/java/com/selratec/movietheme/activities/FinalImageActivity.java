/*
 * Decodes the saved file straight from the path in "FinalURI" and shows it. Back opens a fresh
 * MainActivity and closes this screen.
 */
package com.selratec.movietheme.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.selratec.movietheme.R;

/**
 * Shows the image that an editor saved, from the path in the extra "FinalURI".
 */
public class FinalImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ImageView finalImage = findViewById(R.id.finalImage);
        // decodeFile gives null for a missing or unreadable path, and the view is then left empty.
        finalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FinalURI")));
    }

    /**
     * The editor closed MainActivity when it saved, so Back opens the home screen again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so Back from the home screen does not come back to it.
        finish();
    }
}
