/*
 * The first start of MainActivity is checked only for its progress dialog. A second start goes
 * through startMain, which waits for the pull, and the map must then hold one marker per served
 * placemark plus a current-location pin at the end. A simulated GPS fix must close the dialog.
 * show then collects the visible texts of the window in tree order and saves a PNG, once for the
 * map and once with the drawer open.
 */
package com.fenlevel.intellicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's start, as README.md runs it: it syncs, takes a location fix, prints what the screen
 * shows and writes screenshots of the map and the drawer to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startSyncsAndShowsEveryPlacemarkOnTheMap() throws Exception {
        // Granted before launch; without it the map stays empty until a permission result arrives,
        // as locationPermissionIsAskedAndGrantingItSetsUpTheMap checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is expected to be the progress dialog, still showing while the first
        // pull runs.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        MainActivity main = startMain().get();
        List<Marker> markers = markers(main);
        // One marker per placemark plus the current-location pin, which comes last: with 7 served
        // placemarks there are 8 markers.
        assertEquals(servedPlacemarks(null) + 1, markers.size());
        assertEquals("Current Location", markers.get(markers.size() - 1).getTitle());
        assertTrue(markers.get(0).getSnippet().startsWith("Address : "));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.5547);
        fix.setLongitude(121.0244);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        // Idling the main looper delivers the fix to the listener before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        assertTrue(show(main, "main-screen").contains("Makati Bay General Hospital"));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer was opened without animation; idling lets it settle before its texts and
        // screenshot are taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show(main, "main-drawer").contains("Accredited Clinics"));
    }

    /** Prints the texts that the screen shows, writes its screenshot to target/{name}.png. */
    private static String show(MainActivity main, String name) throws IOException {
        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("The screen shows:\n" + texts);
        // The bitmap is sized to the decor view, which must already be laid out, because a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is resolved against the working directory; if target/ does not exist,
        // FileOutputStream throws.
        File png = new File("target/" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Only shown, non-empty text views count. Newlines become " | " so that each view prints
        // as one line.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText().toString().replace("\n", " | ")).append('\n');
        }
        // Walks depth first in child order, so the texts appear in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
