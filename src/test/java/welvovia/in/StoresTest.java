/*
 * Exercises the phone's database helper classes directly, with no screens or server. Each test
 * creates helpers on the Robolectric application context and runs insert, update, read, count and
 * delete in turn. Every step is checked through the helper's own count and get methods. Rows go in
 * as HashMaps built by map() from alternating keys and values. Some read methods return columns
 * under other keys than the ones inserted, for example kpatientname in and patientname out, and
 * the assertions follow those keys.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.Database_Appointment;
import welvovia.in.Database.ProfileDB;
import welvovia.in.Database.VitalDatabase;
import welvovia.in.Database.tempdb;

/** The phone's local stores. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * The counts of 1 and 2 asserted below assume that each test starts with empty databases.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments are taken in pairs. An odd count throws ArrayIndexOutOfBoundsException when it
        // reaches the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void loginNotificationsAndImage() {
        DBFunction dbf = new DBFunction(app);
        dbf.InserLogin(map("kpatientName", "Anita", "kpatientId", "P1001", "kgender", "Female", "kdob", "1990-04-12",
                "kage", "36", "kdoctorId", "D100", "kpath", ""));
        assertEquals(1, dbf.CountUser());
        // Checks for the user by patient id, with one matching row.
        assertEquals(1, dbf.CheckUsers("P1001"));
        assertEquals("D100", dbf.getUser().get("kdoctorId"));
        dbf.updatedLogin(map("kpatientName", "Anita S", "kpatientId", "P1001"));
        assertEquals("Anita S", dbf.getUser().get("kpatientName"));
        dbf.deleteLogin();
        assertEquals(0, dbf.CountUser());

        dbf.InserNotificationMessage(map("kMessage", "Hello", "kstatus", "New"));
        // Counts only notifications in the unread state: 1 after inserting "New", then 0 once
        // updatedNotification sets "Read".
        assertEquals(1, dbf.CountNotificationStatus());
        dbf.updatedNotification(map("kstatus", "Read"));
        assertEquals(0, dbf.CountNotificationStatus());
        // Returns the status under the key "status", not the inserted "kstatus".
        assertEquals("Read", dbf.Stringlenotification().get("status"));
        dbf.deletenotifications();
        // Counts all notifications, whatever their state.
        assertEquals(0, dbf.CountNotification());

        dbf.InserImage(map("kimage", "a.png"));
        // The update takes no id and replaces the image in the stored row.
        dbf.updatedImage(map("kimage", "b.png"));
        assertEquals("b.png", dbf.getImages().get("kimage"));
        dbf.deleteImages();
        assertEquals(0, dbf.CountImage());
    }

    @Test
    public void profileAndPhoto() {
        ProfileDB db = new ProfileDB(app);
        db.InserFamily(map("kpatientid", "P1", "kpatientname", "Anita", "kPinCode", "682001"));
        assertEquals(1, db.CounFamily("P1"));
        // Counts by patient id, so P2, which was never inserted, gives 0.
        assertEquals(0, db.CounFamily("P2"));
        db.updatedProfile(map("kpatientid", "P1", "kpatientname", "Anita S"));
        // The read side returns the name under "patientname", not the inserted "kpatientname".
        assertEquals("Anita S", db.SingleFamily("P1").get("patientname"));
        db.deleteFamily("P1");
        assertEquals(0, db.CounFamily("P1"));

        db.InserPhoto(map("kpatientid", "P1", "kphoto", "/a.png"));
        db.updatedPhoto(map("kpatientid", "P1", "kphoto", "/b.png"));
        assertEquals("/b.png", db.SinglePhoto("P1").get("photo"));
        db.deletePhoto("P1");
        assertEquals(0, db.CounPhoto("P1"));
    }

    @Test
    public void currentPatientDoctorAndCount() {
        tempdb db = new tempdb(app);
        db.InserUser(map("kpN", "Rohan", "kid", "P2", "kdob", "2024-06-01", "kGen", "Male", "kRel", "Son", "kAge", "2", "kdoc", "D100"));
        assertEquals(1, db.countTemDb());
        // Unlike ProfileDB, this helper returns the same keys that were inserted.
        assertEquals("Son", db.getAllUserPass().get("kRel"));
        db.deleteAllTempDb();
        assertEquals(0, db.countTemDb());

        db.InserDoc(map("kdocN", "Dr. Asha", "kdocS", "Paediatrics", "kimage", ""));
        // The update takes no id and changes the stored doctor row.
        db.updatedDoctor(map("kdocN", "Dr. Asha Menon", "kdocS", "Paediatrics"));
        assertEquals("Dr. Asha Menon", db.getAllDoctor().get("kdocN"));
        db.deleteAllDoc();
        assertEquals(0, db.countDoc());

        db.InserCon(map("kpatientid", "P2", "kcount", "1"));
        db.updatedCon(map("kpatientid", "P2", "kcount", "2"));
        assertEquals("2", db.getCount("P2").get("kcount"));
        db.deleteCon("P2");
        assertEquals(0, db.countCon("P2"));
    }

    @Test
    public void appointmentsAndVitalStatus() {
        Database_Appointment db = new Database_Appointment(app);
        db.InserAppintment(map("kpatientName", "Anita", "kpatientId", "P1", "ktoken", "3", "ksno", "101"));
        db.InserAppintment(map("kpatientName", "Rohan", "kpatientId", "P2", "ktoken", "4", "ksno", "102"));
        assertEquals(2, db.countAppintment());
        assertEquals("3", db.getAppointment("P1").get("ktoken"));
        db.deleteApp("P1");
        assertEquals(0, db.CheckApp("P1"));
        // After P1 is deleted only P2's row is left, so the single map returned is Rohan's, with
        // ksno 102.
        assertEquals("102", db.getAllAppointment().get("ksno"));
        db.deleteAllAPpointment();
        assertEquals(0, db.countAppintment());

        VitalDatabase vitals = new VitalDatabase(app);
        vitals.Inserstatus(map("kpatientId", "P1", "kstatus", "on"));
        assertEquals(1, vitals.countVitalstatus());
        // The patient id is passed for both arguments.
        assertEquals("on", vitals.getVitalstatus("P1", "P1").get("kstatus"));
        vitals.deleteVital("P1");
        assertEquals(0, vitals.CheckVitalstatus("P1"));
    }
}
