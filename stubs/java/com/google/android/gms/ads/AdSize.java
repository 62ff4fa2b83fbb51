/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it lets the app's ad code
 * run, and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    /**
     * Drops width and height, which the real AdSize keeps for getWidth and getHeight.
     */
    public AdSize(int width, int height) {
    }
}
