/*
 * Robolectric tests of booking from the home screen: choosing a reason, today's date and a clinic,
 * picking a time slot, confirming, and landing on the queue status screen. Helpers wait for each
 * spinner to get an adapter and for the status text, because these are filled some time after the
 * click. book confirms twice, first for the booking and then for the dialog showing the token.
 * Tests cover tokens in order for one clinic and day, an open appointment skipping booking, a
 * clinic on leave, an empty clinic list and cancelling.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import welvovia.in.Appointment.BookAppointment;
import welvovia.in.Appointment.QStatus;
import welvovia.in.Database.Database_Appointment;
import welvovia.in.Database.tempdb;

/** Booking an appointment, the queue status and cancelling. */
public class BookingTest extends ClinicTest {

    private static BookAppointment bookingScreen() {
        GCMActivity home = launch(GCMActivity.class);
        click(home, R.id.LayAppointment);
        return next(BookAppointment.class);
    }

    /** Chooses a reason, today and a clinic, and waits for the clinic's status. */
    private static BookAppointment chooseClinic(String clinic) {
        BookAppointment book = bookingScreen();
        waitFor(() -> ((android.widget.Spinner) book.findViewById(R.id.spConsultaction)).getAdapter() != null);
        select(book, R.id.spConsultaction, "General check-up");
        assertEquals("General check-up", text(book, R.id.txtCauses));
        click(book, R.id.btnToday);
        waitFor(() -> ((android.widget.Spinner) book.findViewById(R.id.spPatientAppointment)).getAdapter() != null);
        select(book, R.id.spPatientAppointment, clinic);
        // A non-empty status text means the clinic's status has arrived.
        waitFor(() -> text(book, R.id.txtStatusAv).length() > 0);
        return book;
    }

    /** Picks a free time at City Child Clinic today and confirms; the token comes in a dialog. */
    private static QStatus book(BookAppointment book, String time, String expectedToken) {
        // The tapped time must appear as the chosen slot before booking.
        tapRow(book, R.id.gridViewTimeSlp, time);
        assertEquals(time, text(book, R.id.txtTimeSlot));
        click(book, R.id.btnBookNowCn);
        // The first OK confirms the booking, and only then does the token appear in the latest
        // alert dialog.
        pressOk();
        waitFor(() -> ("Your Token no is " + expectedToken).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        clearStarted();
        pressOk();
        return next(QStatus.class);
    }

    private static QStatus book(String expectedToken) {
        BookAppointment book = chooseClinic("City Child Clinic");
        assertEquals("AVAILABLE", text(book, R.id.txtStatusAv));
        // With the fake data, this clinic offers eight time slots today, and 09:30 AM is among
        // them.
        waitFor(() -> rows(book, R.id.gridViewTimeSlp).size() == 8);
        return book(book, "09:30 AM", expectedToken);
    }

    @Test
    public void bookingGivesTokensInTurnAndShowsTheQueue() {
        loggedInAsAnita();
        QStatus status = book("1");
        assertEquals("Token no : 1", text(status, R.id.txtTokenAd));
        assertEquals("Clinic Name : City Child Clinic", text(status, R.id.txtClinicNameAd));
        // The local appointment table now holds one record for patient P1001.
        assertEquals(1, new Database_Appointment(RuntimeEnvironment.getApplication()).CheckApp("P1001"));
        sentOverHttps("insert_appointment_new.php");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Booking posts exactly one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The queue web view receives the patient, doctor and clinic ids as query values.
        assertTrue(shadowOf((WebView) status.findViewById(R.id.webViewQ)).getLastLoadedUrl()
                .endsWith("index-position.php?kpatientId=P1001&kdoctorId=D100&kclinicid=1"));

        // The family member chosen next books the same clinic and day: the first time is taken.
        HashMap<String, String> rohan = new HashMap<>();
        rohan.put("kpN", "Rohan Sharma");
        rohan.put("kid", "P1002");
        rohan.put("kdoc", "D100");
        // The row goes into tempdb with keys kpN, kid and kdoc, the same table Vital_chart reads
        // before the stored user.
        new tempdb(RuntimeEnvironment.getApplication()).InserUser(rohan);
        BookAppointment again = chooseClinic("City Child Clinic");
        waitFor(() -> rows(again, R.id.gridViewTimeSlp).size() == 8);
        tapRow(again, R.id.gridViewTimeSlp, "09:00 AM");
        // Tapping a taken slot leaves the chosen-time label hidden.
        assertEquals(View.GONE, again.findViewById(R.id.txtTimeSlot).getVisibility());
        // A second booking at the same clinic on the same day gets token 2.
        assertEquals("Token no : 2", text(book(again, "09:15 AM", "2"), R.id.txtTokenAd));
    }

    @Test
    public void openAppointmentGoesStraightToQueue() {
        loggedInAsAnita();
        book("1");
        GCMActivity home = launch(GCMActivity.class);
        clearStarted();
        click(home, R.id.LayAppointment);
        // With an appointment already stored, the appointment tile opens QStatus directly instead
        // of the booking screen.
        assertEquals("Token no : 1", text(next(QStatus.class), R.id.txtTokenAd));
    }

    @Test
    public void clinicOnLeaveOffersNoBooking() {
        loggedInAsAnita();
        BookAppointment book = chooseClinic("Evening Clinic");
        assertEquals("Doctor on leave", text(book, R.id.txtStatusAv));
        // A clinic on leave hides the book button.
        assertEquals(View.GONE, book.findViewById(R.id.btnBookNowCn).getVisibility());
    }

    @Test
    public void dayWithoutClinicsOffersNoneOfAnEarlierDay() throws Exception {
        loggedInAsAnita();
        BookAppointment book = chooseClinic("City Child Clinic");
        // After the fake clinic list is emptied, picking today again must leave the spinner with
        // one entry, not the clinics from before.
        server.data.put("clinics", new JSONArray());
        click(book, R.id.btnToday);
        waitFor(() -> ((Spinner) book.findViewById(R.id.spPatientAppointment)).getAdapter().getCount() == 1);
    }

    @Test
    public void cancelRemovesTheAppointment() throws Exception {
        loggedInAsAnita();
        QStatus status = book("1");
        click(status, R.id.btnCancelApp);
        // Cancelling asks for confirmation; after OK the app returns home with a toast.
        pressOk();
        next(GCMActivity.class);
        assertEquals("Your appointment is cancelled", toast());
        // Afterwards both the fake server's appointments and the local table are empty.
        assertEquals(0, server.data.getJSONArray("appointments").length());
        sentOverHttps("appointment_cancel.php");
        assertEquals(0, new Database_Appointment(RuntimeEnvironment.getApplication()).CheckApp("P1001"));
    }
}
