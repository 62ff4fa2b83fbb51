/*
 * Asks ConnectivityManager for the active network on every call, with nothing cached.
 */
package com.selratec.movietheme.starter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    /**
     * Whether the active network is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network, which gives false; a network that
        // is connecting but not yet connected also gives false.
        return info != null && info.isConnected();
    }
}
