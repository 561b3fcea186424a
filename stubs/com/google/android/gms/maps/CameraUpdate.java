/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), whose map needs Google
 * Play services on a device: a plain map that lists its markers as rows; see MapFragment.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
