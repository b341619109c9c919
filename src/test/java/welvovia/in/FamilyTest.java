/*
 * Tests the family screens, with the usual patient stored as logged in before each test. family()
 * opens the list from the home tile and waits until a known member is listed, and search() goes on
 * from there to the search screen. The tests cover switching the current patient to a member and
 * back, finding a patient by id and birth date and adding them with a relationship, and
 * registering a new patient from the search screen.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import welvovia.in.Family.AddFamily;
import welvovia.in.Family.FamilyList;
import welvovia.in.Family.SearchFamily;
import welvovia.in.NewPatient.AddPatients;
import welvovia.in.Profile.EditProfile;
import welvovia.in.Profile.MyProfile;

public class FamilyTest extends ClinicTest {

    @Before
    public void anitaLoggedIn() {
        loggedInAsAnita();
    }

    private static FamilyList family() {
        click(launch(GCMActivity.class), R.id.layMyFamily);
        FamilyList list = next(FamilyList.class);
        // The rows are filled from a server answer, so the test waits for a known member before
        // reading them.
        waitFor(() -> rows(list, R.id.gridViewLs).contains("Rohan Sharma"));
        return list;
    }

    @Test
    public void choosingAMemberMakesHimTheCurrentPatient() {
        // The logged-in patient is renamed first, so switching back later shows that the family
        // list carries the edited name.
        EditProfile edit = ProfileTest.edit();
        type(edit, R.id.edPatientNamePf, "Anita S Sharma");
        click(edit, R.id.btnSavePf);
        next(MyProfile.class);
        FamilyList list = family();
        assertTrue(rows(list, R.id.gridViewLs).contains("Son"));
        tapRow(list, R.id.gridViewLs, "Rohan Sharma");
        GCMActivity home = next(GCMActivity.class);
        assertEquals("Rohan Sharma", text(home, R.id.txPatientName));
        // The home card shows the member's id P1002, which shows the current patient really
        // changed, not only the label.
        assertEquals("Patient ID P1002", text(home, R.id.txtPatientId));

        click(home, R.id.btnChangePatient);
        FamilyList again = next(FamilyList.class);
        waitFor(() -> rows(again, R.id.gridViewLs).contains("Anita S Sharma"));
        tapRow(again, R.id.gridViewLs, "Anita S Sharma");
        assertEquals("Anita S Sharma", text(next(GCMActivity.class), R.id.txPatientName));
    }

    private static SearchFamily search() {
        click(family(), R.id.btnAddLs);
        return next(SearchFamily.class);
    }

    @Test
    public void foundPatientIsAddedToTheFamily() {
        SearchFamily search = search();
        type(search, R.id.edPatientId, "P1003");
        select(search, R.id.spDatesSh, "21");
        select(search, R.id.spMonthsSh, "Feb");
        type(search, R.id.edmYersSh, "2015");
        click(search, R.id.btnSubmitBk);
        // The first search uses the 21st, one day off the stored birth date, so nobody is found
        // and the toast confirms the server was asked.
        waitFor(() -> "No patient found".equals(toast()));
        // Only the day changes; the id, month and year entered before are reused.
        select(search, R.id.spDatesSh, "20");
        click(search, R.id.btnSubmitBk);
        AddFamily add = next(AddFamily.class);
        assertEquals("Meera Iyer", text(add, R.id.txtPatientname));
        select(add, R.id.spRelationship, "Daughter");
        click(add, R.id.btnAddUpdate);
        next(GCMActivity.class);
        assertEquals("Successfully added", toast());
        FamilyList list = family();
        assertTrue(rows(list, R.id.gridViewLs).contains("Meera Iyer"));
        assertTrue(rows(list, R.id.gridViewLs).contains("Daughter"));
        sentOverHttps("get-search-family.php", "update-family-relation.php");
    }

    @Test
    public void newPatientForTheFamilyKeepsTheDoctor() throws Exception {
        click(search(), R.id.btnNewPatientSh);
        // Confirms the dialog that the new patient button shows before the form opens.
        pressOk();
        AddPatients form = next(AddPatients.class);
        assertEquals("Dr. Asha Menon", text(form, R.id.txtdoctorNameGet));
        type(form, R.id.edNames, "Baby Sharma");
        select(form, R.id.spDates, "01");
        select(form, R.id.spMonth, "Dec");
        type(form, R.id.edYear, "2026");
        type(form, R.id.edMobile, "9000000002");
        click(form, R.id.btnNewSavePatient);
        next(SearchFamily.class);
        org.json.JSONArray patients = server.data.getJSONArray("patients");
        // The newest patient on the server is the one just saved, and it must carry the logged-in
        // patient's doctor D100.
        assertEquals("D100", patients.getJSONObject(patients.length() - 1).getString("doctor"));
    }
}
