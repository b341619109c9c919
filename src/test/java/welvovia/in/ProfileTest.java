/*
 * Tests the profile screens, with the usual patient stored as logged in before each test.
 * profile() opens My profile from home and waits until the server's profile is shown and one
 * family row for P1001 is kept in ProfileDB, and edit() goes on to the edit screen and waits for
 * the name field to be filled. The tests check that a later visit reads the phone's copy rather
 * than the server, that edits are validated, saved and sent, and that missing server data leads to
 * toasts. They also check that the location button fills the address fields through a geocoder
 * shadow, and that a photo from a gallery provider is kept by its file path.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import welvovia.in.Database.ProfileDB;
import welvovia.in.Profile.EditProfile;
import welvovia.in.Profile.MyProfile;

public class ProfileTest extends ClinicTest {

    @Before
    public void anitaLoggedIn() {
        loggedInAsAnita();
    }

    private static MyProfile profile() {
        click(launch(GCMActivity.class), R.id.layMyProfile);
        MyProfile profile = next(MyProfile.class);
        waitFor(() -> text(profile, R.id.txtPatientNamePro).equals("Anita Sharma")
                && new ProfileDB(RuntimeEnvironment.getApplication()).CounFamily("P1001") == 1);
        return profile;
    }

    /**
     * Package-private so FamilyTest can start from an edit screen.
     */
    static EditProfile edit() {
        click(profile(), R.id.editLayout);
        EditProfile edit = next(EditProfile.class);
        waitFor(() -> text(edit, R.id.edPatientNamePf).equals("Anita Sharma"));
        return edit;
    }

    @Test
    public void profileComesFromTheServerThenFromThePhone() throws Exception {
        MyProfile first = profile();
        assertEquals("Occupation : Teacher", text(first, R.id.txtOccupationPro));
        assertEquals("Blood Group : B+ / Positive", text(first, R.id.txtBloodGroop));
        // Changed on the server after the first visit; the second visit still shows Teacher, so it
        // reads what the phone kept.
        server.data.getJSONArray("patients").getJSONObject(0).put("occupation", "Principal");
        assertEquals("Occupation : Teacher", text(profile(), R.id.txtOccupationPro));
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        EditProfile edit = edit();
        // An empty name is refused with a field error before anything is sent.
        type(edit, R.id.edPatientNamePf, "");
        click(edit, R.id.btnSavePf);
        assertEquals("Enter Patient Name", error(edit, R.id.edPatientNamePf).toString());
        type(edit, R.id.edPatientNamePf, "Anita S Sharma");
        type(edit, R.id.edoccupationPf, "Principal");
        click(edit, R.id.btnSavePf);
        MyProfile after = next(MyProfile.class);
        assertEquals("Anita S Sharma", text(after, R.id.txtPatientNamePro));
        assertEquals("Occupation : Principal", text(after, R.id.txtOccupationPro));
        // The server data holds the new occupation, so the edit reached the server.
        assertEquals("Principal", server.data.getJSONArray("patients").getJSONObject(0).getString("occupation"));
        sentOverHttps("get-my-profile.php", "update-user-profile.php");
    }

    @Test
    public void editWorksWithoutAUsableServerProfile() throws Exception {
        // An empty dob on the server leaves the date unselected, so saving stops at the date
        // toast.
        server.data.getJSONArray("patients").getJSONObject(0).put("dob", "");
        EditProfile edit = edit();
        click(edit, R.id.btnSavePf);
        assertEquals("Please select the Date", toast());

        // With no patients on the server, the screen is launched directly with kuser, and the
        // blood group adapter being set shows that setup has finished.
        server.data.put("patients", new JSONArray());
        EditProfile empty = launch(EditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfile.class).putExtra("kuser", "P1001"));
        waitFor(() -> ((Spinner) empty.findViewById(R.id.spBloodGroubPf)).getAdapter() != null);
        type(empty, R.id.edPatientNamePf, "Anita Sharma");
        click(empty, R.id.btnSavePf);
        // A name is typed but no gender is chosen, so saving stops at the gender toast.
        assertEquals("Please choose your Gender", toast());
    }

    /** The phone's geocoder: every new Geocoder answers the address of the test's place. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself, so every Geocoder built
         * while the shadow is active answers this list.
         */
        static List<Address> addresses;

        /**
         * Ignores the coordinates and the maximum and returns the list as set, or null if the test
         * set none.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void locationFillsTheAddress() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.98);
        here.setLongitude(76.28);
        // GPS is enabled with a last known fix, so the screen can read a location without waiting
        // for updates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.ENGLISH);
        address.setThoroughfare("MG Road");
        address.setSubLocality("Ernakulam");
        address.setAdminArea("Kerala");
        address.setLocality("Kochi");
        address.setPostalCode("682011");
        address.setCountryName("India");
        PhoneGeocoder.addresses = Collections.singletonList(address);
        EditProfile edit = edit();
        click(edit, R.id.imgLocation);
        // Thoroughfare and sub-locality joined by a space fill the location field, and the address
        // adds the country, state, city and postal code as "MG Road Ernakulam, India Kerala Kochi
        // 682011".
        assertEquals("MG Road Ernakulam", text(edit, R.id.edLocationPf));
        assertEquals("Kerala", text(edit, R.id.edStatePf));
        assertEquals("Kochi", text(edit, R.id.edCityPf));
        assertEquals("682011", text(edit, R.id.epPincodePf));
        assertEquals("MG Road Ernakulam, India Kerala Kochi 682011", text(edit, R.id.edAddressPf));
    }

    /** The gallery's provider: answers the picked photo's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Read by query, so the test chooses which file path the picker reports, including none.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A one-row cursor whose only column is the MediaStore DATA column, holding the chosen
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing, because the tests only query this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPhotoIsKeptForThePatient() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        // Writes the decoded literal into me.png, so the path the provider reports names an
        // existing file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC", 0));
        }
        Gallery.path = photo.getAbsolutePath();
        // Registers the provider under the authority used by the picked Uri below.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Uri picked = Uri.parse("content://gallery.test/images/1");
        // The content resolver shadow answers reads of this Uri with the stream, and a fresh
        // stream is registered before the second pick.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        MyProfile profile = profile();
        // Clears earlier intents so nextIntent returns the picker request.
        clearStarted();
        click(profile, R.id.layUploadimg);
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picker's result as if the user had chosen the Uri.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(photo.getAbsolutePath(), new ProfileDB(RuntimeEnvironment.getApplication()).SinglePhoto("P1001").get("photo"));

        // A picker that gives no file path: the photo is shown, the kept one stays.
        Gallery.path = null;
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(photo.getAbsolutePath(), new ProfileDB(RuntimeEnvironment.getApplication()).SinglePhoto("P1001").get("photo"));
    }
}
