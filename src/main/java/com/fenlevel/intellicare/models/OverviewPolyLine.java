/*
 * Holds the "points" string of a route's overview polyline, exactly as received and not decoded.
 */
package com.fenlevel.intellicare.models;

import com.google.gson.annotations.SerializedName;

public class OverviewPolyLine {
    @SerializedName("points")
    public String points;

    public String getPoints() {
        return points;
    }
}
