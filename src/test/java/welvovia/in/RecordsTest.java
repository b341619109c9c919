/*
 * Walks the records screens of the child P1002: the vaccine chart and form, the deworming list and
 * form, and the birth-history form. Each test checks both what the screens show and what reaches
 * server.data. Rohan's login is stored before each test, so every path starts at GCMActivity
 * through records(). chart() and dtapGivenOn() chain from screen to screen and return the last
 * screen reached. givenOn fills the vaccine form with a July 2024 date in which only the day
 * varies. The refusal tests check the toast or field error and that the server's array did not
 * grow.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import welvovia.in.BirthHistory.add_birth_history;
import welvovia.in.Chart.AddDeworming;
import welvovia.in.Chart.Deworming;
import welvovia.in.Chart.MainTab;
import welvovia.in.Chart.Vaccine_chart;
import welvovia.in.Chart.add_vaccine;

/** Health records of the child P1002 (born 2024-06-01): vaccines, deworming, birth history. */
public class RecordsTest extends ClinicTest {

    @Before
    public void rohanLoggedIn() {
        storedLogin("P1002", "Rohan Sharma", "Male", "2024-06-01", "D100");
    }

    private static MainTab records() {
        click(launch(GCMActivity.class), R.id.layHistory);
        return next(MainTab.class);
    }

    private static Vaccine_chart chart() {
        click(records(), R.id.layVaccineMt);
        Vaccine_chart chart = next(Vaccine_chart.class);
        // The chart fills from the server after the screen opens, so the test waits for a known
        // row before it taps one.
        waitFor(() -> rows(chart, R.id.gridViewLs).contains("DTaP"));
        return chart;
    }

    private static add_vaccine dtapGivenOn(String day) {
        tapRow(chart(), R.id.gridViewLs, "DTaP");
        add_vaccine form = next(add_vaccine.class);
        // The server computes a due date as the birth date plus the schedule's weeks, formatted
        // dd-MMM-yyyy. For example, 2024-06-01 plus 42 days (6 weeks) gives 13-Jul-2024.
        assertEquals("Due Date : 13-Jul-2024", text(form, R.id.txtVaccineDueDate));
        return givenOn(form, day);
    }

    private static add_vaccine givenOn(add_vaccine form, String day) {
        // The day and month are spinners and the year is a text field. With the month fixed at
        // Jul, the day alone puts the date before or after the 13 July due date.
        select(form, R.id.spDatesEV, day);
        select(form, R.id.spMonthsEV, "Jul");
        type(form, R.id.edYersEV, "2024");
        type(form, R.id.edBrandName, "Infanrix");
        type(form, R.id.edBatchNo, "X7");
        select(form, R.id.spGivenSite, "Left Leg");
        click(form, R.id.btnAddvalue);
        return form;
    }

    @Test
    public void givenVaccineIsRecordedAndShown() throws Exception {
        // This dd-MM-yyyy value is a given date, since due dates come in dd-MMM-yyyy form, so the
        // seed already holds one given dose for Rohan.
        assertTrue(rows(chart(), R.id.gridViewLs).contains("02-06-2024"));
        // 20 July falls after the 13 July due date, so the form accepts it.
        dtapGivenOn("20");
        Vaccine_chart chart = next(Vaccine_chart.class);
        assertEquals("Successfully saved", toast());
        waitFor(() -> rows(chart, R.id.gridViewLs).contains("20-07-2024"));
        assertTrue(rows(chart, R.id.gridViewLs).contains("Infanrix"));
        // Index 1 is used because the seed holds one given vaccine at index 0 and this save
        // appends the second.
        String recordId = server.data.getJSONArray("givenVaccines").getJSONObject(1).getString("id");
        // The record's internal id must not appear among the visible rows.
        assertFalse(rows(chart, R.id.gridViewLs).contains(recordId));
        sentOverHttps("add_vaccine.php");
    }

    @Test
    public void vaccineWithoutDueDateTakesAPastGivenDate() throws Exception {
        // Opens the form directly with the extras the chart would pass, but with an empty due
        // date. kid "0" is what the server sends for a dose not yet given, so saving adds a new
        // record.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), add_vaccine.class).putExtra("kid", "0")
                .putExtra("kvn_id", "3").putExtra("kvaccine", "DTaP").putExtra("kdueDate", "").putExtra("kgiven", "")
                .putExtra("kbrand", "").putExtra("ksite", "").putExtra("kbatch", "").putExtra("knum", "1");
        givenOn(launch(add_vaccine.class, open), "01");
        next(Vaccine_chart.class);
        assertEquals("Successfully saved", toast());
        // The one seeded record plus the one just saved.
        assertEquals(2, server.data.getJSONArray("givenVaccines").length());
    }

    @Test
    public void vaccineGivenBeforeItsDueDateIsRefused() throws Exception {
        // 1 July falls before the 13 July due date, so the form refuses it and nothing is sent.
        dtapGivenOn("01");
        assertEquals("Please check the input", toast());
        assertEquals(1, server.data.getJSONArray("givenVaccines").length());
    }

    @Test
    public void dewormingIsAddedAndEdited() throws Exception {
        click(records(), R.id.layDewormingMt);
        Deworming list = next(Deworming.class);
        // This is the seeded entry, shown as brand, dosage and unit.
        waitFor(() -> rows(list, R.id.gridViewLs).contains("Albendazole 5 ml"));
        click(list, R.id.btnAddLs);
        AddDeworming add = next(AddDeworming.class);
        type(add, R.id.edDosage, "10");
        // Submitting with only a dosage must be stopped on the missing name before anything is
        // sent.
        click(add, R.id.btnSubmits);
        assertEquals("Enter Medicine Name", error(add, R.id.edBrandName).toString());
        type(add, R.id.edBrandName, "Mebendazole");
        select(add, R.id.spDosageType, "mg");
        select(add, R.id.spDatesDw, "05");
        select(add, R.id.spMonthsDw, "Dec");
        type(add, R.id.edYersDw, "2026");
        click(add, R.id.btnSubmits);
        Deworming after = next(Deworming.class);
        waitFor(() -> rows(after, R.id.gridViewLs).contains("Mebendazole 10 mg"));
        // The test never chose the next-due interval, so "3 Months" is what the form sends when
        // that field is left as it opened.
        assertTrue(rows(after, R.id.gridViewLs).contains("Given 2026-12-05, next due 3 Months"));

        tapRow(after, R.id.gridViewLs, "Albendazole 5 ml");
        AddDeworming edit = next(AddDeworming.class);
        waitFor(() -> text(edit, R.id.edBrandName).equals("Albendazole"));
        assertEquals("5", text(edit, R.id.edDosage));
        type(edit, R.id.edBrandName, "Albendazole Plus");
        click(edit, R.id.btnUpdates);
        next(Deworming.class);
        // The server's update overwrites every field from the request, so the unchanged given date
        // and due interval here show that the form resent its prefilled values.
        JSONObject record = server.data.getJSONArray("deworming").getJSONObject(0);
        assertEquals("Albendazole Plus", record.getString("brand"));
        assertEquals("2026-06-10", record.getString("given"));
        assertEquals("6 Months", record.getString("due"));
    }

    @Test
    public void birthHistoryIsPrefilledAndSaved() throws Exception {
        click(records(), R.id.layBirthMt);
        add_birth_history form = next(add_birth_history.class);
        // The year is filled only once the patient's birth date comes back from the server, hence
        // the wait.
        waitFor(() -> text(form, R.id.edYersB).equals("2024"));
        type(form, R.id.edBirthWeight, "3.1");
        type(form, R.id.edHospitalName, "City Hospital");
        click(form, R.id.rbNICUno);
        click(form, R.id.rbPregnancyFull);
        click(form, R.id.rbLBWNormal);
        click(form, R.id.btnAddBH);
        next(GCMActivity.class);
        assertEquals("Successfully Saved", toast());
        // The server stores the form exactly as sent, so these keys are the app's own parameter
        // names.
        JSONObject saved = server.data.getJSONArray("births").getJSONObject(0);
        assertEquals("P1002", saved.getString("kuser"));
        assertEquals("2024-06-01", saved.getString("kdob"));
        assertEquals("City Hospital", saved.getString("khospitalname"));
        assertEquals("No", saved.getString("knuic"));
        assertEquals("Full Term", saved.getString("kpergancy"));
        assertEquals("Normal", saved.getString("klbw"));
    }

    @Test
    public void birthHistoryWithoutAStoredBirthDateIsNotSent() throws Exception {
        // With no patients on the server, no birth date comes back to fill the form, and typing
        // the year alone is not accepted as a date of birth.
        server.data.put("patients", new JSONArray());
        click(records(), R.id.layBirthMt);
        add_birth_history form = next(add_birth_history.class);
        type(form, R.id.edYersB, "2024");
        click(form, R.id.btnAddBH);
        assertEquals("Please check the Date of Birth.", toast());
        // The server starts births empty, so 0 means the form sent nothing.
        assertEquals(0, server.data.getJSONArray("births").length());
    }
}
