/*
 * Tests the home screen: with no active network the profile card is replaced by a retry panel, and
 * retry restores the card only once a network is back; each drawer row tried starts its own
 * screen.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import welvovia.in.Appointment.BookAppointment;
import welvovia.in.PatientChat.BulkMessage;
import welvovia.in.Profile.MyProfile;

public class HomeTest extends ClinicTest {

    @Test
    public void noConnectionPanelAndRetry() {
        loggedInAsAnita();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        GCMActivity home = launch(GCMActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.laynoconnection).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layProfileCard).getVisibility());
        click(home, R.id.btnTry);
        // A retry while still offline only shows a toast and leaves the panel in place.
        assertEquals("Please check your Internet connection and try again", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(home, R.id.btnTry);
        assertEquals(View.GONE, home.findViewById(R.id.laynoconnection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layProfileCard).getVisibility());
        assertEquals("Anita Sharma", text(home, R.id.txPatientName));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        loggedInAsAnita();
        GCMActivity home = launch(GCMActivity.class);
        // Drops the intents queued during launch, so each next below matches the drawer tap just
        // made.
        clearStarted();
        drawer(home, "Home");
        // Even the Home row starts a new home activity, which must be consumed before the next
        // tap.
        next(GCMActivity.class);
        drawer(home, "My profile");
        next(MyProfile.class);
        drawer(home, "Messages");
        next(BulkMessage.class);
        drawer(home, "Book appointment");
        next(BookAppointment.class);
    }
}
