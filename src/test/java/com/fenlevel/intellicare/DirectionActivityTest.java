/*
 * Opens DirectionActivity from a built intent after setting the application's last fix, then
 * checks the texts, the place marker, the route line and the link button. The first test waits for
 * the directions reply to add a second map row and compares the decoded points. The second runs
 * with no fix and no link, and expects only the marker row and a hidden button.
 */
package com.fenlevel.intellicare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DirectionActivityTest extends AppTestBase {

    /**
     * The fix is set before the activity is built, since onCreate reads it once; null means no
     * route is requested.
     */
    private static DirectionActivity open(LatLng currentLoc, String url) {
        ((IntellicareApplication) RuntimeEnvironment.getApplication()).setCurrentLoc(currentLoc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectionActivity.class)
                .putExtra("lat", 14.64).putExtra("long", 121.04)
                .putExtra("title", "Quezon Heights Medical Center").putExtra("snippet", "Address : 8 Heights Avenue");
        if (url != null) {
            // The link extras are added only when a url is given, which matches the activity's url
            // != null check.
            intent.putExtra("url", url).putExtra("hsCode", "sample").putExtra("urlTitle", "hscode");
        }
        return Robolectric.buildActivity(DirectionActivity.class, intent).setup().get();
    }

    @Test
    public void routeFromTheLastFixIsDrawnAndTheLinkButtonOpensThePage() throws Exception {
        DirectionActivity direction = open(new LatLng(14.55, 121.03), "https://example.com/intellicare/hscode");
        assertEquals("Quezon Heights Medical Center", ((TextView) direction.findViewById(R.id.title)).getText().toString());
        assertEquals("Address : 8 Heights Avenue", ((TextView) direction.findViewById(R.id.snippet)).getText().toString());
        LinearLayout rows = mapRows(direction);
        assertEquals("Quezon Heights Medical Center", markers(direction).get(0).getTitle());

        // Row 0 is the place marker; the polyline becomes row 1 once the reply arrives, which is
        // why the test waits.
        waitFor(() -> rows.getChildCount() == 2);
        List<LatLng> route = ((Polyline) rows.getChildAt(1).getTag()).getPoints();
        // Three points: the route starts at the fix, turns at 14.55, 121.04 and ends at the place.
        assertEquals(3, route.size());
        assertEquals(14.55, route.get(0).latitude, 1e-9);
        assertEquals(121.03, route.get(0).longitude, 1e-9);
        assertEquals(14.55, route.get(1).latitude, 1e-9);
        assertEquals(121.04, route.get(1).longitude, 1e-9);
        assertEquals(14.64, route.get(2).latitude, 1e-9);
        assertEquals(121.04, route.get(2).longitude, 1e-9);

        Button link = (Button) direction.findViewById(R.id.web_link);
        assertEquals("hscode", link.getText().toString());
        // Clicking starts WebViewActivity with the same url and with the urlTitle that also labels
        // the button.
        link.performClick();
        Intent web = nextStarted(direction);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/intellicare/hscode", web.getStringExtra("url"));
        assertEquals("hscode", web.getStringExtra("urlTitle"));
    }

    @Test
    public void withoutAFixOrALinkOnlyThePlaceIsShown() throws Exception {
        DirectionActivity direction = open(null, null);
        // Sleeps, then idles, so that a stray reply would have time to land before the row count
        // is checked.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, mapRows(direction).getChildCount());
        assertEquals(View.GONE, direction.findViewById(R.id.web_link).getVisibility());
    }
}
