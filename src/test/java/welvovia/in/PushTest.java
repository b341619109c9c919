/*
 * Drives push registration, pushed messages, the app-version check and logout through the app's
 * screens under Robolectric. Results are checked both on the phone and in the server's in-memory
 * state, server.data. Each test logs in first and then enters through home(), which launches
 * Loading and expects GCMActivity to follow. The registration tests start GCMIntentService by hand
 * with the intent the registrar queued. deviceOnServer and deviceCount read the server's devices
 * array, and settle is used where there is no condition to wait on.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import welvovia.in.Database.DBFunction;

/** Push registration and messages, the version check, logout. */
public class PushTest extends ClinicTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Loading is the launcher and is expected to hand over to GCMActivity. The returned screen is
     * the one the logout test opens the drawer on.
     */
    private static GCMActivity home() {
        launch(Loading.class);
        return next(GCMActivity.class);
    }

    /** Lets the app and the server exchange what they have queued. */
    private static void settle() {
        // The condition only turns true once 1.5 s have passed, so this is a fixed pause rather
        // than a wait for any event.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Both patient and regId must match, so a row for the same patient with a different id does
     * not count.
     */
    private static boolean deviceOnServer(String patient, String regId) {
        try {
            JSONArray devices = server.data.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                if (devices.getJSONObject(i).getString("patient").equals(patient)
                        && devices.getJSONObject(i).getString("regId").equals(regId)) return true;
            }
            return false;
        } catch (Exception e) {
            // JSON errors, such as a missing devices array, become test failures, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void registrationReachesTheServer() {
        loggedInAsAnita();
        home();
        // The push service hands the new id to the app's intent service.
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        // Robolectric only records services that are started. This builds GCMIntentService and
        // hands it the recorded registration intent, which the base service routes to
        // onRegistered.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        // The registrar stored this id before it sent the intent, so it is the id the server
        // should end up holding.
        String regId = GCMRegistrar.getRegistrationId(app());
        // Marking the device as registered on the server happens off the test thread, so the test
        // polls for it.
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
        assertTrue(deviceOnServer("P1001", regId));
    }

    @Test
    public void registrationIsRetriedOnTheNextStart() {
        loggedInAsAnita();
        home();
        String regId = GCMRegistrar.getRegistrationId(app());
        // No service was run after the first start, so the id is stored on the phone but not yet
        // marked as on the server.
        assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
        // The second start is expected to notice the unsent id and send it.
        home();
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
        assertTrue(deviceOnServer("P1001", regId));
    }

    @Test
    public void pushedMessageIsStoredAndBroadcast() {
        loggedInAsAnita();
        home();
        // This is the same action as GCMRegistrar.ACTION_RECEIVE, which is package-private, so it
        // is spelled out here; the base service routes it to onMessage.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your report is ready");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        DBFunction dbf = new DBFunction(app());
        // Counts notifications still in the unread state; exactly one is expected for this one
        // push.
        waitFor(() -> dbf.CountNotificationStatus() == 1);
        assertEquals("Your report is ready", dbf.getNotification().get(0).get("Message"));
        // The broadcast is how an open screen hears of the message. Matching both the action and
        // the extra keeps an unrelated DISPLAY_MESSAGE_ACTION broadcast from passing the check.
        waitFor(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> Config.DISPLAY_MESSAGE_ACTION.equals(i.getAction())
                && "Your report is ready".equals(i.getStringExtra(Config.EXTRA_MESSAGE))));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        loggedInAsAnita();
        home();
        // There is nothing to wait for when no dialog should appear, so the version request is
        // given time to answer before the check.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionClearsDatabasesAndOpensStore() throws Exception {
        // sameVersionShowsNoDialog shows that the seeded version matches the app's, so raising it
        // before launch makes the check find an update.
        server.data.put("version", "1.1");
        loggedInAsAnita();
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Cleared before pressing OK so that nextIntent returns what OK starts, not the screens
        // opened earlier.
        clearStarted();
        pressOk();
        for (String db : new String[]{"Appointment", "WelvoViaDB", "ProfileDB", "tempDb", "VitalDB"}) {
            assertFalse(db, app().getDatabasePath(db).exists());
        }
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=welvovia.in", store.getDataString());
    }

    @Test
    public void logoutForgetsDeviceWipesDataAndOpensLogin() throws Exception {
        loggedInAsAnita();
        GCMActivity home = home();
        // A device row is put in directly, so logout has something to remove whether or not
        // registration has finished.
        server.data.getJSONArray("devices").put(new org.json.JSONObject().put("patient", "P1001").put("regId", "r1"));
        // The phone keeps the app's data in a folder named after the package.
        File appDir = new File(new File(app().getCacheDir().getParent()).getParentFile(), "welvovia.in");
        // mkdirs returns false when the folder already exists, so this also checks that the test
        // starts without it.
        assertTrue(new File(appDir, "shared_prefs").mkdirs());
        settle();
        drawer(home, "Logout");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(Login.class);
        // Zero rows means both the row added above and any row that home() registered for P1001
        // were removed.
        assertEquals(0, deviceCount());
        assertEquals(0, new DBFunction(app()).CountUser());
        assertFalse(new File(appDir, "shared_prefs").exists());
    }

    private static int deviceCount() {
        try {
            return server.data.getJSONArray("devices").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
