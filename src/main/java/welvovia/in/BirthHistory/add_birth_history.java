/*
 * Shows a form for a baby's birth record and the parents' details, prefilled with a birth date
 * fetched from the server, and posts the whole form back. onCreate fills every spinner from fixed
 * lists, resolves the user id from one of two local stores, and queues a JSON fetch whose callback
 * fills the baby's year field and rebuilds the day and month spinners. Selection listeners write
 * plain String fields; the Add click handler turns these into dates and a time, and getParams
 * later reads them into the POST body. Both requests read the shared url field and ProgressDialog,
 * so each must be set right before its request method runs.
 */
package welvovia.in.BirthHistory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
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

import welvovia.in.Chart.MainTab;
import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every form value in instance fields: spinners and radio groups push their current choice
 * into String fields as the user changes them, and the widgets themselves are only read for
 * EditText text when the form is submitted.
 */
public class add_birth_history extends AppCompatActivity {
    /**
     * Baby, mother and father date spinners, the time-of-birth spinners, and the five choice
     * spinners. SpDates and SpMonths get adapters only inside the profile fetch callback, so they
     * stay empty if that fetch does not succeed.
     */
    Spinner SpDates, SpMonths, spDatesMom, spMonthsmom,spDatesFather, spMonthsFather,
            SpTimeHr, SpTImeMin, SpTimeAmPm, spBloodGrup, delivery,birthorder,types,
            momBlood, Fatherblood;
    /**
     * Values last chosen in the spinners and radio groups. ptMomDate and PtFatherDate hold
     * two-digit text or the "Date" placeholder, MomMonth and FatherMon hold "01" to "12" or
     * "Month", and MyNicu, Mypregancy and Mylbw stay null until their radio group changes.
     */
    String ptDate, ptMomDate, DBmonth, Hours, Minits, AMPM, sex, MyNicu, Mypregancy, Mylbw,SelbloodGrop,
            motherDateOfBith,selDelivery,selBirthOrder,selType,selMobBlood,selFatherBlood,
            FatherDateOfBirth,PtFatherDate,FatherMon,MomMonth;
    /**
     * Backing lists for the spinner adapters; getDate and getMonth are rebuilt for each object in
     * the fetched profile array.
     */
    ArrayList<String> getDate, getMonth, getTimeHrs, getTimeMin, getTimeAmPms, MyBood,
            DeliveryList,BtOrderList,TypesList,MomBloodList,
            FatherBloodList,getMotherDate, getMotherMonth,getFatherDate, getFatherMonh;
    EditText birthweight, hospitalname, localtion, city, pincode, yearBaby,
            MotherName, MotherOcc, MotherMob, FatherName, FatherOcc, FatherMob,motherYr,FatherYr;
    ArrayAdapter<String> myDate, myMonths, MyTimeHrs, MyTimeMins, MyTimeAmPms, BoodGroupApp,
            DeliveryAdp,BtOrderAdp,TypesAdp,MobBloodAdt,FatherBloodAdp,MyMotherDate, MyMotherMonth,MyFatherMonth,MyFatherDate;
    RadioGroup gender, Nicu, pregancy, lbw;
    Button add;
    /**
     * Both local stores are built when the field is initialised, with this activity as their
     * context; onCreate queries them to find the user id.
     */
    tempdb Tdb= new tempdb(this);
    ImageButton left;
    DBFunction dbf=new DBFunction(this);
    /**
     * url is shared by both requests: onCreate sets it to the fetch address before
     * getPatientProfile, and the Add handler overwrites it with the save address before
     * addBirthHistory. DateOfBirth first holds the fetched value and is rebuilt on each Add.
     */
    String url,getuserId,DateOfBirth,TimeOfBirth;
    HashMap<String, String> map;
    ProgressDialog pd;
    /**
     * today is the device date at onCreate in yyyy-MM-dd form; currentDate and selectedDate hold
     * the parsed forms used by the future-date check in the Add handler.
     */
    String today;
    Date currentDate;
    Date selectedDate;
    /**
     * Sets up every spinner, list and listener, resolves the user id, queues the profile fetch
     * when online, and wires the Add button. The fetch runs asynchronously, so its callback fills
     * the baby's date only after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birth_history);

        // The header's back arrow jumps to MainTab. NEW_TASK with CLEAR_TASK removes the existing
        // task, so MainTab becomes its root and this form is not kept on the back stack.
        left=(ImageButton)findViewById(R.id.imgLeftBh);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(add_birth_history.this, MainTab.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });

        SpTimeHr = (Spinner)findViewById(R.id.spTimeHr);
        SpTImeMin = (Spinner)findViewById(R.id.spTImeMin);
        SpTimeAmPm = (Spinner)findViewById(R.id.spTimeAmPm);

        // Twelve-hour clock: hours run 01 to 12 and are paired with the Am/Pm spinner, so no 00
        // hour exists.
        getTimeHrs = new ArrayList<String>();
        getTimeHrs.add("01");getTimeHrs.add("02");getTimeHrs.add("03");
        getTimeHrs.add("04");getTimeHrs.add("05");getTimeHrs.add("06");
        getTimeHrs.add("07");getTimeHrs.add("08");getTimeHrs.add("09");
        getTimeHrs.add("10");getTimeHrs.add("11");getTimeHrs.add("12");
        MyTimeHrs = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getTimeHrs);
        MyTimeHrs
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        SpTimeHr.setAdapter(MyTimeHrs);
        // Android reports a spinner's initial selection through this listener after layout, so
        // Hours starts as "01" without any touch. The same holds for every listener-backed spinner
        // below, which gives each such String field its list's first value before the user picks
        // anything.
        SpTimeHr.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Hours = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Minutes come in five-minute steps, so only multiples of five can be recorded as the
        // birth minute.
        getTimeMin = new ArrayList<String>();
        getTimeMin.add("00");
        getTimeMin.add("05");
        getTimeMin.add("10");
        getTimeMin.add("15");
        getTimeMin.add("20");
        getTimeMin.add("25");
        getTimeMin.add("30");
        getTimeMin.add("35");
        getTimeMin.add("40");
        getTimeMin.add("45");
        getTimeMin.add("50");
        getTimeMin.add("55");
        MyTimeMins = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getTimeMin);
        MyTimeMins
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        SpTImeMin.setAdapter(MyTimeMins);
        SpTImeMin.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Minits = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // The labels are sent exactly as shown, so TimeOfBirth carries this capitalisation, for
        // example "07:35 Pm".
        getTimeAmPms = new ArrayList<String>();
        getTimeAmPms.add("Am");
        getTimeAmPms.add("Pm");
        MyTimeAmPms = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getTimeAmPms);
        MyTimeAmPms
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        SpTimeAmPm.setAdapter(MyTimeAmPms);
        SpTimeAmPm.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                AMPM = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Formatted in the device's default time zone, the same one the later parse uses, so the
        // string and the parsed Date agree on which day it is.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date myDates = new Date();
        today = timeStampFormat.format(myDates);
        // SpDates and SpMonths are only looked up here; their lists are built from the fetched
        // birth date in getPatientProfile.
        SpDates = (Spinner) findViewById(R.id.spDatesB);
        SpMonths = (Spinner) findViewById(R.id.spMonthsB);
        yearBaby=(EditText)findViewById(R.id.edYersB);

        spDatesMom = (Spinner) findViewById(R.id.spDatesMom);
        spMonthsmom = (Spinner) findViewById(R.id.spMonthsMom);
        motherYr = (EditText) findViewById(R.id.edYersMom);

        getMotherDate = new ArrayList<String>();
        // Index 0 is the "Date" placeholder; the Add handler treats it as no day chosen and then
        // leaves the mother's birth date empty.
        getMotherDate.add("Date");
        getMotherDate.add("01");
        getMotherDate.add("02");
        getMotherDate.add("03");
        getMotherDate.add("04");
        getMotherDate.add("05");
        getMotherDate.add("06");
        getMotherDate.add("07");
        getMotherDate.add("08");
        getMotherDate.add("09");
        getMotherDate.add("10");
        getMotherDate.add("11");
        getMotherDate.add("12");
        getMotherDate.add("13");
        getMotherDate.add("14");
        getMotherDate.add("15");
        getMotherDate.add("16");
        getMotherDate.add("17");
        getMotherDate.add("18");
        getMotherDate.add("19");
        getMotherDate.add("20");
        getMotherDate.add("21");
        getMotherDate.add("22");
        getMotherDate.add("23");
        getMotherDate.add("24");
        getMotherDate.add("25");
        getMotherDate.add("26");
        getMotherDate.add("27");
        getMotherDate.add("28");
        getMotherDate.add("29");
        getMotherDate.add("30");
        getMotherDate.add("31");
        MyMotherDate = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getMotherDate);
        MyMotherDate
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spDatesMom.setAdapter(MyMotherDate);

        spDatesMom.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int index, long above) {
                // Stores the raw label, so ptMomDate is "Date" until a real day is chosen; it is
                // then used verbatim as the day part of the mother's birth date.
                ptMomDate = parent.getItemAtPosition(index).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        getMotherMonth = new ArrayList<String>();
        // "Month" at index 0 is the placeholder that the switch below turns into the "Month"
        // sentinel.
        getMotherMonth.add("Month");
        getMotherMonth.add("Jan");
        getMotherMonth.add("Feb");
        getMotherMonth.add("Mar");
        getMotherMonth.add("Apr");
        getMotherMonth.add("May");
        getMotherMonth.add("Jun");
        getMotherMonth.add("Jul");
        getMotherMonth.add("Aug");
        getMotherMonth.add("Sep");
        getMotherMonth.add("Oct");
        getMotherMonth.add("Nov");
        getMotherMonth.add("Dec");
        MyMotherMonth = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getMotherMonth);
        MyMotherMonth
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spMonthsmom.setAdapter(MyMotherMonth);


        spMonthsmom.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int motherF, long motherS) {
                String MonthName = parent.getItemAtPosition(motherF).toString();
                // Turns the abbreviation into the two-digit month used in yyyy-MM-dd, for example
                // "Mar" gives "03". The default branch catches the placeholder, so MomMonth stays
                // "Month" until a real month is picked, and the Add handler tests for exactly that
                // text.
                switch (MonthName) {
                    case "Jan":
                        MomMonth = "01";
                        break;
                    case "Feb":
                        MomMonth = "02";
                        break;
                    case "Mar":
                        MomMonth = "03";
                        break;
                    case "Apr":
                        MomMonth = "04";
                        break;
                    case "May":
                        MomMonth = "05";
                        break;
                    case "Jun":
                        MomMonth = "06";
                        break;
                    case "Jul":
                        MomMonth = "07";
                        break;
                    case "Aug":
                        MomMonth = "08";
                        break;
                    case "Sep":
                        MomMonth = "09";
                        break;
                    case "Oct":
                        MomMonth = "10";
                        break;
                    case "Nov":
                        MomMonth = "11";
                        break;
                    case "Dec":
                        MomMonth = "12";
                        break;
                    default:
                        MomMonth = "Month";
                        break;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The father's day spinner, month spinner and year field mirror the mother's, with the
        // same "Date" and "Month" placeholders at index 0.
        spDatesFather = (Spinner) findViewById(R.id.spDatesF);
        spMonthsFather = (Spinner) findViewById(R.id.spMonthsF);
        FatherYr = (EditText) findViewById(R.id.edYersF);

        getFatherDate = new ArrayList<String>();
        getFatherDate.add("Date");
        getFatherDate.add("01");
        getFatherDate.add("02");
        getFatherDate.add("03");
        getFatherDate.add("04");
        getFatherDate.add("05");
        getFatherDate.add("06");
        getFatherDate.add("07");
        getFatherDate.add("08");
        getFatherDate.add("09");
        getFatherDate.add("10");
        getFatherDate.add("11");
        getFatherDate.add("12");
        getFatherDate.add("13");
        getFatherDate.add("14");
        getFatherDate.add("15");
        getFatherDate.add("16");
        getFatherDate.add("17");
        getFatherDate.add("18");
        getFatherDate.add("19");
        getFatherDate.add("20");
        getFatherDate.add("21");
        getFatherDate.add("22");
        getFatherDate.add("23");
        getFatherDate.add("24");
        getFatherDate.add("25");
        getFatherDate.add("26");
        getFatherDate.add("27");
        getFatherDate.add("28");
        getFatherDate.add("29");
        getFatherDate.add("30");
        getFatherDate.add("31");
        MyFatherDate = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getFatherDate);
        MyFatherDate
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spDatesFather.setAdapter(MyFatherDate);

        spDatesFather.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long f) {
                // Raw label, "Date" until a day is picked; used verbatim as the day part of
                // FatherDateOfBirth.
                PtFatherDate = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        getFatherMonh = new ArrayList<String>();
        getFatherMonh.add("Month");
        getFatherMonh.add("Jan");
        getFatherMonh.add("Feb");
        getFatherMonh.add("Mar");
        getFatherMonh.add("Apr");
        getFatherMonh.add("May");
        getFatherMonh.add("Jun");
        getFatherMonh.add("Jul");
        getFatherMonh.add("Aug");
        getFatherMonh.add("Sep");
        getFatherMonh.add("Oct");
        getFatherMonh.add("Nov");
        getFatherMonh.add("Dec");
        MyFatherMonth = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getFatherMonh);
        MyFatherMonth
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spMonthsFather.setAdapter(MyFatherMonth);


        spMonthsFather.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int fatherF, long fatherS) {
                String MonthName = parent.getItemAtPosition(fatherF).toString();
                // Same mapping as the mother's month, for example "Nov" gives "11"; the
                // placeholder falls to default and leaves FatherMon as "Month".
                switch (MonthName) {
                    case "Jan":
                        FatherMon = "01";
                        break;
                    case "Feb":
                        FatherMon = "02";
                        break;
                    case "Mar":
                        FatherMon = "03";
                        break;
                    case "Apr":
                        FatherMon = "04";
                        break;
                    case "May":
                        FatherMon = "05";
                        break;
                    case "Jun":
                        FatherMon = "06";
                        break;
                    case "Jul":
                        FatherMon = "07";
                        break;
                    case "Aug":
                        FatherMon = "08";
                        break;
                    case "Sep":
                        FatherMon = "09";
                        break;
                    case "Oct":
                        FatherMon = "10";
                        break;
                    case "Nov":
                        FatherMon = "11";
                        break;
                    case "Dec":
                        FatherMon = "12";
                        break;
                    default:
                        FatherMon = "Month";
                        break;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Finds the user id. Rows in the temporary store win and supply it under "kid"; otherwise
        // the user table supplies it under "kpatientId". With neither, getuserId stays null, which
        // string concatenation turns into the text "null" in the fetch address and checkParams
        // turns into an empty kuser value on save.
        int t=Tdb.countTemDb();
        if(t>0)
        {
            map=Tdb.getAllUserPass();
            getuserId=map.get("kid");
        }
        else
        {
            int a=dbf.CountUser();
            if(a>0)
            {
                map=dbf.getUser();
                getuserId=map.get("kpatientId");
            }
        }
        // Without an active network only a toast is shown: no fetch is queued, so the baby's date
        // spinners stay empty and pd is not created until Add is pressed.
        if (!isNetworkAvailable())
        {
            Toast.makeText(this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // pd must exist before getPatientProfile runs, because that method shows it at once
            // and both of its callbacks dismiss it.
            pd = new ProgressDialog(this);
            pd.setMessage("Loading Please wait...");
            pd.setCancelable(false);
            // The user id is appended as the kuser query value as it stands, with no encoding. url
            // has to be set before the call because getPatientProfile builds its request from this
            // field.
            url="https://clinicportal.example/android-json-v3/Birth/get_patient_details.php?kuser="+getuserId;
            getPatientProfile();

        }
        // Volley delivers the fetch response on the main thread, so it cannot run before onCreate
        // returns, and every view looked up below is assigned before any callback or click can use
        // it.
        add=(Button)findViewById(R.id.btnAddBH);

        birthweight=(EditText)findViewById(R.id.edBirthWeight);
        hospitalname=(EditText)findViewById(R.id.edHospitalName);
        localtion=(EditText)findViewById(R.id.edLocation);
        city=(EditText)findViewById(R.id.edCity);
        pincode=(EditText)findViewById(R.id.edPinCode);
        MotherName=(EditText)findViewById(R.id.edMotherName);
        MotherOcc=(EditText)findViewById(R.id.edMotherOcc);
        MotherMob=(EditText)findViewById(R.id.edMotherMob);
        FatherName=(EditText)findViewById(R.id.edFatuerName);
        FatherOcc=(EditText)findViewById(R.id.edFatherOcc);
        FatherMob=(EditText)findViewById(R.id.edFatherMob);

        spBloodGrup=(Spinner)findViewById(R.id.spBloodGrup);

        delivery=(Spinner)findViewById(R.id.spDelivery);
        birthorder=(Spinner)findViewById(R.id.spBirthOrder);
        types=(Spinner)findViewById(R.id.spBirthType);
        momBlood=(Spinner)findViewById(R.id.spMotherBloodGroup);
        Fatherblood=(Spinner)findViewById(R.id.spFatherBloodGroup);

        // Fourteen fixed blood group labels, sent exactly as written; the mother's and father's
        // lists below hold the same entries in the same order.
        MyBood=new ArrayList<String>();
        MyBood.add("A1+ve");
        MyBood.add("A1-ve");
        MyBood.add("A1B+ve");
        MyBood.add("A1B-ve");
        MyBood.add("A2+ve");
        MyBood.add("A2-ve");
        MyBood.add("A2B+ve");
        MyBood.add("A2B-ve");
        MyBood.add("B+ve");
        MyBood.add("B-ve");
        MyBood.add("B1+ve");
        MyBood.add("B1-ve");
        MyBood.add("o+ve");
        MyBood.add("o-ve");
        BoodGroupApp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, MyBood);
        BoodGroupApp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBloodGrup.setAdapter(BoodGroupApp);
        // Because the initial selection is reported after layout, SelbloodGrop holds "A1+ve"
        // unless the user changes it.
        spBloodGrup.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                SelbloodGrop = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        gender = (RadioGroup) findViewById(R.id.rbGender);
        Nicu = (RadioGroup) findViewById(R.id.rbNICU);
        pregancy = (RadioGroup) findViewById(R.id.rbPregnancy);
        lbw = (RadioGroup) findViewById(R.id.rbLBW);
        // sex is preset to "Male" because a RadioGroup listener fires only on changes. MyNicu,
        // Mypregancy and Mylbw get no preset and stay null until touched, and checkParams later
        // sends them as empty strings.
        sex="Male";
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                          {
                                              public void onCheckedChanged(RadioGroup group, int checkedId)
                                              {
                                                  // Any id other than radio0 means Female, including
                                                  // -1, which RadioGroup passes when its check is
                                                  // cleared.
                                                  if (checkedId == R.id.radio0)
                                                      sex = "Male";
                                                  else
                                                      sex = "Female";
                                              }
                                          }
        );
        Nicu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                        {
                                            public void onCheckedChanged(RadioGroup group, int checkedId)
                                            {
                                                // Only the yes button maps to "Yes"; any other id,
                                                // including a cleared group, maps to "No".
                                                if (checkedId == R.id.rbNICUyes)
                                                    MyNicu = "Yes";
                                                else
                                                    MyNicu = "No";
                                            }
                                        }
        );

        pregancy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                            {
                                                public void onCheckedChanged(RadioGroup group, int checkedId)
                                                {
                                                    // The full-term button gives "Full Term"; every
                                                    // other id gives "Pre Term".
                                                    if (checkedId == R.id.rbPregnancyFull)
                                                        Mypregancy = "Full Term";
                                                    else
                                                        Mypregancy = "Pre Term";
                                                }
                                            }
        );
        lbw.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                       {
                                           public void onCheckedChanged(RadioGroup group, int checkedId)
                                           {
                                               // The normal button gives "Normal"; every other id
                                               // gives "Low".
                                               if (checkedId == R.id.rbLBWNormal)
                                                   Mylbw = "Normal";
                                               else
                                                   Mylbw = "Low";
                                           }
                                       }
        );



        DeliveryList = new ArrayList<String>();
        // Labels are sent verbatim as kdelivery, so their spelling is exactly what the save
        // request carries.
        DeliveryList.add("Natural");
        DeliveryList.add("Cesarean");
        DeliveryList.add("Vaccum");
        DeliveryList.add("Forceps");
        DeliveryList.add("Others");
        DeliveryAdp = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, DeliveryList);
        DeliveryAdp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        delivery.setAdapter(DeliveryAdp);
        delivery.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selDelivery = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        BtOrderList = new ArrayList<String>();
        // Birth order stops at 5th; the chosen label goes out as kbirthorder.
        BtOrderList.add("1st");
        BtOrderList.add("2nd");
        BtOrderList.add("3rd");
        BtOrderList.add("4th");
        BtOrderList.add("5th");
        BtOrderAdp = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, BtOrderList);
        BtOrderAdp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthorder.setAdapter(BtOrderAdp);
        birthorder.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selBirthOrder = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        TypesList = new ArrayList<String>();
        // Three birth types; the chosen label goes out as kbirthtype.
        TypesList.add("Single");
        TypesList.add("Twin");
        TypesList.add("Triplet");
        TypesAdp = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, TypesList);
        TypesAdp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        types.setAdapter(TypesAdp);
        types.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selType = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });



        // Same fourteen labels as MyBood; the choice is sent as kmotherblood.
        MomBloodList = new ArrayList<String>();
        MomBloodList.add("A1+ve");
        MomBloodList.add("A1-ve");
        MomBloodList.add("A1B+ve");
        MomBloodList.add("A1B-ve");
        MomBloodList.add("A2+ve");
        MomBloodList.add("A2-ve");
        MomBloodList.add("A2B+ve");
        MomBloodList.add("A2B-ve");
        MomBloodList.add("B+ve");
        MomBloodList.add("B-ve");
        MomBloodList.add("B1+ve");
        MomBloodList.add("B1-ve");
        MomBloodList.add("o+ve");
        MomBloodList.add("o-ve");
        MobBloodAdt = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, MomBloodList);
        MobBloodAdt
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        momBlood.setAdapter(MobBloodAdt);
        momBlood.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selMobBlood = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Same list again for the father; the choice is sent as kfatherblood.
        FatherBloodList = new ArrayList<String>();
        FatherBloodList.add("A1+ve");
        FatherBloodList.add("A1-ve");
        FatherBloodList.add("A1B+ve");
        FatherBloodList.add("A1B-ve");
        FatherBloodList.add("A2+ve");
        FatherBloodList.add("A2-ve");
        FatherBloodList.add("A2B+ve");
        FatherBloodList.add("A2B-ve");
        FatherBloodList.add("B+ve");
        FatherBloodList.add("B-ve");
        FatherBloodList.add("B1+ve");
        FatherBloodList.add("B1-ve");
        FatherBloodList.add("o+ve");
        FatherBloodList.add("o-ve");
        FatherBloodAdp = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, FatherBloodList);
        FatherBloodAdp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Fatherblood.setAdapter(FatherBloodAdp);
        Fatherblood.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selFatherBlood = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        // Add runs these steps in order: require a baby year, build the parents' dates, build the
        // baby's time and date, reject a date after today, and then show pd, switch url to the
        // save address and post.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BabyYr = yearBaby.getText().toString().trim();
                String MomYr = motherYr.getText().toString().trim();
                String FaYr = FatherYr.getText().toString().trim();
                String MomMob = MotherMob.getText().toString().trim();
                String FaMob = FatherMob.getText().toString().trim();
                // matches("") is a whole-string regex test, so it is true only for empty text;
                // after trim, a field holding only spaces also counts as empty.
                if (BabyYr.matches("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Baby Birth Year", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                } else {

                    // A parent's date is sent only when year, day and month are all set; any
                    // missing part leaves it empty rather than sending a partial date. Example:
                    // year "1990", MomMonth "03" and ptMomDate "07" give "1990-03-07". The
                    // placeholder tests rely on the listeners having stored "Date" and "Month" at
                    // layout.
                    if (MomYr.matches("")) {
                        motherDateOfBith = "";

                    } else if (ptMomDate.matches("Date")) {
                        motherDateOfBith = "";

                    } else if (MomMonth.matches("Month")) {
                        motherDateOfBith = "";

                    } else {
                        motherDateOfBith = motherYr.getText().toString().trim() + "-" + MomMonth + "-" + ptMomDate;
                    }

                    // Same rule for the father: a year plus a real day and month gives yyyy-MM-dd,
                    // and anything less gives an empty string.
                    if (FaYr.matches("")) {
                        FatherDateOfBirth = "";

                    } else if (PtFatherDate.matches("Date")) {
                        FatherDateOfBirth = "";

                    } else if (FatherMon.matches("Month")) {
                        FatherDateOfBirth = "";

                    } else {
                        FatherDateOfBirth = FatherYr.getText().toString().trim() + "-" + FatherMon + "-" + PtFatherDate;
                    }

                    // Example: Hours "07", Minits "35" and AMPM "Pm" give "07:35 Pm". The time is
                    // not validated; each part comes from a fixed list.
                    TimeOfBirth = Hours + ":" + Minits + " " + AMPM;
                    // DBmonth and ptDate start as the fetched parts and change only when the user
                    // picks a new day or month. Example: kdob "2016-03-07" with no changes
                    // rebuilds "2016-03-07", and picking "Nov" then gives "2016-11-07".
                    DateOfBirth = yearBaby.getText().toString().trim() + "-" + DBmonth + "-" + ptDate;


                    //Check Date


                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // SimpleDateFormat is lenient by default, so an impossible day rolls over
                    // instead of failing: day 31 in month 02 parses as a day early in the next
                    // month and is then compared like any other date.
                    try {
                        currentDate = dateFormat.parse(today);
                        selectedDate = dateFormat.parse(DateOfBirth);
                    } catch (ParseException e) {
                        // A parse failure only prints the trace; control still reaches the check
                        // below with whatever the date fields hold.
                        e.printStackTrace();
                    }

                    // today was parsed to midnight and the birth date also has no time, so a birth
                    // dated today compares as 0 and is accepted. Only a date after today is
                    // rejected. The bound is the day onCreate ran, not the day Add is pressed.
                    // With no birth date loaded the day or month is null and nothing parses.
                    if (selectedDate == null || selectedDate.compareTo(currentDate) > 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please check the Date of Birth.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    } else {
                        // A new dialog is made for each submission and shown before the request is
                        // queued; the save callbacks dismiss it.
                        pd = new ProgressDialog(add_birth_history.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);
                        pd.show();

                        // Overwrites the fetch address. addBirthHistory reads url when it builds
                        // its request, so this assignment must come first.
                        url = "https://clinicportal.example/android-json-v3/Birth/add_birth_history.php";

                        addBirthHistory();
                    }


                }

            }
        });

    }

    /**
     * Posts every form field as form parameters to url. It makes one attempt with a 2500 ms
     * timeout, no retries and backoff 1.0, so a timeout goes straight to the error listener. A
     * body of exactly "1" counts as saved and leads to GCMActivity; any other body shows a failure
     * toast and keeps the form on screen.
     */
    private void addBirthHistory() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // matches("1") is a full-string regex match, so "1" passes but "1"
                        // followed by a newline or preceded by a space does not.
                        if(response.matches("1"))
                        {
                            Toast.makeText(add_birth_history.this, "Successfully Saved", Toast.LENGTH_LONG).show();
                            // After a save the task is cleared and GCMActivity becomes its root,
                            // so back cannot return to the submitted form.
                            Intent c = new Intent(add_birth_history.this, GCMActivity.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);

                        }
                        else
                        {
                            Toast.makeText(add_birth_history.this, "Something went wrong.. try again",  Toast.LENGTH_LONG).show();
                        }
                        // Dismissed on both branches so the non-cancelable dialog never stays up
                        // after an answer.
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and HTTP errors all land here; the raw error
                        // text is shown and pd is dismissed so the user can press Add again.
                        Toast.makeText(add_birth_history.this, error.toString(), Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }
                })
        {
            // Volley calls this when it encodes the request body, so the values are read at that
            // point, not when addBirthHistory is called. Text fields are sent untrimmed, and the
            // keys are the names the save request carries.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kuser", getuserId);
                params.put("kdelivery", selDelivery);
                params.put("kdob", DateOfBirth);
                params.put("ktimebirth", TimeOfBirth);
                params.put("kbirthweight", birthweight.getText().toString());
                params.put("kgender", sex);
                params.put("kbirthorder", selBirthOrder);
                params.put("kbirthtype", selType);
                params.put("knuic", MyNicu);
                params.put("kpergancy", Mypregancy);
                params.put("klbw", Mylbw);
                params.put("bloodgroup", SelbloodGrop);
                params.put("khospitalname", hospitalname.getText().toString());
                params.put("klocation", localtion.getText().toString());
                params.put("kcity", city.getText().toString());
                params.put("kpincode", pincode.getText().toString());
                params.put("kmothername", MotherName.getText().toString());
                params.put("kmotherdob", motherDateOfBith);
                params.put("kmotherOcc", MotherOcc.getText().toString());
                params.put("kmotherblood", selMobBlood);
                params.put("kmothermob", MotherMob.getText().toString());
                params.put("kfathername", FatherName.getText().toString());
                params.put("kfatherdob", FatherDateOfBirth);
                params.put("kfatherocc", FatherOcc.getText().toString());
                params.put("kfatherblood", selFatherBlood);
                params.put("kfathermob", FatherMob.getText().toString());

                // Every value passes through checkParams so that unset selections and a missing
                // user id go out as empty strings instead of null.
                return checkParams(params);
            }

            // Replaces null values with empty strings before sending
            private Map<String, String> checkParams(Map<String, String> map){
                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so putting during this iteration does not throw ConcurrentModificationException.
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String, String> pairs = it.next();
                    if(pairs.getValue()==null){
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };

        // pd stays up until the answer arrives; the response listeners dismiss it.

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2500,
                0,
                1.0f));
        // Uses the request queue held by the application object; the cast requires this activity
        // to run under MyApplication.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the patient profile as a JSON array and prefills the baby's birth date from each
     * object's "kdob" value. It shows pd first; pd is dismissed once the array is processed or the
     * request fails. Each object overwrites the fields and spinner lists set by the one before, so
     * the last object wins, and an empty array changes nothing.
     */
    private void getPatientProfile() {

        pd.show();

        // This constructor, given only a url, issues a GET; url must already hold the fetch
        // address with the kuser value.
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                for (int i = 0; i < responce.length(); i++)
                {
                    try
                    {
                        JSONObject jo = responce.getJSONObject(i);
                        // A missing "kdob" key throws JSONException, which is caught below and
                        // skips only this object.
                        DateOfBirth=jo.getString("kdob");

                        // Splits on "-": "2016-03-07" gives year "2016", month "03" and day "07".
                        String[] items1 = DateOfBirth.split("-");

                        // The year goes straight into the editable field; the month and day go
                        // into the fields that the Add handler uses to rebuild DateOfBirth.
                        yearBaby.setText(items1[0]);
                        DBmonth=items1[1];
                        ptDate=items1[2];


                        // The fetched day sits first, so it is the initial selection and shows
                        // without any touch. It then appears again among 01 to 31, and either
                        // entry yields the same value.
                        getDate = new ArrayList<String>();
                        getDate.add(ptDate);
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
                        myDate = new ArrayAdapter<String>(add_birth_history.this,
                                android.R.layout.simple_dropdown_item_1line, getDate);
                        myDate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        SpDates.setAdapter(myDate);
                        // Replaces ptDate with the picked label; the initial selection after
                        // layout sets it to the fetched day again.
                        SpDates.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                                ptDate = parent.getItemAtPosition(position).toString();
                                if (ptDate.matches("Date")) {
                                    Toast toast = Toast.makeText(add_birth_history.this, "Please select Date", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                        getMonth = new ArrayList<String>();
                        // The fetched month goes first in its numeric form, for example "03",
                        // ahead of the abbreviations.
                        getMonth.add(DBmonth);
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
                        myMonths = new ArrayAdapter<String>(add_birth_history.this,
                                android.R.layout.simple_dropdown_item_1line, getMonth);
                        myMonths.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        SpMonths.setAdapter(myMonths);
                        SpMonths.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v, int fatherF, long fatherS) {
                                String MonthName = parent.getItemAtPosition(fatherF).toString();
                                // No case matches the numeric first item and there is no default,
                                // so selecting it leaves DBmonth as fetched. Picking an
                                // abbreviation stores its two-digit number, for example "Aug"
                                // gives "08".
                                switch (MonthName) {
                                    case "Jan":
                                        DBmonth = "01";
                                        break;
                                    case "Feb":
                                        DBmonth = "02";
                                        break;
                                    case "Mar":
                                        DBmonth = "03";
                                        break;
                                    case "Apr":
                                        DBmonth = "04";
                                        break;
                                    case "May":
                                        DBmonth = "05";
                                        break;
                                    case "Jun":
                                        DBmonth = "06";
                                        break;
                                    case "Jul":
                                        DBmonth = "07";
                                        break;
                                    case "Aug":
                                        DBmonth = "08";
                                        break;
                                    case "Sep":
                                        DBmonth = "09";
                                        break;
                                    case "Oct":
                                        DBmonth = "10";
                                        break;
                                    case "Nov":
                                        DBmonth = "11";
                                        break;
                                    case "Dec":
                                        DBmonth = "12";
                                        break;

                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                    } catch (JSONException e) {
                        // Printed and skipped; the loop goes on with the next object.
                        e.printStackTrace();
                    }
                }
                // Dismissed once after the loop, whether or not any object was usable.
                pd.dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError responce)
                    {
                        // A timeout with no network response shows the connection toast. Other
                        // failures, and errors that carry a server response, show a general one.
                        // This is an exact class comparison, so subclasses of TimeoutError do
                        // not match.
                        if (responce.networkResponse == null && responce.getClass().equals(TimeoutError.class))
                        {
                            Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                        else
                        {
                            Toast.makeText(add_birth_history.this, "Something went wrong.. try again",  Toast.LENGTH_LONG).show();
                        }
                        // Dismissed on both toast branches so the dialog shown by
                        // getPatientProfile always closes.
                        pd.dismiss();
                    }
                }
        );

        // pd stays up until the answer arrives; the response listeners dismiss it.
        RequestQueue rQueue = ((MyApplication) getApplication()).getRequestQueue();
        // Queued on the shared application queue; onCreate returns right after, and the response
        // arrives later on the main thread.
        rQueue.add(jreq);

    }

    /**
     * True when the system reports any active network. It does not ask whether that network is
     * connected or whether the server can be reached; such failures surface later through the
     * request error listeners.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager= (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo!=null;
    }
    /**
     * Back does not call super; it clears the task and starts GCMActivity instead, so back leads
     * there while the header arrow leads to MainTab.
     */
    @Override
    public void onBackPressed()
    {
        Intent c = new Intent(this, GCMActivity.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
