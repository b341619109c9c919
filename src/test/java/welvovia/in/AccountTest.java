/*
 * Robolectric tests that drive the account screens through their views. They check results in
 * toasts, field errors, the local database and the fake server data kept by ClinicTest. Each test
 * starts from a launched activity and follows the screens its clicks open, matching the app's
 * navigation: Login to the doctor lookup to the patient form, or Login to the recovery screens.
 * Refusals that need the server are awaited with waitFor, while checks made on the device are
 * asserted straight after the click.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import welvovia.in.Database.DBFunction;
import welvovia.in.ForgetPassword.ChangePassword;
import welvovia.in.ForgetPassword.ForgetUsername;
import welvovia.in.ForgetPassword.UserChanfePassword;
import welvovia.in.ForgetPassword.forgetpass;
import welvovia.in.NewPatient.AddPatients;
import welvovia.in.NewPatient.GetDoctorDetails;

/** New patient, forgotten password and username, change of password, legal pages. */
public class AccountTest extends ClinicTest {

    /**
     * Fills the login form and submits it; callers then expect Loading when the credentials are
     * accepted.
     */
    private static void logIn(String user, String pass) {
        Login login = launch(Login.class);
        type(login, R.id.edUsername, user);
        type(login, R.id.edPassword, pass);
        click(login, R.id.btnSubmit);
    }

    /**
     * Reaches the patient form through the doctor lookup with code D100 and fills every field. The
     * caller then saves the form or alters fields first.
     */
    private static AddPatients newPatientForm() {
        click(launch(Login.class), R.id.btnNewPatient);
        GetDoctorDetails doctor = next(GetDoctorDetails.class);
        type(doctor, R.id.eddoctortx, "D100");
        click(doctor, R.id.btnNSubmit);
        AddPatients form = next(AddPatients.class);
        // The doctor's name shown on the form proves the lookup accepted the code.
        assertEquals("Dr. Asha Menon", text(form, R.id.txtdoctorNameGet));
        type(form, R.id.edNames, "Kiran Das");
        select(form, R.id.spDates, "05");
        select(form, R.id.spMonth, "Mar");
        type(form, R.id.edYear, "1985");
        type(form, R.id.edMobile, "9000000001");
        return form;
    }

    @Test
    public void newPatientIsCreatedAndCanLogIn() {
        AddPatients form = newPatientForm();
        click(form, R.id.btnNewSavePatient);
        next(Login.class);
        assertEquals("Successfully Registered", toast());
        // The new patient logs in with the mobile number as both username and password.
        logIn("9000000001", "9000000001");
        next(Loading.class);
        // The stored user's name shows that the login saved the new record locally.
        assertEquals("Kiran Das", new DBFunction(RuntimeEnvironment.getApplication()).getUser().get("kpatientName"));
        sentOverHttps("new_patient_get_doctor.php", "add_patient.php");
    }

    @Test
    public void newPatientRefusals() {
        // This screen is launched directly with a code extra rather than reached from Login.
        GetDoctorDetails doctor = launch(GetDoctorDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), GetDoctorDetails.class).putExtra("code", "0"));
        type(doctor, R.id.eddoctortx, "D999");
        click(doctor, R.id.btnNSubmit);
        waitFor(() -> "Invalid doctor id".equals(toast()));

        AddPatients form = newPatientForm();
        // A five-digit number is refused with a field error asserted at once, without waiting.
        type(form, R.id.edMobile, "90000");
        click(form, R.id.btnNewSavePatient);
        assertEquals("Sorry Invalid Mobile no", error(form, R.id.edMobile).toString());
        // A ten-digit number that the seed data already holds is refused only after the server
        // answers.
        type(form, R.id.edMobile, "9876543210");
        click(form, R.id.btnNewSavePatient);
        waitFor(() -> "Mobile number already registered".equals(toast()));
        // The impossible date 31 Feb is tried with that registered number still in the field. The
        // date toast is asserted straight after the click.
        select(form, R.id.spDates, "31");
        select(form, R.id.spMonth, "Feb");
        click(form, R.id.btnNewSavePatient);
        assertEquals("Please check the date of birth", toast());
        select(form, R.id.spDates, "05");
        select(form, R.id.spMonth, "Mar");
        // A valid day and month with a future year is refused in the same way.
        type(form, R.id.edYear, "2999");
        click(form, R.id.btnNewSavePatient);
        assertEquals("Please check the date of birth", toast());
    }

    @Test
    public void forgottenPasswordIsChangedThenWorks() {
        click(launch(Login.class), R.id.btnForgetPass);
        forgetpass forget = next(forgetpass.class);
        type(forget, R.id.eduserIdPas, "P1001");
        type(forget, R.id.edMobPas, "9876543210");
        select(forget, R.id.spMyDate, "12");
        select(forget, R.id.spMyMonth, "Apr");
        type(forget, R.id.edMyYear, "1990");
        click(forget, R.id.btnSubmitz);
        ChangePassword change = next(ChangePassword.class);
        type(change, R.id.edNewPass, "fresh42");
        type(change, R.id.edConfirmPass, "fresh43");
        // A mismatched confirmation is caught on the form; the matching retry then leads back to
        // Login.
        click(change, R.id.btnChangePass);
        assertEquals("Passwords do not match", error(change, R.id.edConfirmPass).toString());
        type(change, R.id.edConfirmPass, "fresh42");
        click(change, R.id.btnChangePass);
        next(Login.class);
        // Logging in with the new password shows the change took effect.
        logIn("P1001", "fresh42");
        next(Loading.class);
        sentOverHttps("forget-password.php");
    }

    @Test
    public void forgottenPasswordWithWrongDetailsIsRefused() {
        forgetpass forget = launch(forgetpass.class);
        type(forget, R.id.eduserIdPas, "P1001");
        type(forget, R.id.edMobPas, "9876543210");
        // Only the day differs from the details accepted in the previous test, 13 instead of 12,
        // and that alone gets a refusal.
        select(forget, R.id.spMyDate, "13");
        select(forget, R.id.spMyMonth, "Apr");
        type(forget, R.id.edMyYear, "1990");
        click(forget, R.id.btnSubmitz);
        waitFor(() -> "The details do not match our records".equals(toast()));
    }

    @Test
    public void forgottenUsernameIsShown() {
        click(launch(Login.class), R.id.btnForgetUser);
        ForgetUsername forget = next(ForgetUsername.class);
        type(forget, R.id.edMobileFu, "9876543210");
        click(forget, R.id.btnSubmitFu);
        // Submitting without a birth date gives a field error instead of a lookup.
        assertEquals("Enter your Date of Birth", error(forget, R.id.edDobFu).toString());
        // Here the birth date is typed as day-month-year text, unlike the spinners on the password
        // screen.
        type(forget, R.id.edDobFu, "12-04-1990");
        click(forget, R.id.btnSubmitFu);
        waitFor(() -> text(forget, R.id.txtUsernameFu).equals("Your username is P1001"));
    }

    @Test
    public void passwordIsChangedFromTheDrawer() throws Exception {
        loggedInAsAnita();
        // The change-password screen is opened from the home screen's navigation drawer.
        drawer(launch(GCMActivity.class), "Change password");
        UserChanfePassword change = next(UserChanfePassword.class);
        type(change, R.id.edNewPass, "drawer9");
        type(change, R.id.edConfirmPass, "drawer9");
        click(change, R.id.btnChangePass);
        next(GCMActivity.class);
        // The fake server's first patient record must now hold the new password.
        assertEquals("drawer9", server.data.getJSONArray("patients").getJSONObject(0).getString("password"));
    }

    @Test
    public void termsPageLoadsItsAddress() {
        // The terms button opens AgreementsPage, whose title and web view address are then
        // checked.
        click(launch(Login.class), R.id.btnTeams);
        AgreementsPage page = next(AgreementsPage.class);
        assertEquals("Terms of Services", text(page, R.id.txtTitleAg));
        assertEquals("http://clinic-app.example/legal/terms_of_services.php",
                shadowOf((WebView) page.findViewById(R.id.webViewAg)).getLastLoadedUrl());
    }
}
