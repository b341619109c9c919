/*
 * Covers the vitals tracker for Anita, who is logged in before each test. chartOf goes from
 * GCMActivity's tracker tile to the favourites list and, once that list has loaded from the
 * server, opens one vital's chart. added() goes through the chart's add button to AddVital and
 * back to the chart. Tests check the list rows, the form's labels and errors, and the server's
 * vitalValues array. They also check that an edit changes the stored value in place and that
 * refused entries send nothing.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;

import welvovia.in.Database.DBFunction;
import welvovia.in.Vital.AddVital;
import welvovia.in.Vital.Vital_Fav;
import welvovia.in.Vital.Vital_chart;

public class VitalsTest extends ClinicTest {

    @Before
    public void anitaLoggedIn() {
        loggedInAsAnita();
    }

    private static Vital_chart chartOf(String vital) {
        click(launch(GCMActivity.class), R.id.layTracker);
        Vital_Fav vitals = next(Vital_Fav.class);
        // The list loads from the server, so the test waits for the vital's row before tapping it.
        waitFor(() -> rows(vitals, R.id.gridViewLs).contains(vital));
        tapRow(vitals, R.id.gridViewLs, vital);
        return next(Vital_chart.class);
    }

    private static Vital_chart added(Vital_chart chart, String value, String part2) {
        click(chart, R.id.btnAddLs);
        AddVital add = next(AddVital.class);
        // The same form both adds and edits. Its button reads "Submit" here and "Edit value" when
        // the form is opened from an existing row.
        assertEquals("Submit", text(add, R.id.btnAddVitals));
        type(add, R.id.edVital, value);
        // part2 is the second number of a two-part value such as blood pressure, and null for
        // one-part vitals.
        if (part2 != null) type(add, R.id.BPVital, part2);
        click(add, R.id.btnAddVitals);
        return next(Vital_chart.class);
    }

    @Test
    public void oneAndTwoPartValuesAreAddedAndListed() {
        Vital_chart weight = chartOf("Weight");
        // 62 kg is the seeded weight value, shown as value then unit.
        waitFor(() -> rows(weight, R.id.gridViewLs).contains("62 kg"));
        Vital_chart after = added(weight, "64", null);
        assertEquals("Vital added", toast());
        waitFor(() -> rows(after, R.id.gridViewLs).contains("64 kg"));

        Vital_chart pressure = chartOf("Blood pressure");
        assertEquals("Blood pressure (mmHg)", text(pressure, R.id.txtTitleLs));
        Vital_chart listed = added(pressure, "120", "80");
        // The two parts are joined with a slash and the unit, so 120 and 80 give "120/80 mmHg".
        waitFor(() -> rows(listed, R.id.gridViewLs).contains("120/80 mmHg"));
        sentOverHttps("Vital_add.php");
    }

    @Test
    public void valueIsEditedOnTheServer() throws Exception {
        Vital_chart weight = chartOf("Weight");
        waitFor(() -> rows(weight, R.id.gridViewLs).contains("62 kg"));
        tapRow(weight, R.id.gridViewLs, "62 kg");
        AddVital edit = next(AddVital.class);
        assertEquals("62", text(edit, R.id.edVital));
        assertEquals("Edit value", text(edit, R.id.btnAddVitals));
        type(edit, R.id.edVital, "61");
        click(edit, R.id.btnAddVitals);
        Vital_chart after = next(Vital_chart.class);
        waitFor(() -> rows(after, R.id.gridViewLs).contains("61 kg"));
        // Index 0 is the seeded 62 kg row; the edit changes its value rather than adding a row.
        assertEquals("61", server.data.getJSONArray("vitalValues").getJSONObject(0).getString("value"));
        sentOverHttps("update_vital_value.php");
    }

    @Test
    public void formOpensWithNoStoredPatient() {
        // With the stored login deleted, the form must still open and take its label from the
        // intent extras alone.
        new DBFunction(RuntimeEnvironment.getApplication()).deleteLogin();
        AddVital add = launch(AddVital.class, new Intent(RuntimeEnvironment.getApplication(), AddVital.class)
                .putExtra("id", "1").putExtra("vital", "Weight").putExtra("unit", "kg").putExtra("edVaital", ""));
        // The label is built from the vital and unit extras: Weight and kg give "Enter Weight
        // (kg)".
        assertEquals("Enter Weight (kg)", text(add, R.id.txtVitalNameADDV));
    }

    @Test
    public void emptyOrZeroValueIsRefused() throws Exception {
        Vital_chart chart = chartOf("Blood pressure");
        click(chart, R.id.btnAddLs);
        AddVital add = next(AddVital.class);
        click(add, R.id.btnAddVitals);
        assertEquals("Please enter the value", error(add, R.id.edVital).toString());
        // Zero is refused in the same way as an empty field.
        type(add, R.id.edVital, "0");
        click(add, R.id.btnAddVitals);
        assertEquals("Please enter the value", error(add, R.id.edVital).toString());
        type(add, R.id.edVital, "120");
        click(add, R.id.btnAddVitals);
        // Once the first part is valid, a missing second part is flagged on its own field.
        assertEquals("Please enter the value", error(add, R.id.BPVital).toString());
        // Only the seeded value is there, so none of the three refused submits reached the server.
        assertTrue(server.data.getJSONArray("vitalValues").length() == 1);
    }
}
