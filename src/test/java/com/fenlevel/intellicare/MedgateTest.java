/*
 * Drives MainActivity under Robolectric to check the Medgate callback flow. askForCallback opens
 * the dialog from the menu item, types a phone and a card number, presses the positive button and
 * waits until a toast appears. The tests then compare that toast with the expected text and the
 * requests recorded by StubServers.medgate. One test stops that stub server and, in finally,
 * starts it again so later tests still find it running.
 */
package com.fenlevel.intellicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;

/**
 * The action bar's Medgate item asks the Medgate service to call the member back.
 */
public class MedgateTest extends AppTestBase {

    private static void askForCallback(String phoneNumber, String cardNumber) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing old toasts makes the wait below end on this request's toast, not on a toast
        // left by an earlier call.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.medgate_icon);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.phone_number_text)).setText(phoneNumber);
        ((EditText) dialog.findViewById(R.id.card_number_text)).setText(cardNumber);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread before waiting for its result.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void callbackIsScheduledWithTheCardNumberOnlyWhenTyped() throws Exception {
        // The list is fetched once and read after each request, so the test relies on it taking in
        // the requests the stub records later.
        List<Map<String, String>> requests = StubServers.medgate.getCallbackRequests();
        askForCallback("0917 123 4567", "");
        assertEquals("Your callback has been scheduled. We will call you back within 30minutes.",
                ShadowToast.getTextOfLatestToast());
        // Map.of equality is exact, so a blank card number must send no memberId key at all.
        assertEquals(Map.of("provider", "Intellicare", "phoneNumber", "0917 123 4567"), requests.get(requests.size() - 1));

        askForCallback("0917 123 4567", "11-2233");
        assertEquals("11-2233", requests.get(requests.size() - 1).get("memberId"));
    }

    @Test
    public void emptyPhoneNumberIsRefusedBeforeAnythingIsSent() throws Exception {
        int before = StubServers.medgate.getCallbackRequests().size();
        askForCallback("", "11-2233");
        assertEquals("Phone number is required.", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the check happens before any request reaches the stub.
        assertEquals(before, StubServers.medgate.getCallbackRequests().size());
    }

    @Test
    public void requestTheServiceRefusesShowsItsMessage() throws Exception {
        // A two-digit number passes the local check, so the text shown is the service's own
        // refusal.
        askForCallback("12", "");
        assertEquals("The phone number is not valid.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceThatIsDownShowsTheFailure() throws Exception {
        StubServers.medgate.stop();
        try {
            askForCallback("0917 123 4567", "");
            assertEquals("Failed to get Medgate callback request ", ShadowToast.getTextOfLatestToast());
            // The dialog must be closed after a failure as well as after a success.
            assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        } finally {
            // Restarts on the port taken from the callback URL, so the app's requests reach it
            // again.
            StubServers.medgate.start(new URL(Constants.URL_MEDGATE_CALLBACK).getPort());
        }
    }
}
