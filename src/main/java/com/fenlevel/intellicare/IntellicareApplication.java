package com.fenlevel.intellicare;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the last location fix for the whole app; null until the first fix.
 */
public class IntellicareApplication extends Application {

    private LatLng currentLoc;

    public LatLng getCurrentLoc() {
        return currentLoc;
    }

    public void setCurrentLoc(LatLng currentLoc) {
        this.currentLoc = currentLoc;
    }
}
