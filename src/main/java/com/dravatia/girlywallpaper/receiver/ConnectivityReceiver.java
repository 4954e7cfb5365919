/*
 * Reacts to a connectivity broadcast by asking ConnectivityManager for the active network and
 * logging whether it is connected, showing a long toast when it is not. The static accessor lazily
 * creates one shared receiver, so callers can register and unregister the same object.
 */
package com.dravatia.girlywallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class ConnectivityReceiver extends BroadcastReceiver {
    public static BroadcastReceiver connectivityReceiver;

    public static BroadcastReceiver getInstance() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
        }
        return connectivityReceiver;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // A null active network means no network at all; a network that exists but is not
        // connected also counts as offline.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            Log.d("TAG", "Internet connected");
        } else {
            Log.d("TAG", "Not Internet connected");
            Toast.makeText(context, "Offline: Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
