/*
 * Checks three helpers against Robolectric's shadowed system services. A network counts as
 * available only once the active one reports CONNECTED. Location counts as enabled when any
 * provider is on, and a LatLng is rejected for null, a zero latitude or a negative longitude. The
 * search suggestion provider must resolve from the manifest under its authority.
 */
package com.fenlevel.intellicare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkIsAvailableOnlyWhenAnActiveOneIsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer is false. A CONNECTING network below still gives
        // false, and only CONNECTED gives true.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectionManager.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(ConnectionManager.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ConnectionManager.isNetworkAvailable(context));
    }

    @Test
    public void locationRules() {
        // The field is static, so it is cleared to keep an earlier test in the same process from
        // carrying a value into these checks.
        LocationServiceManager.manager = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(LocationServiceManager.isProviderEnabled(context));
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Turning on only the network provider is enough for the one-argument form, while the
        // two-argument form below checks just the named provider.
        assertTrue(LocationServiceManager.isProviderEnabled(context));
        assertFalse(LocationServiceManager.isProviderEnabled(context, LocationManager.GPS_PROVIDER));

        // 14.5, 121.0 passes. A longitude of -0.1 fails, and so does a latitude of exactly 0.
        assertTrue(LocationServiceManager.isValidLocation(new LatLng(14.5, 121.0)));
        assertFalse(LocationServiceManager.isValidLocation(null));
        assertFalse(LocationServiceManager.isValidLocation(new LatLng(14.5, -0.1)));
        assertFalse(LocationServiceManager.isValidLocation(new LatLng(0, 121.0)));
    }

    @Test
    public void suggestionProviderIsRegisteredUnderItsAuthority() {
        // The provider must be declared in the manifest under this authority, or
        // resolveContentProvider finds nothing.
        assertEquals(MySuggestionProvider.class.getName(), context.getPackageManager()
                .resolveContentProvider(MySuggestionProvider.AUTHORITY, 0).name);
        assertNotNull(context.getContentResolver().acquireContentProviderClient(MySuggestionProvider.AUTHORITY));
    }
}
