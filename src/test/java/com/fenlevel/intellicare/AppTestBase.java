/*
 * Gives each test class running servers at the app's endpoints, loaded with SYNC_DATA, plus shared
 * helpers. Tests start the app through startMain, which launches MainActivity twice around a wait
 * for the pull. They read the map through mapRows and markers, which walk the rows the test map
 * renders, and catch launched screens with nextStarted. waitFor drives the main looper while
 * background work finishes.
 */
package com.fenlevel.intellicare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenlevel.intellicare.utils.LocationServiceManager;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/**
 * Runs the stub servers for a test class, and starts the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServers() throws IOException {
        // Started once per class, before any test, and stopped after the last one, so all tests in
        // a class share the same served data.
        StubServers.start(StubServers.SYNC_DATA);
    }

    @AfterClass
    public static void stopServers() {
        StubServers.stop();
    }

    /** LocationServiceManager keeps the first LocationManager, which belongs to an earlier test. */
    @Before
    public void forgetLocationManager() throws Exception {
        // Looks up the static field by the name "manager", so renaming it breaks every test with
        // NoSuchFieldException. The target is null because the field is static.
        Field manager = LocationServiceManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Idles the main looper until condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first idle, so one that already holds returns at
        // once. Otherwise the loop idles about every 20 ms until the 10000 ms deadline fails the
        // test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets work off the main thread, such as the pull, progress between idles.
            Thread.sleep(20);
        }
    }

    static int servedPlacemarks(String folder) {
        int count = 0;
        for (Map<String, Object> document : StubServers.sync.getDocuments()) {
            // A null folder counts every placemark; otherwise only placemarks whose folder_name
            // matches exactly are counted.
            if ("placemark".equals(document.get("type")) && (folder == null || folder.equals(document.get("folder_name")))) {
                count++;
            }
        }
        return count;
    }

    /**
     * MainActivity once the pull is done, with the location permission: the app started a second
     * time, since it reads the database when it starts.
     */
    static ActivityController<MainActivity> startMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first launch opens the database and starts the pull; its activity is then dropped.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for every served placemark and six web links. If the served data holds
                // another number of links, the wait times out.
                return AppState.DbHelper.getAllPlacemark().size() == servedPlacemarks(null)
                        && AppState.DbHelper.getAllWebUrls().size() == 6;
            }
        });
        // A fresh launch reads the database that is now filled.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The map's rows: markers, their info window and polylines. */
    static LinearLayout mapRows(Activity activity) {
        View map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getView();
        // Expects the map fragment's view to hold a LinearLayout as its first child, with one row
        // per drawn item.
        return (LinearLayout) ((ViewGroup) map).getChildAt(0);
    }

    static List<Marker> markers(Activity activity) {
        List<Marker> markers = new ArrayList<>();
        LinearLayout rows = mapRows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows tagged with a Marker count, so info windows and polylines are skipped, and
            // the order follows the rows.
            if (rows.getChildAt(i).getTag() instanceof Marker) {
                markers.add((Marker) rows.getChildAt(i).getTag());
            }
        }
        return markers;
    }

    static Intent nextStarted(Activity activity) {
        // Takes the next queued intent off the list; null when the activity started nothing more.
        return shadowOf(activity).getNextStartedActivity();
    }
}
