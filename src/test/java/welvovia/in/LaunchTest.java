/*
 * Tests the Loading screen's routing: without a stored login it opens Login and with one it opens
 * home. Offline, a stored login still leads home, with the patient's name and id as extras, while
 * no login shows a retry dialog.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ClinicTest {

    @Test
    public void withoutStoredLoginOpensLogin() {
        launch(Loading.class);
        next(Login.class);
    }

    @Test
    public void storedLoginOpensHomeWithPatientCard() {
        loggedInAsAnita();
        launch(Loading.class);
        GCMActivity home = next(GCMActivity.class);
        assertEquals("Anita Sharma", text(home, R.id.txPatientName));
        assertEquals("Patient ID P1001", text(home, R.id.txtPatientId));
    }

    @Test
    public void offlineWithStoredLoginOpensHomeForThatPatient() {
        loggedInAsAnita();
        // Static fields outlive a single test in one process, so they are cleared to show that the
        // extras come from the stored login.
        Loading.name = null;
        Loading.email = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(Loading.class);
        Intent home = nextIntent();
        assertEquals("Anita Sharma", home.getStringExtra("name"));
        // The extra named "email" carries the patient id.
        assertEquals("P1001", home.getStringExtra("email"));
    }

    @Test
    public void offlineWithoutLoginAsksToRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(Loading.class);
        // Offline with no login, no screen is started, so the dialog is the only outcome to check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }
}
