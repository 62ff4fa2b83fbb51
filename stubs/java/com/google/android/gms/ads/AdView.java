/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it lets the app's ad code
 * run, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    /**
     * The error code of a request that found no ad.
     */
    static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad loads: a listener set before the request hears of the failure.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            // Fires at once on the calling thread, while the real SDK reports later, after its
            // request.
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
