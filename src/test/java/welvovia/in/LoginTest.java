package welvovia.in;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import welvovia.in.Database.DBFunction;

public class LoginTest extends ClinicTest {

    @Test
    public void goodPasswordStoresLoginAndOpensHome() {
        Login login = launch(Login.class);
        type(login, R.id.edUsername, "P1001");
        type(login, R.id.edPassword, "anita123");
        click(login, R.id.btnSubmit);
        next(Loading.class);
        GCMActivity home = next(GCMActivity.class);
        assertEquals("P1001", new DBFunction(RuntimeEnvironment.getApplication()).getUser().get("kpatientId"));
        assertEquals("Anita Sharma", text(home, R.id.txPatientName));
        assertEquals("Gender Female", text(home, R.id.txtGenders));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = launch(Login.class);
        type(login, R.id.edUsername, "9876543210");
        type(login, R.id.edPassword, "wrong");
        click(login, R.id.btnSubmit);
        waitFor(() -> "Invalid username or password".equals(toast()));
        assertEquals(0, new DBFunction(RuntimeEnvironment.getApplication()).CountUser());
    }

    @Test
    public void emptyUsernameIsMarked() {
        Login login = launch(Login.class);
        type(login, R.id.edPassword, "anita123");
        click(login, R.id.btnSubmit);
        assertEquals("Enter your Username", error(login, R.id.edUsername).toString());
    }
}
