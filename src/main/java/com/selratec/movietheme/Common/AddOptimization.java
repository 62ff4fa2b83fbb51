/*
 * Initialises the Facebook SDK with the application context when constructed, and loadADAudiounce
 * registers CommonUtilities.TestDeviceFB as an ad test device.
 */
package com.selratec.movietheme.Common;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;

/**
 * Ad set-up that the screens run before they load their ads.
 */
public class AddOptimization {
    Activity activity;

    public AddOptimization(Activity activity) {
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    public static void loadADAudiounce() {
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
    }
}
