/*
 * Shows a form for adding a new deworming record or editing an existing one: brand, dosage amount
 * and unit, the date it was given as year, month and day, and a due interval. The "kid" intent
 * extra picks the mode. "0" shows Save, and any other value shows Update and first fetches that
 * record to fill the form. Spinner listeners write the current selections into shared fields, and
 * the button handlers combine them into givenDate and MyDosageType. The handlers then POST a form
 * through the application-wide Volley queue. Patient and doctor ids come from the temporary
 * database when it has rows, otherwise from the stored user.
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold view references, ids, and selection state. Spinner listeners write this state and
 * the click handlers and request builders read it, so they are shared across callbacks instead of
 * being local variables.
 */
public class AddDeworming extends AppCompatActivity {
    Spinner Dates,Months,DateTypes,DosageTypes;
    EditText BrandName,Dosage,Year;
    /**
     * The row read from whichever local database supplies the ids. The two sources use different
     * key names, so the lookups below differ per branch.
     */
    HashMap<String,String> map;
    tempdb Tdb = new tempdb(this);
    DBFunction dbf = new DBFunction(this);
    /**
     * A new dialog is built before each request and stored here. The Volley callbacks dismiss
     * whatever dialog this field holds when they run.
     */
    ProgressDialog pd;
    /**
     * url is set by the Save or Update handler just before AddVaccine or UpdateDeworming reads it.
     * MyUrl is only used by getDeowrming.
     */
    String url,MyUrl;
    String getId,getdoctorId,getuserId;
    String patientname;
    ArrayList<String> Datet,Month,datetype,dosageType;
    ArrayAdapter<String> Mydate,MyMonth,dtType,DoType;
    /**
     * Two-digit month number such as "03", or the placeholder "Month" while the prompt row is
     * selected. In edit mode it starts as the month part of the loaded date.
     */
    String DBmonth;
    String PtDate,PtDateType,givenDate,PtDosage,MyDosageType;
    ImageButton left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deworming);
        Dates = (Spinner)findViewById(R.id.spDatesDw);
        Months = (Spinner)findViewById(R.id.spMonthsDw);
        DateTypes = (Spinner)findViewById(R.id.spDateType);
        DosageTypes = (Spinner)findViewById(R.id.spDosageType);
        BrandName = (EditText)findViewById(R.id.edBrandName);
        Dosage = (EditText)findViewById(R.id.edDosage);
        Year = (EditText)findViewById(R.id.edYersDw);
        Button Submit = (Button)findViewById(R.id.btnSubmits);
        Button Update = (Button)findViewById(R.id.btnUpdates);
        // Callers must always pass this extra. String.matches is a whole-string regex match, so
        // only exactly "0" selects add mode.
        getId = getIntent().getStringExtra("kid");
        if (getId.matches("0"))
        {
            Update.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Submit.setText("Save");
        }else{
            Submit.setVisibility(View.GONE);
            Update.setVisibility(View.VISIBLE);
            Submit.setText("Update");
            // The dialog must exist here because getDeowrming shows it immediately. In add mode pd
            // stays unset until a button is pressed.
            pd = new ProgressDialog(this);
            pd.setMessage("Loading Please wait...");
            pd.setCancelable(false);
            MyUrl="https://api.example/android-json-v3/vaccine/get_deworming.php?kid="+getId;
            // The fetch runs asynchronously. The default spinners built below are set up first,
            // and the response later replaces their adapters with ones that start with the stored
            // values.
            getDeowrming();
        }
        left =(ImageButton)findViewById(R.id.imgLeftDw);
        // The back arrow goes to the deworming list the same way as the system back key and a
        // successful save.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddDeworming.this,Deworming.class);
                // NEW_TASK together with CLEAR_TASK wipes the current task, so the list activity
                // starts as the only screen and this form is destroyed.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        //Database
        int tempCount = Tdb.countTemDb();
        if (tempCount > 0) {
            map = Tdb.getAllUserPass();
            getdoctorId = map.get("kdoc");
            patientname = map.get("kpN");
            getuserId = map.get("kid");
        }else {
            int userCount = dbf.CountUser();
            if (userCount > 0)
            {
                map = dbf.getUser();
                getdoctorId = map.get("kdoctorId");
                getuserId = map.get("kpatientId");
                patientname = map.get("kpatientName");
            }
        }
        // Index 0 is the "Date" prompt rather than a day, so the Save handler can tell that no day
        // was chosen. Days run 01 to 31 for every month without a check against the month length.
        Datet = new ArrayList<>();
        Datet.add("Date");
        Datet.add("01");
        Datet.add("02");
        Datet.add("03");
        Datet.add("04");
        Datet.add("05");
        Datet.add("06");
        Datet.add("07");
        Datet.add("08");
        Datet.add("09");
        Datet.add("10");
        Datet.add("11");
        Datet.add("12");
        Datet.add("13");
        Datet.add("14");
        Datet.add("15");
        Datet.add("16");
        Datet.add("17");
        Datet.add("18");
        Datet.add("19");
        Datet.add("20");
        Datet.add("21");
        Datet.add("22");
        Datet.add("23");
        Datet.add("24");
        Datet.add("25");
        Datet.add("26");
        Datet.add("27");
        Datet.add("28");
        Datet.add("29");
        Datet.add("30");
        Datet.add("31");

        Mydate = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,Datet);
        Mydate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Dates.setAdapter(Mydate);
        // A spinner reports its initial selection once it is laid out, so PtDate normally holds
        // "Date" before the user touches it.
        Dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PtDate = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //month array
        Month = new ArrayList<>();
        Month.add("Month");
        Month.add("Jan");
        Month.add("Feb");
        Month.add("Mar");
        Month.add("Apr");
        Month.add("May");
        Month.add("Jun");
        Month.add("Jul");
        Month.add("Aug");
        Month.add("Sep");
        Month.add("Oct");
        Month.add("Nov");
        Month.add("Dec");
        MyMonth = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,Month);
        MyMonth.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Months.setAdapter(MyMonth);
        Months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String MonthName = parent.getItemAtPosition(position).toString();
                // Turns the abbreviation into the two-digit form used in givenDate; for example
                // "Mar" becomes "03". The default branch catches the "Month" prompt row, which the
                // Save handler rejects.
                switch (MonthName){
                    case "Jan":DBmonth = "01";break;
                    case "Feb":DBmonth = "02";break;
                    case "Mar":DBmonth = "03";break;
                    case "Apr":DBmonth = "04";break;
                    case "May":DBmonth = "05";break;
                    case "Jun":DBmonth = "06";break;
                    case "Jul":DBmonth = "07";break;
                    case "Aug":DBmonth = "08";break;
                    case "Sep":DBmonth = "09";break;
                    case "Oct":DBmonth = "10";break;
                    case "Nov":DBmonth = "11";break;
                    case "Dec":DBmonth = "12";break;
                    default:DBmonth="Month";break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //dosage type list
        dosageType = new ArrayList<>();
        // No prompt entry here, so a unit is selected from the start and PtDosage defaults to
        // "ml".
        dosageType.add("ml");
        dosageType.add("mg");
        dosageType.add("Tab");
        DoType = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,dosageType);
        DoType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        DosageTypes.setAdapter(DoType);
        DosageTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PtDosage = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        datetype = new ArrayList<>();
        // The interval label itself, such as "6 Months", is sent as kdue without conversion. In
        // edit mode the stored label is placed first in this list.
        datetype.add("3 Months");
        datetype.add("6 Months");
        datetype.add("12 Months");
        dtType = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,datetype);
        dtType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        DateTypes.setAdapter(dtType);
        DateTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PtDateType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The checks run in order and stop at the first failure, showing one error at a time.
        // Field errors go on the EditText, and spinner errors appear as a centred toast.
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String MaddVaccine,MaddDosage,MYear;
                MaddVaccine = BrandName.getText().toString().trim();
                MaddDosage = Dosage.getText().toString().trim();
                MYear = Year.getText().toString().trim();
                // After trim, matches("") is true only for an empty string, so a field of spaces
                // alone counts as empty.
                if (MaddVaccine.matches("")){
                    BrandName.setError("Enter Medicine Name");
                }else if (MaddDosage.matches("")){
                    Dosage.setError("Enter Dosage");
                }else if(MYear.length() != 4){
                    Year.setError("Please enter the Correct Year");
                }else if(DBmonth.matches("Month")){
                    Toast toast = Toast.makeText(AddDeworming.this,"Please select the Month",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                }else if(PtDate.matches("Date")){
                    Toast toast = Toast.makeText(AddDeworming.this,"Please select the Date",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{
                    //given Date
                    givenDate= MYear+"-"+DBmonth+"-"+PtDate;
                    //Dosage
                    MyDosageType = MaddDosage+" "+PtDosage;

                    pd = new ProgressDialog(AddDeworming.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    url = "https://api.example/android-json-v3/vaccine/add_Deworming.php";
                    AddVaccine();
                }
            }
        });
        // Unlike Save, Update does not check the month and day prompts. In edit mode, index 0 of
        // those spinners holds the loaded values instead of the prompts.
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String MaddVaccine,MaddDosage,MYear;
                MaddVaccine = BrandName.getText().toString().trim();
                MaddDosage = Dosage.getText().toString().trim();
                MYear = Year.getText().toString().trim();
                if (MaddVaccine.matches("")){
                    BrandName.setError("Enter Medicine Name");
                }else if (MaddDosage.matches("")){
                    Dosage.setError("Enter Dosage");
                }else if(MYear.length() != 4){
                    Year.setError("Please enter the Correct Year");
                }else{
                    //given Date
                    givenDate= MYear+"-"+DBmonth+"-"+PtDate;
                    //Dosage
                    MyDosageType = MaddDosage+" "+PtDosage;

                    pd = new ProgressDialog(AddDeworming.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    url = "https://api.example/android-json-v3/vaccine/update_deworming.php";
                    UpdateDeworming();
                }
            }
        });

    }

    /**
     * Posts a new record to url using the givenDate and MyDosageType fields set by the Save
     * handler just before. pd must already be built, because it is shown at once.
     */
    private void AddVaccine() {
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server reports success with the plain body "success", ignoring
                        // surrounding whitespace. Any other body is shown to the user as the
                        // message.
                        if (response.trim().equals("success")){
                            Toast toast = Toast.makeText(AddDeworming.this,"Successfully saved",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();

                            // After a successful save, the list screen restarts in a cleared task,
                            // which drops this form.
                            Intent i = new Intent(AddDeworming.this,Deworming.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);
                        }else{
                            Toast toast = Toast.makeText(AddDeworming.this,response,Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                        // The dialog is dismissed on both branches, after the toast or the
                        // navigation has been started.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error's string form is shown as is. The dialog is then dismissed so the user
                // can edit and retry.
                Toast.makeText(AddDeworming.this,error.toString(),Toast.LENGTH_LONG).show();
                if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {

                }
                pd.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kpatient", getuserId);
                params.put("kbrandname", BrandName.getText().toString().trim());
                params.put("kdosage", MyDosageType);
                params.put("kgiven", givenDate);
                params.put("kdue", PtDateType);
                params.put("kdoctorid", getdoctorId);

                return checkParams(params);
            }
            // replaces null values with empty strings
            private Map<String,String>checkParams(Map<String,String>map){
                Iterator<Map.Entry<String,String>> pairs = map.entrySet().iterator();
                while(pairs.hasNext()){
                    Map.Entry<String,String> pair = pairs.next();
                    if(pair.getValue()==null){
                        map.put(pair.getKey(), "");
                    }
                }
                return map;}
        };
        // The shared queue comes from the application object, so requests run after this activity
        // is gone, including once it has been cleared.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as AddVaccine, but posts to the update endpoint and also sends the record id from
     * the "kid" extra.
     */
    private void UpdateDeworming() {
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().equals("success")){
                            Toast toast = Toast.makeText(AddDeworming.this,"Successfully saved",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();

                            Intent i = new Intent(AddDeworming.this,Deworming.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);
                        }else{
                            Toast toast = Toast.makeText(AddDeworming.this,response,Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddDeworming.this,error.toString(),Toast.LENGTH_LONG).show();
                if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {

                }
                pd.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The record id from the intent extra tells the server which row to change. Save
                // leaves it out.
                params.put("kid",getId);
                params.put("kpatient", getuserId);
                params.put("kbrandname", BrandName.getText().toString().trim());
                params.put("kdosage", MyDosageType);
                params.put("kgiven", givenDate);
                params.put("kdue", PtDateType);
                params.put("kdoctorid", getdoctorId);

                return checkParams(params);
            }
            // replaces null values with empty strings
            private Map<String,String>checkParams(Map<String,String>map){
                Iterator<Map.Entry<String,String>> pairs = map.entrySet().iterator();
                while(pairs.hasNext()){
                    Map.Entry<String,String> pair = pairs.next();
                    if(pair.getValue()==null){
                        map.put(pair.getKey(), "");
                    }
                }
                return map;}
        };
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the record as a JSON array. For each object whose success field is "1", it fills the
     * text fields and rebuilds all four spinners so that index 0 holds the stored value, which a
     * spinner selects by default.
     */
    private void getDeowrming() {

        pd.show();
        JsonArrayRequest jreq =new JsonArrayRequest(MyUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                for (int i= 0;i<responce.length();i++){
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        // Objects without success "1" are skipped silently. If several succeed,
                        // the last one decides what the form shows.
                        if (jo.getString("success").matches("1")){
                            BrandName.setText(jo.getString("kbrand"));
                            // kgiven is expected as year-month-day; for example "2023-03-07"
                            // splits into "2023", "03" and "07" for the year field, month list and
                            // day list.
                            String[] dates= jo.getString("kgiven").split("-");
                            Year.setText(dates[0]);
                            String duesDate = jo.getString("kdue");
                            String dosage = jo.getString("kdosage");
                            // For example "5 ml" gives amount "5" and unit "ml". The amount goes
                            // into the text field, and the unit heads the new unit list.
                            String[] items1 = dosage.split(" ");
                            Dosage.setText(items1[0]);
                            // The stored unit is placed first so it is preselected. It also
                            // appears again at its normal place among the fixed units.
                            dosageType = new ArrayList<>();
                            dosageType.add(items1[1]);
                            dosageType.add("ml");
                            dosageType.add("mg");
                            dosageType.add("Tab");
                            DoType = new ArrayAdapter<String>(AddDeworming.this,android.R.layout.simple_dropdown_item_1line,dosageType);
                            DoType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            DosageTypes.setAdapter(DoType);
                            DosageTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    PtDosage = parent.getItemAtPosition(position).toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            datetype = new ArrayList<>();
                            // The stored interval label goes first so that PtDateType keeps the
                            // saved value unless the user picks another.
                            datetype.add(duesDate);
                            datetype.add("3 Months");
                            datetype.add("6 Months");
                            datetype.add("12 Months");
                            dtType = new ArrayAdapter<String>(AddDeworming.this,android.R.layout.simple_dropdown_item_1line,datetype);
                            dtType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            DateTypes.setAdapter(dtType);
                            DateTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    PtDateType = parent.getItemAtPosition(position).toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            Datet = new ArrayList<>();
                            // The stored day heads the list in place of the "Date" prompt, so the
                            // Update handler receives it without a day being picked.
                            Datet.add(dates[2]);
                            Datet.add("01");
                            Datet.add("02");
                            Datet.add("03");
                            Datet.add("04");
                            Datet.add("05");
                            Datet.add("06");
                            Datet.add("07");
                            Datet.add("08");
                            Datet.add("09");
                            Datet.add("10");
                            Datet.add("11");
                            Datet.add("12");
                            Datet.add("13");
                            Datet.add("14");
                            Datet.add("15");
                            Datet.add("16");
                            Datet.add("17");
                            Datet.add("18");
                            Datet.add("19");
                            Datet.add("20");
                            Datet.add("21");
                            Datet.add("22");
                            Datet.add("23");
                            Datet.add("24");
                            Datet.add("25");
                            Datet.add("26");
                            Datet.add("27");
                            Datet.add("28");
                            Datet.add("29");
                            Datet.add("30");
                            Datet.add("31");

                            Mydate = new ArrayAdapter<String>(AddDeworming.this,android.R.layout.simple_dropdown_item_1line,Datet);
                            Mydate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            Dates.setAdapter(Mydate);
                            Dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    PtDate = parent.getItemAtPosition(position).toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            //month array
                            Month = new ArrayList<>();
                            // The head entry is the numeric month from the stored date, such as
                            // "03", not an abbreviation. DBmonth is preset to it so an untouched
                            // spinner keeps the saved month.
                            Month.add(dates[1]);
                            DBmonth = dates[1];
                            Month.add("Jan");
                            Month.add("Feb");
                            Month.add("Mar");
                            Month.add("Apr");
                            Month.add("May");
                            Month.add("Jun");
                            Month.add("Jul");
                            Month.add("Aug");
                            Month.add("Sep");
                            Month.add("Oct");
                            Month.add("Nov");
                            Month.add("Dec");
                            MyMonth = new ArrayAdapter<String>(AddDeworming.this,android.R.layout.simple_dropdown_item_1line,Month);
                            MyMonth.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            Months.setAdapter(MyMonth);
                            Months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String MonthName = parent.getItemAtPosition(position).toString();
                                    switch (MonthName){
                                        case "Jan":DBmonth = "01";break;
                                        case "Feb":DBmonth = "02";break;
                                        case "Mar":DBmonth = "03";break;
                                        case "Apr":DBmonth = "04";break;
                                        case "May":DBmonth = "05";break;
                                        case "Jun":DBmonth = "06";break;
                                        case "Jul":DBmonth = "07";break;
                                        case "Aug":DBmonth = "08";break;
                                        case "Sep":DBmonth = "09";break;
                                        case "Oct":DBmonth = "10";break;
                                        case "Nov":DBmonth = "11";break;
                                        case "Dec":DBmonth = "12";break;
                                        // The default passes the text through, so selecting the
                                        // numeric head entry such as "03" keeps DBmonth as "03"
                                        // instead of a placeholder.
                                        default:DBmonth = MonthName;break;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog closes only after every element has been processed.
                pd.dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError responce) {
                        pd.dismiss();
                    }
                });
        // 20-second timeout with 1 retry. A backoff multiplier of 1.0 keeps the retry at the same
        // 20 seconds.
        jreq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 1, 1.0f));
        RequestQueue queue= ((MyApplication) getApplication()).getRequestQueue();
        queue.add(jreq);
    }
    @Override
    public void onBackPressed(){
        Intent i = new Intent(AddDeworming.this,Deworming.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
