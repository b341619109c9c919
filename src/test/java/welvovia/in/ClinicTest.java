/*
 * Drives the app's screens end to end under Robolectric against a local ClinicServer, which each
 * test starts and resets first. A test launches a screen, types into or taps its views through the
 * static helpers, then calls next or nextIntent to wait for the Intent the app starts and open
 * that screen in turn, so control moves from screen to screen as on a phone. Network answers
 * arrive on the main looper, so the helpers that act idle that looper, and waitFor polls it until
 * a condition holds. Subclasses read the shared static server to check what the app sent and
 * stored.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import clinicstub.ClinicServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import welvovia.in.Database.DBFunction;

/** Runs the app under Robolectric against the clinic server replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClinicTest {
    /**
     * Set anew before each test; subclasses read its data and plain fields.
     */
    protected static ClinicServer server;

    @Before
    public void startServer() throws Exception {
        server = ClinicServer.start();
        // Runs on each test so every test sees the same server data, whatever earlier tests
        // changed.
        server.reset();
    }

    /** Runs the main looper, where Volley's answers arrive, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // A twenty-second deadline makes a condition that never holds fail with an AssertionError
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before the check delivers callbacks that Volley has already posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short real sleep gives the network thread time to answer, because idling
                // only runs work that is already queued.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure, since the method declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        // Builds a plain explicit Intent when the test has no extras to pass.
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready for findViewById.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling here runs work posted during startup before the test inspects the screen.
        idle();
        return activity;
    }

    /** Waits until the app starts another screen, checks which, and opens it as the phone would. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent started = nextIntent();
        // Only the target class name is compared; extras and flags are not checked.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Launching with the app's own Intent hands its extras to the new screen.
        return launch(screen, started);
    }

    protected static Intent nextIntent() {
        // A one-element array lets the lambda keep the intent, because each getNextStartedActivity
        // call removes one intent from the queue and a non-null result would otherwise be lost.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void clearStarted() {
        // Drains the queue, so a following next or nextIntent sees only intents started after this
        // call.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Chooses the item shown as value in a spinner. */
    protected static void select(Activity a, int id, String value) {
        Spinner spinner = (Spinner) a.findViewById(id);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items backed by a HashMap are matched by their "kname" entry, and any other item by
            // its String.valueOf text.
            String shown = item instanceof HashMap ? String.valueOf(((HashMap<?, ?>) item).get("kname")) : String.valueOf(item);
            if (shown.equals(value)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(value + " is not offered");
    }

    /** Taps the row of a list that shows text. */
    protected static void tapRow(Activity a, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh view for each position, so the search works even if the list has not
            // been laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // performItemClick calls the list's item click listener with the row, position and
                // id, as a real tap would.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** The texts of all rows of a list. */
    protected static List<String> rows(Activity a, int listId) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // The null check makes a list whose adapter is not yet set give an empty result instead of
        // failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The texts shown by a view and its children. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden or gone views and everything beneath them are skipped, so only visible text
        // counts.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Nested AdapterViews are not entered, because their children are not a fixed set of rows.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Opens the home screen's drawer and taps the row that shows text. */
    protected static void drawer(GCMActivity home, String text) {
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawerLayout))
                .openDrawer(android.support.v4.view.GravityCompat.START, false);
        idle();
        ArrayList<View> found = new ArrayList<>();
        // Searches only the drawer's content view and takes the first match; a text that is not
        // found throws IndexOutOfBoundsException.
        home.findViewById(R.id.shitstuff).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        idle();
    }

    /** Checks that the app sent these server paths over https only. */
    protected static void sentOverHttps(String... paths) {
        for (String path : paths) {
            // Fails if any request the server recorded as plain http ends with the given path.
            for (String plain : server.plain) assertFalse(path + " went over plain http", plain.endsWith(path));
        }
    }

    protected static String toast() {
        // Gives null when no toast has been shown, which is why tests call equals on the expected
        // literal.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button of the dialog on top. */
    protected static void pressDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the framework and the support-library AlertDialog, looking up the button on
        // whichever class is on top.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    protected static void pressOk() {
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Stores a login on the phone as the Login screen does after the server accepts it. */
    protected static void storedLogin(String id, String name, String gender, String dob, String doctor) {
        // Writes the login row straight into the phone database, so a screen started afterwards
        // finds a logged-in patient without a server round trip.
        HashMap<String, String> map = new HashMap<>();
        map.put("kpatientName", name);
        map.put("kpatientId", id);
        map.put("kPassword", "x");
        map.put("kgender", gender);
        map.put("kdob", dob);
        map.put("kage", "0");
        map.put("kdoctorId", doctor);
        map.put("kpath", "");
        new DBFunction(RuntimeEnvironment.getApplication()).InserLogin(map);
    }

    protected static void loggedInAsAnita() {
        // Patient P1001 with doctor D100 is the identity most tests expect in the server's data.
        storedLogin("P1001", "Anita Sharma", "Female", "1990-04-12", "D100");
    }
}
