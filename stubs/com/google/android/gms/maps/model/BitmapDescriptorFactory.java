/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), whose map needs Google
 * Play services on a device: a plain map that lists its markers as rows; see MapFragment.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
