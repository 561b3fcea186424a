/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), whose map needs Google
 * Play services on a device: a plain map that lists its markers as rows; see MapFragment.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
