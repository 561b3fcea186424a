/*
 * Drives MainActivity and the screens it opens against the served data, checking what each user
 * action leaves behind. The tests cover the markers shown for a drawer row and whether that choice
 * survives recreation, and how fixes move the pin and camera and stop while paused. They also
 * cover info windows that lead to DirectionActivity, search suggestions and SearchActivity
 * results, and menu entries that open WebViewActivity or the text screens. The permission and
 * disabled-location prompts are checked last. Launched screens are caught as intents with
 * nextStarted, then built from those intents to check their content.
 */
package com.fenlevel.intellicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.intellicare.widget.AutoCompleteSearchView;
import com.fenlevel.intellicare.widget.Fonts;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the first marker whose title matches exactly. A missing marker fails the test with
     * its title instead of returning null.
     */
    private static Marker marker(MainActivity main, String title) {
        for (Marker marker : markers(main)) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The view that the activity set as its content. */
    private static View content(Activity activity) {
        // The first child of android.R.id.content is the view that setContentView installed: a
        // WebView for WebViewActivity, or the layout root for the text screens.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int iconOfDrawerRow(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list);
        // Asks the adapter for a new row with no view to reuse, so the icon reflects the adapter's
        // current state rather than a row on screen. It then reads which drawable resource built
        // the row's background.
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void drawerRowShowsOnlyItsFolderAndStaysHighlightedAfterRecreation() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // At start, the row at position 2 is expected to be the active one.
        assertEquals(R.drawable.btn_clinic_active, iconOfDrawerRow(main, 2));

        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(1);
        List<Marker> markers = markers(main);
        // Clicking row 1 keeps only that folder's placemarks, plus the current-location pin.
        assertEquals(servedPlacemarks("Accredited Hospitals") + 1, markers.size());
        assertTrue(markers.get(0).getSnippet().contains("\nCoordinator : "));
        // Only the clicked row shows its active icon; the earlier row 2 and row 0 now show plain
        // ones.
        assertEquals(R.drawable.btn_hospital_active, iconOfDrawerRow(main, 1));
        assertEquals(R.drawable.btn_clinic, iconOfDrawerRow(main, 2));
        assertEquals(R.drawable.btn_all, iconOfDrawerRow(main, 0));

        // After one recreation, a click on row 3 still filters the markers.
        shadowOf((ListView) controller.recreate().get().findViewById(R.id.list)).performItemClick(3);
        assertEquals(servedPlacemarks("Intellicare Offices") + 1, markers(controller.get()).size());
        // The next recreation must keep row 3 active and row 1 plain, so the choice outlives the
        // activity.
        controller.recreate();
        assertEquals(R.drawable.btn_office_active, iconOfDrawerRow(controller.get(), 3));
        assertEquals(R.drawable.btn_hospital, iconOfDrawerRow(controller.get(), 1));
    }

    private static void simulateFix(LocationManager locationManager, double latitude) {
        // Updates come at most every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Stamped with the elapsed-realtime clock after the idle, so each fix carries the advanced
        // time.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setLatitude(latitude);
        fix.setLongitude(121.0);
        shadowOf(locationManager).simulateLocation(fix);
        // Idling delivers the fix to the listeners before the caller checks the pin.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationFixMovesThePinClosesTheDialogCentresOnceAndIsKept() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Before any fix, the latest dialog is the progress dialog from startup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        GoogleMap map = ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMap();

        // Each fix should move both the pin and the application's stored fix to its latitude.
        for (double latitude : new double[]{14.6, 14.7}) {
            simulateFix(locationManager, latitude);
            assertEquals(latitude, marker(main, "Current Location").getPosition().latitude, 0);
            assertEquals(latitude, ((IntellicareApplication) main.getApplication()).getCurrentLoc().latitude, 0);
        }
        // After the fixes, the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The camera stays at the first fix, 14.6, not at the second, 14.7, because it centres
        // only once.
        assertEquals(14.6, map.getCameraPosition().target.latitude, 0);
        // The count is unchanged, so fixes move the one pin instead of adding markers.
        assertEquals(servedPlacemarks(null) + 1, markers(main).size());

        // A paused screen takes no fix, and takes them again once resumed.
        controller.pause();
        // The 14.8 fix sent while paused leaves the pin at 14.7; after the resume, the 14.9 fix
        // reaches it.
        simulateFix(locationManager, 14.8);
        assertEquals(14.7, marker(main, "Current Location").getPosition().latitude, 0);
        controller.resume();
        simulateFix(locationManager, 14.9);
        assertEquals(14.9, marker(main, "Current Location").getPosition().latitude, 0);
    }

    @Test
    public void placemarkInfoWindowOpensDirectionsButTheCurrentLocationOneDoesNot() throws Exception {
        MainActivity main = startMain().get();
        LinearLayout rows = mapRows(main);
        View row = marker(main, "Makati Bay General Hospital").getView();
        // Clicking a marker row shows its info window as the next row of the map.
        row.performClick();
        View window = rows.getChildAt(rows.indexOfChild(row) + 1);
        assertEquals("Makati Bay General Hospital", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.info)).getText().toString().startsWith("Address : 12 Bay Street"));
        // A placemark's window shows both the info view and the direction view.
        assertEquals(View.VISIBLE, window.findViewById(R.id.direction).getVisibility());

        // Clicking the window should start DirectionActivity with the placemark's coordinates,
        // title and full snippet, plus its web link extras.
        window.performClick();
        Intent directions = nextStarted(main);
        assertEquals(DirectionActivity.class.getName(), directions.getComponent().getClassName());
        assertEquals(14.558, directions.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.017, directions.getDoubleExtra("long", 0), 1e-9);
        assertEquals("Makati Bay General Hospital", directions.getStringExtra("title"));
        assertTrue(directions.getStringExtra("snippet").endsWith("Coordinator : Ana Reyes"));
        assertEquals("https://example.com/intellicare/hscode", directions.getStringExtra("url"));
        assertEquals("hscode", directions.getStringExtra("urlTitle"));

        row = marker(main, "Current Location").getView();
        row.performClick();
        window = rows.getChildAt(rows.indexOfChild(row) + 1);
        // The current-location window hides both views, and clicking it starts nothing.
        assertEquals(View.GONE, window.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.direction).getVisibility());
        window.performClick();
        assertNull(nextStarted(main));
    }

    @Test
    public void searchSuggestsFromThreeCharactersAndSubmitOpensTheResults() throws Exception {
        MainActivity main = startMain().get();
        MenuItem item = shadowOf(main).getOptionsMenu().findItem(R.id.search);
        // Expanding the search item creates its action view, which the test then types into.
        item.expandActionView();
        AutoCompleteSearchView searchView = (AutoCompleteSearchView) item.getActionView();

        searchView.getQueryField().setText("ma");
        // Two characters give no suggestions.
        assertEquals(0, searchView.getQueryField().getAdapter().getCount());
        // The five names from "intellicare" on are loaded; the dropdown keeps those that it starts.
        searchView.getQueryField().setText("Intellicare");
        // Polls because the suggestion list fills only after looper work runs.
        waitFor(() -> searchView.getQueryField().getAdapter().getCount() == 3);
        assertEquals("Intellicare Makati Office", searchView.getQueryField().getAdapter().getItem(0));

        // The IME search action opens SearchActivity with the typed text, unchanged, as the query.
        searchView.getQueryField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Intellicare", search.getStringExtra("query"));
    }

    @Test
    public void searchActivityListsMatchesOpensDirectionsOrSaysNoResult() throws Exception {
        startMain();
        // The query carries spaces on both sides and still yields five rows. Row 0 shows a
        // hospital's name, its address and the active hospital icon.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("query", " Mak ")).setup().get();
        ListView list = (ListView) search.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Makati Bay General Hospital", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("12 Bay Street, Makati City", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertEquals(R.drawable.cat_hospital_active,
                shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        // Picking row 1 starts DirectionActivity for that entry and finishes the search screen.
        // Building DirectionActivity from that intent then shows the entry's title.
        shadowOf(list).performItemClick(1);
        Intent directions = nextStarted(search);
        assertEquals("Mandaluyong Care Clinic", directions.getStringExtra("title"));
        assertEquals(14.58, directions.getDoubleExtra("lat", 0), 1e-9);
        assertTrue(search.isFinishing());
        DirectionActivity direction = Robolectric.buildActivity(DirectionActivity.class, directions).setup().get();
        assertEquals("Mandaluyong Care Clinic", ((TextView) direction.findViewById(R.id.title)).getText().toString());

        SearchActivity none = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("query", "zzz")).setup().get();
        // A query with no match shows no_result and leaves the list without an adapter.
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_result).getVisibility());
        assertNull(((ListView) none.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void webMenuEntriesOpenTheirLinkTitledWithTheEntry() throws Exception {
        MainActivity main = startMain().get();
        // entries, keys and titles are parallel arrays: index i of each belongs to one menu entry,
        // so they must keep the same length and order.
        int[] entries = {R.id.menu_consult_doctor, R.id.menu_diagnostics, R.id.menu_confinement,
                R.id.menu_dental_services, R.id.menu_home};
        String[] keys = {"consult", "diagnostics", "confinement", "dental", "home"};
        int[] titles = {R.string.consult_a_doctor, R.string.diagnostics, R.string.confinement,
                R.string.dental_services, R.string.home};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent web = nextStarted(main);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // The url is the fixed prefix plus the entry's key, and the title is the entry's own
            // string resource.
            assertEquals("https://example.com/intellicare/" + keys[i], web.getStringExtra("url"));
            assertEquals(main.getString(titles[i]), web.getStringExtra("urlTitle"));
            // A null here shows that each click started exactly one screen.
            assertNull(nextStarted(main));
        }

        main.findViewById(R.id.menu_home).performClick();
        // The Home page, built from the caught intent, takes "Home" as its title and loads the
        // link into its WebView.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main)).setup().get();
        assertEquals("Home", page.getTitle().toString());
        assertEquals("https://example.com/intellicare/home", shadowOf((WebView) content(page)).getLastLoadedUrl());
    }

    @Test
    public void aboutContactAndDisclaimerOpenInTheBundledFont() throws Exception {
        MainActivity main = startMain().get();
        int[] entries = {R.id.about, R.id.contact, R.id.disclaimer};
        // Parallel to entries: each clickable view opens the screen at the same index.
        Class<?>[] screens = {AboutActivity.class, ContactActivity.class, DisclaimerActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            // The first view inside each layout root is a text view, and assertSame requires the
            // very Typeface object that Fonts returns for that screen.
            TextView text = (TextView) ((ViewGroup) content(screen)).getChildAt(0);
            assertTrue(text.getText().length() > 0);
            assertSame(Fonts.getFontTitilium(screen), text.getTypeface());
        }
    }

    @Test
    public void locationPermissionIsAskedAndGrantingItSetsUpTheMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission, the map has no rows, not even the pin, and the permission is
        // requested.
        assertEquals(0, mapRows(main).getChildCount());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is recorded first and the result is then replayed as granted, after which the
        // pin shows as the last marker.
        main.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Current Location", markers(main).get(markers(main).size() - 1).getTitle());
    }

    @Test
    public void locationPermissionDeniedForGoodOffersTheAppSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A denied result should show the ask-again rationale, whose positive button leads to this
        // app's details settings.
        main.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rationale_ask_again), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fenlevel.intellicare", settings.getData().toString());
    }

    @Test
    public void noLocationProviderShowsThePromptWhoseOkOpensLocationSettings() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled before launch, so startup shows the prompt titled Location
        // is Disabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location is Disabled", shadowOf(prompt).getTitle().toString());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK should open the location source settings, and the progress dialog should then be the
        // latest dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(main).getAction());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
