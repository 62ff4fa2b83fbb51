/*
 * Application subclass that runs at process start, keeping the application context and the
 * instance in static fields and creating the app database through DatabaseAdapter.
 */
package com.selratec.movietheme.starter;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.selratec.movietheme.Adapter.DatabaseAdapter;

public class CreateTable extends Application {

    private static CreateTable mInstance;
    private RequestQueue mRequestQueue;
    private static Context mContext;
    DatabaseAdapter objDb;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            mInstance = this;
            objDb = new DatabaseAdapter(getApplicationContext());
            // Failures are only printed, so the app still starts if the database cannot be
            // created.
            objDb.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
