/*
 * One route from a directions response. Its overview polyline is read from the JSON key
 * "overview_polyline" through SerializedName. Its legs list is read from the key that matches the
 * field name.
 */
package com.fenlevel.intellicare.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {

    @SerializedName("overview_polyline")
    private OverviewPolyLine overviewPolyLine;
    private List<Legs> legs;

    public OverviewPolyLine getOverviewPolyLine() {
        return overviewPolyLine;
    }

    public List<Legs> getLegs() {
        return legs;
    }
}
