/*
 * Static helpers for checking location settings. The LocationManager is fetched from the first
 * context passed in and cached in a static field that both isProviderEnabled overloads share.
 * isValidLocation rejects null and any point whose latitude or longitude is zero or negative.
 */
package com.fenlevel.intellicare.utils;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

public class LocationServiceManager {

    /**
     * Cached on first use; after that, later calls ignore the context they pass.
     */
    static LocationManager manager;

    public static boolean isProviderEnabled(Context context, String prov) {
        if(manager == null) {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return manager.isProviderEnabled(prov);
    }

    public static boolean isProviderEnabled(Context context) {
        if(manager == null) {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean gps= manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net= manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is on.
        return net || gps;
    }

    public static boolean isValidLocation(LatLng location) {
        // (14.5, 121.0) passes, but (-33.9, 151.2) fails because its latitude is negative; any
        // exact zero also fails.
        if(location==null || location.latitude <=0 || location.longitude <=0) {
            return false;
        }
        return true;
    }

}
