/*
 * Turns each connectivity broadcast into two listener calls, first whether any network is
 * connected and then whether it is Wi-Fi, both read from the active network at the moment the
 * broadcast arrives.
 */
package com.quaralix.xiangdaijiadr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaralix.xiangdaijiadr.listener.MyNetListener;

/**
 * Tells its listener whether the device is online, and whether over Wi-Fi, whenever connectivity
 * changes.
 */
public class NetReceiver extends BroadcastReceiver {
    private MyNetListener listener;

    public NetReceiver(MyNetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as offline, and because connected is then false, the Wi-Fi
        // check never reads the type of a null info.
        boolean connected = info != null && info.isConnected();
        listener.onNet(connected);
        listener.onWifi(connected && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
