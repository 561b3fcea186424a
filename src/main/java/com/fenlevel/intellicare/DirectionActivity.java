/*
 * Reads a place and an optional web link from the launch intent, fills the text views and marks
 * the place on the map at zoom 15. When the application holds a location fix, it asks the
 * directions service for a route over Retrofit. The answer's first route arrives as an encoded
 * polyline, which decodePolyline turns into LatLng points, and those are drawn as a line on the
 * same map. A failed call is only logged, so the map keeps just the marker.
 */
package com.fenlevel.intellicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevel.intellicare.api.DirectionApi;
import com.fenlevel.intellicare.models.DirectionResults;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one place from the "lat", "long", "title" and "snippet" extras, and the route to it from
 * the last location fix. With a "url" extra, a button opens that page.
 */
public class DirectionActivity extends AppCompatActivity {

    private static final String TAG = DirectionActivity.class.getSimpleName();

    /**
     * Set in onCreate before getDirections runs, because the callback later draws the route onto
     * this map.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direction);

        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // A missing coordinate defaults to 0, so an intent without extras puts the marker at
        // latitude 0, longitude 0.
        LatLng place = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("long", 0));
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.snippet)).setText(intent.getStringExtra("snippet"));

        // Without a url extra, the button keeps the visibility its layout gives it and gets no
        // listener.
        final String url = intent.getStringExtra("url");
        if (url != null) {
            Button webLink = (Button) findViewById(R.id.web_link);
            webLink.setText(intent.getStringExtra("urlTitle"));
            webLink.setVisibility(View.VISIBLE);
            webLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DirectionActivity.this, WebViewActivity.class);
                    i.putExtra("url", url);
                    // urlTitle is read again from the launch intent when the button is clicked, so
                    // the web page gets the same title the button shows.
                    i.putExtra("urlTitle", intent.getStringExtra("urlTitle"));
                    startActivity(i);
                }
            });
        }

        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15f));
        mMap.addMarker(new MarkerOptions().position(place).title(title));

        // Without a fix there is no starting point, so no route is asked for.
        LatLng currentLoc = ((IntellicareApplication) getApplication()).getCurrentLoc();
        if (currentLoc != null) {
            getDirections(currentLoc, place);
        }
    }

    private void getDirections(LatLng origin, LatLng destination) {
        HashMap<String, String> params = new HashMap<>();
        // Each point is sent as "lat,long" text built from the doubles: an origin of 14.55, 121.03
        // becomes "14.55,121.03".
        params.put("origin", origin.latitude + "," + origin.longitude);
        params.put("destination", destination.latitude + "," + destination.longitude);

        // A new adapter is built for each request. The call returns at once, and the answer
        // reaches the callback later.
        DirectionApi directionApi = new RestAdapter.Builder().setEndpoint(Constants.URL_DIRECTIONS)
                .build().create(DirectionApi.class);
        directionApi.getDirections(params, new Callback<DirectionResults>() {
            @Override
            public void success(DirectionResults directionResults, Response response) {
                // A null or empty routes list draws nothing; otherwise only the first route's
                // overview line is drawn.
                if (directionResults.getRoutes() != null && !directionResults.getRoutes().isEmpty()) {
                    String points = directionResults.getRoutes().get(0).getOverviewPolyLine().getPoints();
                    mMap.addPolyline(new PolylineOptions().addAll(decodePolyline(points)));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "getDirections >>  failure", error);
            }
        });
    }

    /**
     * Decodes Google's encoded polyline format: each point is the difference from the one before,
     * latitude then longitude, in units of 1e-5 degrees, as zigzag-coded 5-bit groups plus 63.
     */
    static List<LatLng> decodePolyline(String encoded) {
        // An empty string skips the loop and yields an empty list.
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        // Running totals in units of 1e-5 degrees, latitude at index 0 and longitude at index 1.
        // Each decoded delta is added to them, which makes every point absolute.
        int[] value = new int[2];
        while (index < encoded.length()) {
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Subtracting 63 gives one group. If bit 0x20 is set, more groups follow, and
                    // the low five bits are placed above the bits already read. For example, 'A'
                    // (65) gives 2: a final group worth 2.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: an even result r means r/2, and an odd one means -(r+1)/2, through
                // ~(r>>1). A result of 2 gives +1, 1 gives -1, and 3 gives -2.
                value[k] += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Dividing by 1e5 turns the totals into degrees: a total of 1455000 becomes 14.55.
            points.add(new LatLng(value[0] / 1e5, value[1] / 1e5));
        }
        return points;
    }
}
