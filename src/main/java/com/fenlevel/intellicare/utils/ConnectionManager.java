package com.fenlevel.intellicare.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

    /**
     * Method to check if connection to internet is available
     * @param ctx context
     * @return boolean value 'true' when connected otherwise 'false'
     */
    public static boolean isNetworkAvailable(Context ctx) {
        // Returns true only when an active network exists and is both connected and available. No
        // active network gives false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }
}
