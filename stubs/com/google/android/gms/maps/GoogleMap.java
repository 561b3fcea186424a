/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), whose map needs Google
 * Play services on a device: a plain map that lists its markers as rows; see MapFragment.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Each marker and polyline is a row of the map's list, tagged with its Marker or Polyline.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout rows;
    /**
     * These settings are stored but have no effect on the list.
     */
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private View infoWindow;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the position is recorded and nothing moves. getCameraPosition gives null until the
     * first call, while the Maps API always has a position.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, addRow(options.getTitle(), options.getIconResource()));
        marker.getView().setTag(marker);
        marker.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints());
        // A polyline is not drawn; it appears only as a text row giving its point count.
        addRow("Route of " + options.getPoints().size() + " points", 0).setTag(polyline);
        return polyline;
    }

    public void clear() {
        rows.removeAllViews();
        infoWindow = null;
    }

    private TextView addRow(String text, int iconResource) {
        TextView row = new TextView(rows.getContext());
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setPadding(16, 16, 16, 16);
        row.setCompoundDrawablePadding(16);
        row.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);
        rows.addView(row);
        return row;
    }

    /**
     * The adapter's window, or the default frame around its contents (the title and snippet when
     * there is no adapter or it gives no contents).
     */
    private void showInfoWindow(final Marker marker) {
        rows.removeView(infoWindow);
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents == null) {
                TextView text = new TextView(rows.getContext());
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = text;
            }
            FrameLayout frame = new FrameLayout(rows.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(24, 16, 24, 16);
            frame.addView(contents);
            infoWindow = frame;
        }
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // The window is a live view inserted under the marker's row, not an image drawn over the
        // map as in the Maps API, so its own child views stay clickable.
        rows.addView(infoWindow, rows.indexOfChild(marker.getView()) + 1);
    }
}
