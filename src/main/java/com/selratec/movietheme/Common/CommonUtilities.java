/*
 * Static ad placement names and the last saved image, plus a helper that opens this app's store
 * page.
 */
package com.selratec.movietheme.Common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class CommonUtilities {
    /**
     * Ad ids and test devices read by the screens. The ad SDKs are stand-ins here (stubs/), which
     * load no ads, so these only name the placements.
     */
    public static String TestDeviceFB = "test-device-fb";
    public static String TestDeviceID = "test-device-am";
    public static String BG_Native_KEY = "native-text-creator";
    public static String AM_BANNER_ON_HOME = "banner-home";
    public static String AM_NATIVE_BIG = "native-big";

    /**
     * The last image that an editor saved.
     */
    public static Bitmap FinalBitmap;

    /**
     * Opens this app's page in the app store.
     */
    public static void ratingDialog(Activity activity) {
        // The id comes from getPackageName, so the link always names the installed package;
        // whatever store app the device has handles the market: scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
