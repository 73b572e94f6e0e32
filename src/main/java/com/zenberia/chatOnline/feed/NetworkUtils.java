/*
 * Reports whether the device has a network right now, using the active network's info; a missing
 * active network counts as not connected.
 */
package com.zenberia.chatOnline.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection check on the ConnectivityManager's active network.
 */
public final class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network. The && stops before isConnected is called on
        // null, so that case returns false.
        return info != null && info.isConnected();
    }
}
