/*
 * Reports whether the device has a network it can use, and opens the system's wireless settings so
 * the player can turn one on; both methods take the caller's context or activity and keep no
 * state.
 */
package com.doodlemobile.platformmini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DNetworkStatus {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return info != null && info.isAvailable();
    }

    /** Opens the system's network settings so the player can turn a connection on. */
    public static void OpenNetWork(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
