/*
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: it lets the app's ad
 * code run, and no ad ever loads.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Logs nothing, unlike the real SDK.
     */
    public static void activateApp(Context context) {
    }
}
