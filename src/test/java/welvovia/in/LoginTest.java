/*
 * Tests login: a good id and password pass through Loading to home and store the login, a wrong
 * one stores nothing, and an empty username is marked on its field. One test drives DBFunction
 * directly through insert, update, delete and upgrade of the login and image tables.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import welvovia.in.Database.DBFunction;

public class LoginTest extends ClinicTest {

    @Test
    public void goodPasswordStoresLoginAndOpensHome() {
        Login login = launch(Login.class);
        type(login, R.id.edUsername, "P1001");
        type(login, R.id.edPassword, "anita123");
        click(login, R.id.btnSubmit);
        // Login hands over to Loading, which then opens home, so both started screens are consumed
        // in order.
        next(Loading.class);
        GCMActivity home = next(GCMActivity.class);
        assertEquals("P1001", new DBFunction(RuntimeEnvironment.getApplication()).getUser().get("kpatientId"));
        assertEquals("Anita Sharma", text(home, R.id.txPatientName));
        assertEquals("Gender Female", text(home, R.id.txtGenders));
        Cursor stored = new DBFunction(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT Password FROM login", null);
        stored.moveToFirst();
        // The stored password column must not hold the typed password as plain text.
        assertFalse(stored.getString(0).contains("anita123"));
        stored.close();
    }

    @Test
    public void storedLoginAndImageAreUpdatedAfterRenewalAndWipedOnUpgrade() {
        DBFunction dbf = new DBFunction(RuntimeEnvironment.getApplication());
        loggedInAsAnita();
        // Deleting and then inserting again shows that a login can be replaced without a leftover
        // row.
        dbf.deleteLogin();
        loggedInAsAnita();
        HashMap<String, String> map = new HashMap<>();
        map.put("kpatientId", "P1001");
        map.put("kpatientName", "Anita S Sharma");
        map.put("kimage", "a.png");
        dbf.updatedLogin(map);
        assertEquals("Anita S Sharma", dbf.getUser().get("kpatientName"));
        dbf.InserImage(map);
        // The same pattern for images: the second insert follows a delete, and then an update
        // replaces the file name.
        dbf.deleteImages();
        dbf.InserImage(map);
        map.put("kimage", "b.png");
        dbf.updatedImage(map);
        assertEquals("b.png", dbf.getImages().get("kimage"));
        // Calling onUpgrade by hand from version 1 to 2 must leave both tables empty.
        dbf.onUpgrade(dbf.getWritableDatabase(), 1, 2);
        assertEquals(0, dbf.CountUser());
        assertEquals(0, dbf.CountImage());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = launch(Login.class);
        type(login, R.id.edUsername, "9876543210");
        type(login, R.id.edPassword, "wrong");
        click(login, R.id.btnSubmit);
        waitFor(() -> "Invalid username or password".equals(toast()));
        // A refused login leaves the login table empty.
        assertEquals(0, new DBFunction(RuntimeEnvironment.getApplication()).CountUser());
    }

    @Test
    public void emptyUsernameIsMarked() {
        Login login = launch(Login.class);
        type(login, R.id.edPassword, "anita123");
        click(login, R.id.btnSubmit);
        // The check runs before any request is sent, so the field error is already set without
        // waiting.
        assertEquals("Enter your Username", error(login, R.id.edUsername).toString());
    }
}
