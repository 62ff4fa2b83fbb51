/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it lets the app's ad code
 * run, and no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
