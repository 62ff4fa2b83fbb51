/*
 * Builds the URL from two string resources, queues one GET through Volley, and on reply copies
 * each named array into its Common list. The success path and the error path both call stopSelf,
 * so the service ends after a single answer; on error the lists keep what they held. onBind
 * returns null, so the service can only be started, not bound.
 */
package com.selratec.movietheme.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selratec.movietheme.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Started by the splash: fetches the other-apps file from the content server, fills the four
 * lists of Common from its four arrays, and stops itself.
 */
public class SettingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // content_server_url ends in "/", so plain concatenation gives the full file address.
        String url = getString(R.string.content_server_url) + getString(R.string.apps_file_name);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                fill(Common.allAppsArrayList, response.optJSONArray("allApps"));
                fill(Common.withBannersArrayList, response.optJSONArray("withBanners"));
                fill(Common.withoutBannersArrayList, response.optJSONArray("withoutBanners"));
                // optJSONArray yields null for a missing key or one that is not an array, and fill
                // then adds nothing to that list.
                fill(Common.commonAllAppsArrayList, response.optJSONArray("commonAllApps"));
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
            }
        });
        // Volley delivers both listeners on the main thread, so the Common lists are written
        // there.
        Volley.newRequestQueue(this).add(jsonObjRequest);
    }

    private static void fill(ArrayList<JSONObject> list, JSONArray apps) {
        for (int i = 0; apps != null && i < apps.length(); i++) {
            list.add(apps.optJSONObject(i));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
