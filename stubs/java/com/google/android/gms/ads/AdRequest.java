/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it lets the app's ad code
 * run, and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Ignores the device ID, which the real SDK's builder records as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
