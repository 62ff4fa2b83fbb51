/*
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: it lets the app's ad
 * code run, and no ad ever loads.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
