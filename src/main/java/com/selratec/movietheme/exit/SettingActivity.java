/*
 * Copies the four Common lists into one list in a fixed order and shows each entry's "name". The
 * same index picks that entry's "package" for the store link, so names and apps stay aligned. The
 * lists are read only in onCreate, so apps that arrive later appear only when the screen is
 * created again.
 */
package com.selratec.movietheme.exit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selratec.movietheme.R;
import com.selratec.movietheme.exit.services.Common;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The exit screen: the other apps of the four lists by name, a tap opening that app's store page,
 * and an Exit button that closes the app.
 */
public class SettingActivity extends AppCompatActivity {
    final ArrayList<JSONObject> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The order is allApps, withBanners, withoutBanners, commonAllApps: with two allApps
        // entries, position 2 is the first withBanners app.
        apps.addAll(Common.allAppsArrayList);
        apps.addAll(Common.withBannersArrayList);
        apps.addAll(Common.withoutBannersArrayList);
        apps.addAll(Common.commonAllAppsArrayList);
        ArrayList<String> names = new ArrayList<>();
        for (JSONObject app : apps) {
            // optString gives "" for an entry without "name", so such an app shows as a blank row.
            names.add(app.optString("name"));
        }
        ListView appList = findViewById(R.id.appList);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).optString("package"))));
            }
        });
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
