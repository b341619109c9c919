/*
 * Lets the user record when a scheduled vaccine was given. It reads the vaccine, its due date and
 * any saved given date, brand, batch and site from the launching intent, and prefills the day,
 * month, year and site inputs with them. When the add button is pressed it checks the inputs and
 * posts them to a server with Volley. The patient and doctor ids come from the temporary database
 * when it has a row, else from the main user table. Spinner listeners keep the chosen day, month
 * number and site in fields that the click handler and the request's getParams read later. A
 * successful save, the back arrow and the back key each restart the vaccine chart in a cleared
 * task.
 */
package welvovia.in.Chart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * State lives in fields because the anonymous spinner and button listeners and the StringRequest
 * subclass all read and write the same values across separate callbacks.
 */
public class add_vaccine extends AppCompatActivity {
    tempdb Tdb = new tempdb(this);
    DBFunction dbf = new DBFunction(this);
    HashMap<String,String> map;
    String getuserId,getdoctorId,patientname,doctorName;
    TextView vacccince,DuOnDate;
    ArrayAdapter<String> myDate,myMonths;
    Button addvalue;
    EditText BrandName,BatchNo,yrsEv;
    ArrayList<String> getDate;
    ArrayList<String> getMonth;
    Spinner givenSite;
    ArrayAdapter<String> givenSiteAdapter;
    ArrayList<String> givensites;
    /**
     * DBmonth holds the two-digit month from the month spinner, or its placeholder; ptDate holds
     * the chosen day text; DateD, months and Years hold the parts of a saved given date;
     * dateofbirth holds the year-month-day given date that is posted.
     */
    String DBmonth,ptDate,dateofbirth,GivenSite,Years,months,DateD;
    /**
     * DueDats, DueMonths and DueYears hold the due date's day, two-digit month and year; they are
     * used only to compare against the entered given date before saving.
     */
    String id,vaccineId, vaccineName, dueDates, given, BandName, Batch,numbers,DueDats,DueMonths,DueYears;
    ImageButton left;

    Date selectedDate = null;
    Date convertedDate;
    ProgressDialog pd;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vaccine);
        // Every extra is read as a string. given, kdueDate and ksite are tested with matches
        // below, so the caller must pass them non-null, with an empty string meaning none;
        // matches("") is true only for an empty string.
        id        = getIntent().getStringExtra("kid");
        vaccineId   = getIntent().getStringExtra("kvn_id");
        vaccineName    = getIntent().getStringExtra("kvaccine");
        dueDates       = getIntent().getStringExtra("kdueDate");
        given   = getIntent().getStringExtra("kgiven");
        BandName   = getIntent().getStringExtra("kbrand");
        GivenSite   = getIntent().getStringExtra("ksite");
        Batch   = getIntent().getStringExtra("kbatch");
        numbers   = getIntent().getStringExtra("knum");
        String[] Dates =  null;
        String MonthDue;
        // A saved given date must have at least three hyphen-separated parts, day, month name and
        // year, or the indexing below fails. Its month part goes to the head of the month spinner,
        // whose other entries are three-letter names such as Mar.
        if (!given.matches("")) {
            Dates = given.split("-");
            DateD = Dates[0];
            months = Dates[1];
            Years = Dates[2];
        }
        // The due date has the same day-Mon-year shape. The switch turns the month name into the
        // two-digit number that the MM pattern parses later, so 05-Mar-… gives DueDats 05 and
        // DueMonths 03. A month name outside Jan to Dec leaves DueMonths null.
        if(!dueDates.matches("")){
            String[] DueDate =  null;
            DueDate = dueDates.split("-");
            DueDats = DueDate[0];
            MonthDue = DueDate[1];
            DueYears = DueDate[2];
            switch (MonthDue){
                case "Jan": {
                    DueMonths="01";
                    break;
                }
                case "Feb": {
                    DueMonths = "02";
                    break;
                }
                case "Mar": {
                    DueMonths = "03";
                    break;
                }
                case "Apr": {
                    DueMonths = "04";
                    break;
                }
                case "May": {
                    DueMonths = "05";
                    break;
                }
                case "Jun": {
                    DueMonths = "06";
                    break;
                }
                case "Jul": {
                    DueMonths = "07";
                    break;
                }
                case "Aug": {
                    DueMonths = "08";
                    break;
                }
                case "Sep": {
                    DueMonths = "09";
                    break;
                }
                case "Oct": {
                    DueMonths = "10";
                    break;
                }
                case "Nov": {
                    DueMonths = "11";
                    break;
                }
                case "Dec": {
                    DueMonths = "12";
                    break;
                }
            }
        }

        vacccince = (TextView) findViewById(R.id.txtVaccineNames);
        DuOnDate = (TextView) findViewById(R.id.txtVaccineDueDate);
        BrandName = (EditText) findViewById(R.id.edBrandName);
        // Saved brand and batch values prefill the fields, and whatever the fields hold when the
        // request is sent is what getParams posts.
        BrandName.setText(BandName);
        BatchNo = (EditText) findViewById(R.id.edBatchNo);
        BatchNo.setText(Batch);
        givenSite = (Spinner) findViewById(R.id.spGivenSite);
        vacccince.setText(vaccineName);
        DuOnDate.setText("Due Date : "+dueDates);
        Spinner EvDate = (Spinner) findViewById(R.id.spDatesEV);
        Spinner EvMonth = (Spinner) findViewById(R.id.spMonthsEV);
        yrsEv = (EditText) findViewById(R.id.edYersEV);
        // With no saved given date, Years is null and the year field shows empty text.
        yrsEv.setText(Years);
        // With no saved given date the day list starts with the placeholder Date, which the save
        // check rejects. Otherwise it starts with the saved day, so the spinner opens on that day
        // and the day appears twice in the list.
        if(given.matches("")){
            getDate = new ArrayList<String>();
            getDate.add("Date");
            getDate.add("01");
            getDate.add("02");
            getDate.add("03");
            getDate.add("04");
            getDate.add("05");
            getDate.add("06");
            getDate.add("07");
            getDate.add("08");
            getDate.add("09");
            getDate.add("10");
            getDate.add("11");
            getDate.add("12");
            getDate.add("13");
            getDate.add("14");
            getDate.add("15");
            getDate.add("16");
            getDate.add("17");
            getDate.add("18");
            getDate.add("19");
            getDate.add("20");
            getDate.add("21");
            getDate.add("22");
            getDate.add("23");
            getDate.add("24");
            getDate.add("25");
            getDate.add("26");
            getDate.add("27");
            getDate.add("28");
            getDate.add("29");
            getDate.add("30");
            getDate.add("31");
        }
        else{
            getDate = new ArrayList<String>();
            getDate.add(DateD);
            getDate.add("01");
            getDate.add("02");
            getDate.add("03");
            getDate.add("04");
            getDate.add("05");
            getDate.add("06");
            getDate.add("07");
            getDate.add("08");
            getDate.add("09");
            getDate.add("10");
            getDate.add("11");
            getDate.add("12");
            getDate.add("13");
            getDate.add("14");
            getDate.add("15");
            getDate.add("16");
            getDate.add("17");
            getDate.add("18");
            getDate.add("19");
            getDate.add("20");
            getDate.add("21");
            getDate.add("22");
            getDate.add("23");
            getDate.add("24");
            getDate.add("25");
            getDate.add("26");
            getDate.add("27");
            getDate.add("28");
            getDate.add("29");
            getDate.add("30");
            getDate.add("31");

        }
        myDate = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,getDate);
        myDate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        EvDate.setAdapter(myDate);
        // A Spinner reports its initial position 0 here once laid out, so ptDate holds the
        // placeholder or the saved day even if the user never opens the spinner.
        EvDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ptDate = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The month list follows the same rule as the day list: the placeholder Month when nothing
        // is saved, otherwise the saved month name at position 0.
        if(given.matches("")) {
            getMonth = new ArrayList<String>();
            getMonth.add("Month");
            getMonth.add("Jan");
            getMonth.add("Feb");
            getMonth.add("Mar");
            getMonth.add("Apr");
            getMonth.add("May");
            getMonth.add("Jun");
            getMonth.add("Jul");
            getMonth.add("Aug");
            getMonth.add("Sep");
            getMonth.add("Oct");
            getMonth.add("Nov");
            getMonth.add("Dec");
        }
        else{
            getMonth = new ArrayList<String>();
            getMonth.add(months);
            getMonth.add("Jan");
            getMonth.add("Feb");
            getMonth.add("Mar");
            getMonth.add("Apr");
            getMonth.add("May");
            getMonth.add("Jun");
            getMonth.add("Jul");
            getMonth.add("Aug");
            getMonth.add("Sep");
            getMonth.add("Oct");
            getMonth.add("Nov");
            getMonth.add("Dec");

        }
        myMonths = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,getMonth);
        myMonths.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        EvMonth.setAdapter(myMonths);
        EvMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the shown name to the two-digit month used both in the posted
                // year-month-day string and in the day-month-year string parsed for the due check,
                // so Sep gives 09. A saved name at position 0 maps the same way as the fixed
                // entries.
                String MonthName = parent.getItemAtPosition(position).toString();
                switch (MonthName) {
                    case "Jan": {
                        DBmonth = "01";
                        break;
                    }
                    case "Feb": {
                        DBmonth = "02";
                        break;
                    }
                    case "Mar": {
                        DBmonth = "03";
                        break;
                    }
                    case "Apr": {
                        DBmonth = "04";
                        break;
                    }
                    case "May": {
                        DBmonth = "05";
                        break;
                    }
                    case "Jun": {
                        DBmonth = "06";
                        break;
                    }
                    case "Jul": {
                        DBmonth = "07";
                        break;
                    }
                    case "Aug": {
                        DBmonth = "08";
                        break;
                    }
                    case "Sep": {
                        DBmonth = "09";
                        break;
                    }
                    case "Oct": {
                        DBmonth = "10";
                        break;
                    }
                    case "Nov": {
                        DBmonth = "11";
                        break;
                    }
                    case "Dec": {
                        DBmonth = "12";
                        break;
                    }
                    default: {
                        // keeps the "Month" placeholder so the save check can catch it
                        DBmonth = MonthName;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        left = (ImageButton)findViewById(R.id.imgLeftAv);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(add_vaccine.this, Vaccine_chart.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the current task and makes a
                // fresh chart its root, so this form is not left on the back stack; NO_ANIMATION
                // skips the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        // The site list has the same shape as the day and month lists: the placeholder Select
        // given site when nothing is saved, otherwise the saved site first, which also seeds
        // GivenSite before any selection.
        if(GivenSite.matches("")) {
            givensites = new ArrayList<String>();
            givensites.add("Select given site");
            givensites.add("Left Leg");
            givensites.add("Right Leg");
            givensites.add("Left Hand");
            givensites.add("Right Hand");
            givensites.add("Oral");
        }
        else{
            givensites = new ArrayList<String>();
            givensites.add(GivenSite);
            givensites.add("Left Leg");
            givensites.add("Right Leg");
            givensites.add("Left Hand");
            givensites.add("Right Hand");
            givensites.add("Oral");
        }
        givenSiteAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,givensites);
        givenSiteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        givenSite.setAdapter(givenSiteAdapter);
        givenSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GivenSite = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The temporary database takes priority, and its row fills the doctor id, patient name and
        // user id under the keys kdoc, kpN and kid. The main user table is read only when the
        // temporary one is empty. If both are empty the ids stay null and checkParams later posts
        // them as empty strings.
        int tempCount = Tdb.countTemDb();
        if ( tempCount > 0 ) {
            map = Tdb.getAllUserPass();
            getdoctorId = map.get("kdoc");
            patientname = map.get("kpN");
            getuserId = map.get("kid");
        } else {
            int userCount = dbf.CountUser();
            if ( userCount > 0 ) {
                map = dbf.getUser();
                getdoctorId = map.get("kdoctorId");
                getuserId = map.get("kpatientId");
                patientname = map.get("kpatientName");
            }
        }
        int doctorCount = Tdb.countDoc();
            if (doctorCount > 0) {
                map = Tdb.getAllDoctor();
                doctorName = map.get("kdocN");
            }
        addvalue = (Button)findViewById(R.id.btnAddvalue);
        addvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                // Checks run in order and stop at the first failure: day placeholder, month
                // placeholder, empty year, year not exactly four characters, then site
                // placeholder. Only input that passes all of them reaches the date comparison.
                String year = yrsEv.getText().toString();
                if(ptDate.matches("Date")){
                    toast = Toast.makeText(add_vaccine.this, "Please select the Date", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if(DBmonth.matches("Month")){
                    toast = Toast.makeText(add_vaccine.this, "Please select the Month", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if(year.matches("")){
                    yrsEv.setError("Please enter the Year");
                }
                else if(year.length()!=4){
                    yrsEv.setError("Please enter the Correct Year");
                }
                else if(GivenSite.matches("Select given site")){
                    toast = Toast.makeText(add_vaccine.this, "Please select the given site", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else{
                    // The same date is built in two forms. dateofbirth, as year-month-day, is what
                    // the server receives as kgiven, while getGivenDate, as day-month-year, fits
                    // the dd-MM-yyyy pattern for comparison. For example, day 07, month Sep and
                    // year Y give Y-09-07 and 07-09-Y.
                    dateofbirth = yrsEv.getText().toString().trim()+"-"+DBmonth+"-"+ptDate;
                    String getGivenDate=ptDate+"-"+DBmonth+"-"+yrsEv.getText().toString().trim();
                    // If no due date was passed, its parts are null, the string reads
                    // null-null-null and fails to parse.
                    String GetDueDate=DueDats+"-"+DueMonths+"-"+DueYears;
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "dd-MM-yyyy");
                    // convertedDate starts as the current time and keeps it if the given date
                    // fails to parse. In that case the exception leaves the try before the due
                    // date is parsed, so convertedDate2 stays null.
                    Date convertedDate = new Date();
                    Date convertedDate2 = null;
                    try {
                        convertedDate = dateFormat.parse(getGivenDate);
                        convertedDate2 = dateFormat.parse(GetDueDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                   // Rejects a given date strictly earlier than the due date. A given date on or
                   // after the due date, or a due date that did not parse, goes on to saving.
                   if(convertedDate2 != null && convertedDate2.after(convertedDate)){
                        toast = Toast.makeText(add_vaccine.this, "Please check the input", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    else {
                        // pd and url must be set before AddVaccine, which shows the dialog and
                        // posts to url. The dialog cannot be cancelled, so it stays until the
                        // response or error listener dismisses it.
                        pd = new ProgressDialog(add_vaccine.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);
                        url = "https://app-server.example/android-json-v3/vaccine/add_vaccine.php";
                        AddVaccine();
                    }
                }
            }
        });
    }
    /**
     * Queues one POST on the application's shared Volley queue. Volley delivers both listeners on
     * the main thread, so they can show toasts and start activities directly.
     */
    private void AddVaccine() {
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast toast;
                        // Only a body equal to success after trimming counts as saved. Any other
                        // body is shown to the user as the toast text, and the form stays open
                        // with its input.
                        if (response.trim().equals("success")) {
                            toast = Toast.makeText(add_vaccine.this, "Successfully saved", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent intent = new Intent(add_vaccine.this, Vaccine_chart.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        } else {
                            toast = Toast.makeText(add_vaccine.this, response, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and HTTP error statuses show the error's toString and
                        // dismiss the dialog, leaving the form open for another try.
                        Toast.makeText(add_vaccine.this, error.toString(),Toast.LENGTH_LONG).show();
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                            }
                        }
                        pd.dismiss();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so the brand, batch and
                // site are read at send time. The keys are the server's field names, and the given
                // date goes as kgiven in year-month-day form.
                Map<String, String> params = new HashMap<String, String>();
                params.put("kid", id);
                params.put("kvaccineid", vaccineId);
                params.put("kdoc",getdoctorId);
                params.put("kpatientid", getuserId);
                params.put("kgiven", dateofbirth);
                params.put("kbrand", BrandName.getText().toString());
                params.put("kbatch", BatchNo.getText().toString());
                params.put("ksite", GivenSite);
                params.put("knumber", numbers);
                return  checkParams(params);
            }
            // replaces null parameter values with empty strings
            private Map<String, String> checkParams(Map<String, String> map){
                // Volley's URL encoding cannot take a null value. Overwriting the value of an
                // existing key is not a structural change to the HashMap, so the iteration
                // continues without a ConcurrentModificationException.
                Iterator pairs = map.entrySet().iterator();
                while(pairs.hasNext()){
                    Map.Entry pair = (Map.Entry)pairs.next();
                    if(pair.getValue()==null){
                        map.put(pair.getKey()+"", "");
                    }
                }
                return map;
            }
        };
        ((MyApplication) getApplication()).getRequestQueue().add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with the same cleared-task start used by the back arrow, so
        // the chart is created afresh rather than resumed.
        Intent intent = new Intent(add_vaccine.this, Vaccine_chart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
