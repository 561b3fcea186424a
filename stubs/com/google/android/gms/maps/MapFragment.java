/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), whose map needs Google
 * Play services on a device: a plain map that lists its markers as rows; see MapFragment.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows its GoogleMap as a list: a row (icon and title) for each marker and polyline. Tapping a
 * marker's row shows its info window below it, and tapping the window tells the info window click
 * listener, as on a real map.
 */
public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = new ScrollView(getActivity());
        view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        view.addView(rows);
        map = new GoogleMap(rows);
        return view;
    }

    /** The map, once the view is made; null before. */
    public GoogleMap getMap() {
        return map;
    }
}
