/*
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: it lets the app's ad
 * code run, and no ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad loads: the listener hears of the failure.
     */
    public void loadAd() {
        // The error comes at once, unlike the real SDK's later callback.
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
