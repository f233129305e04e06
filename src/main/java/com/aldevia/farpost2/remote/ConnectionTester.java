/*
 * Checks the device's active network through the system connectivity service and turns each kind
 * of failure into a localized error message that embeds a caller-supplied prefix, returning null
 * when the network is usable.
 */
package com.aldevia.farpost2.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldevia.farpost2.R;

public class ConnectionTester {

    private final Context context;

    private final ConnectivityManager connectivityManager;

    public ConnectionTester(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Checks run in a fixed order: no active network, then not available, then not connected, and
     * the first failing check picks the message. A network that is both unavailable and
     * disconnected therefore reports only the unavailable message.
     */
    public String testAndReturnErrorMessage(String taskSpecificErrorPrefix) {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return context.getString(R.string.error_networks_unavailable, taskSpecificErrorPrefix);
        } else if (!activeNetwork.isAvailable()) {
            return context.getString(R.string.error_active_network_unavailable, taskSpecificErrorPrefix);
        } else if (!activeNetwork.isConnected()) {
            return context.getString(R.string.error_active_network_disconnected, taskSpecificErrorPrefix);
        } else {
            return null;
        }
    }
}
