/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it lets the app's ad code
 * run, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Inherits AdView's loadAd here, so it too only reports a no-fill failure.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
