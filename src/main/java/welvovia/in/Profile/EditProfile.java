/*
 * Lets a user edit their profile. On start it fetches the stored profile as a JSON array for the
 * user id passed in the launching intent, fills the text fields and builds the gender, blood
 * group, day and month spinners, whose listeners keep the chosen values in fields. A location
 * button fills the address fields from a GPSService fix. Save validates the form, joins year,
 * month and day into a birth date and posts the fields to the server; on a success reply it
 * updates the local ProfileDB and tempdb records and opens MyProfile. Both requests read the
 * shared url and pd fields, so each is set just before its request starts.
 */
package welvovia.in.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.ProfileDB;
import welvovia.in.Database.tempdb;
import welvovia.in.GCMActivity;
import welvovia.in.GPSService;
import welvovia.in.MyApplication;
import welvovia.in.R;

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
 * Expects the launching intent to carry a user id under kuser and a doctor id under kdoc; the user
 * id keys the profile fetch, the update request and both local stores.
 */
public class EditProfile extends Activity {
    EditText patientName;
    EditText Country;
    EditText email;
    EditText mobile;
    EditText occupation;
    EditText Address;
    EditText Pincode;
    EditText Location;
    EditText City;
    EditText yrs;
    EditText state;
    Spinner gender;
    Spinner bloodGroup;
    Spinner EdDay;
    Spinner EdMonth;
    ArrayAdapter<String> genders;
    ArrayAdapter<String> bloodlist;
    ArrayAdapter<String> myDate;
    ArrayAdapter<String> myMonths;
    ArrayList<String> BloodGroups;
    ArrayList<String> getDate;
    ArrayList<String> getMonth;
    ArrayList<String> genList;
    /**
     * Gender read from the server, used as the first gender spinner entry; it keeps this
     * placeholder text only if no profile object is read.
     */
    String getGender = "Choose your Gender";
    String getUser;
    String doctorId;
    /**
     * getblood and getgens hold the last spinner choice that is not a placeholder and are what the
     * update request and local stores receive; they stay null until such a choice is reported.
     */
    String getblood;
    String getgens;
    String mybloodgroup;
    /**
     * Current gender spinner text; it starts as the placeholder, so Save refuses until the spinner
     * reports a selection.
     */
    String mygender = "Choose your Gender";
    String dateofbirth;
    /**
     * Day and two-digit month used to build the birth date; the literals Date and Month mean not
     * chosen, and Save checks for them.
     */
    String ptDate;
    String DBmonth;
    String mylatitude;
    String mylongitude;
    HashMap<String, String> map;
    double latitude;
    double longitude;

    /**
     * Stored blood group from the profile; empty means none, which gives the blood spinner a
     * placeholder first entry.
     */
    String bloodGrop = "";
    Button Save;
    ImageButton left;
    LinearLayout EditBack;
    ImageButton LocationFinder;
    Date selectedDate;
    Date currentDate;
    String today;
    /**
     * Endpoint for the next request, shared by both request methods and set right before each one
     * is called.
     */
    String url;
    /**
     * Address pieces from the last GPS fix, empty until the location button succeeds.
     */
    String street = "";
    String states = "";
    String myState = "";
    String mycity = "";
    String pin = "";
    String mycountry = "";

    /**
     * Local stores built with this activity as context, written only after the server accepts a
     * save.
     */
    ProfileDB prDb = new ProfileDB(this);
    DBFunction dbf = new DBFunction(this);
    /**
     * Progress dialog for the running request; each request start replaces it, and both listeners
     * of a request dismiss it.
     */
    ProgressDialog pd;
    tempdb tpm = new tempdb(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Today's date as yyyy-MM-dd, kept in the today field.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date myDates = new Date();
        today = timeStampFormat.format(myDates);
        getUser = getIntent().getStringExtra("kuser");
        doctorId = getIntent().getStringExtra("kdoc");
        gender = (Spinner) findViewById(R.id.spGendersPf);
        bloodGroup = (Spinner) findViewById(R.id.spBloodGroubPf);
        Country = (EditText) findViewById(R.id.edCountryPf);
        patientName = (EditText) findViewById(R.id.edPatientNamePf);
        email = (EditText) findViewById(R.id.edEmailPf);
        mobile = (EditText) findViewById(R.id.edMobilePf);
        occupation = (EditText) findViewById(R.id.edoccupationPf);
        Address = (EditText) findViewById(R.id.edAddressPf);
        state = (EditText) findViewById(R.id.edStatePf);
        Location = (EditText) findViewById(R.id.edLocationPf);
        City = (EditText) findViewById(R.id.edCityPf);
        Pincode = (EditText) findViewById(R.id.epPincodePf);
        LocationFinder = (ImageButton) findViewById(R.id.imgLocation);
        Save = (Button) findViewById(R.id.btnSavePf);
        EdDay = (Spinner) findViewById(R.id.spDatesEd);
        EdMonth = (Spinner) findViewById(R.id.spMonthsEd);
        yrs = (EditText) findViewById(R.id.edYersEd);
        left = (ImageButton) findViewById(R.id.imgLeft);
        // The back arrow, the header layout and the system back key all open GCMActivity as a new
        // task with the old one cleared, so this screen is not returned to.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(EditProfile.this, GCMActivity.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        EditBack = (LinearLayout) findViewById(R.id.layoutEditBack);
        EditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(EditProfile.this, GCMActivity.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        LocationFinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new GPSService is made per click and closed once its values are read; without
                // a fix only a toast appears and the fields stay as they were.
                GPSService mGPSService = new GPSService(EditProfile.this);
                mGPSService.getLocation();
                if (!mGPSService.isLocationAvailable) {
                    Toast.makeText(EditProfile.this, "Your location is not available, please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    latitude = mGPSService.getLatitude();
                    longitude = mGPSService.getLongitude();
                    mylatitude = Double.toString(latitude);
                    mylongitude = Double.toString(longitude);
                    street = mGPSService.getStreet();
                    states = mGPSService.getState();
                    myState = mGPSService.getMyState();
                    mycity = mGPSService.getCity();
                    pin = mGPSService.getPin();
                    mycountry = mGPSService.getCountry();
                    mGPSService.closeGPS();
                    Location.setText(street+" "+states);
                    // Each loop pass overwrites the field, so only the last comma-separated piece
                    // remains; a state value of A,B shows B.
                    String[] items = myState.split(",");
                    for (String item : items) {
                        state.setText(item);
                    }
                    // City keeps the first whitespace-separated word, then its last comma piece:
                    // for Pune, MH the word is Pune, and splitting it on the comma gives just
                    // Pune, since split drops trailing empty strings.
                    String mycitys = mycity.split("\\s+")[0];
                    String[] itemscity = mycitys.split(",");

                    for (String itemCity : itemscity) {
                        City.setText(itemCity);
                    }
                    // getMyCountry ends as the last comma piece of the country text, the same rule
                    // used for state and city.
                    String getMyCountry = null;
                    String[] itemsCountry = mycountry.split(",");

                    for (String itemCon : itemsCountry) {
                        getMyCountry =itemCon;
                    }
                    // The full address joins street, state text, country, the raw state value, the
                    // city word and the pin, separated by spaces and one comma.
                    Address.setText(street+ " "+ states + ", " + getMyCountry+" "+myState +" "+mycitys+" "+pin);
                    Pincode.setText(pin);
                }

            }
        });

        // Until a GPS fix, latitude and longitude hold the field default 0.0, so the update
        // request sends 0.0 for both.
        mylatitude = Double.toString(latitude);
        mylongitude = Double.toString(longitude);
        // Without an active network the profile is not fetched at all, so the form stays empty and
        // the day and month spinners get no adapter.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
        } else {
            pd = new ProgressDialog(this);
            pd.setMessage("Loading Please wait...");
            pd.setCancelable(false);
            // The profile URL carries the user id as the kuser query parameter; getPatientProfile
            // reads url and pd, so both are set before it is called.
            url = "https://clinic-portal.example/android-json-v3/Family/get-my-profile.php?kuser=" + getUser;
            getPatientProfile();
        }
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each shown as a field error
                // or toast: name, gender, day, month, mobile, mobile length, then year.
                String name = patientName.getText().toString();
                String mobiles = mobile.getText().toString();
                String year = yrs.getText().toString();

                if (name.matches("")) {
                    patientName.setError("Enter Patient Name");
                } else if (mygender.matches("Choose your Gender")) {
                    Toast.makeText(EditProfile.this, "Please choose your Gender", Toast.LENGTH_SHORT).show();
                } else if (ptDate.matches("Date")) {
                    Toast.makeText(EditProfile.this, "Please select the Date", Toast.LENGTH_SHORT).show();
                } else if (DBmonth.matches("Month")) {
                    Toast.makeText(EditProfile.this, "Please select the Month", Toast.LENGTH_SHORT).show();
                } else if (mobiles.matches("")) {
                    mobile.setError("Enter your mobile number");
                } else if (mobiles.length() != 10) {
                    mobile.setError("Invalid Mobile No");
                }  else if (year.matches("")) {
                    yrs.setError("Enter the year");
                } else {
                    // Builds the birth date as year-month-day: year 1990, March chosen and day 15
                    // give 1990-03-15, while an unchanged month keeps the stored two-digit value.
                    dateofbirth = yrs.getText().toString().trim()+"-"+DBmonth+"-"+ptDate;
                    pd = new ProgressDialog(EditProfile.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    url = "https://clinic-portal.example/android-json-v3/Family/update-user-profile.php";
                    AddPadtitions();
                }
            }
        });


    }

    /**
     * Posts the edited profile and reacts to the reply; it reads url and pd, which the Save
     * listener sets first, and getParams reads every form field when the request is sent.
     */
    private void AddPadtitions() {
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact text success, ignoring surrounding whitespace, counts as
                        // saved; any other body is shown to the user as a toast.
                        if(response.trim().equals("success")){
                            // The local profile row is updated only when ProfileDB counts one or
                            // more entries for this user, and only nine fields are copied, not the
                            // whole form.
                            int a = prDb.CounFamily(getUser);
                            if (a>0){
                                map = new HashMap<String, String>();
                                map.put("kpatientid",getUser);
                                map.put("kpatientname", patientName.getText().toString());
                                map.put("koccupation", occupation.getText().toString());
                                map.put("kgender", getgens);
                                map.put("kdob", dateofbirth);
                                map.put("kBloodGroup", getblood);
                                map.put("kAddress", Address.getText().toString());
                                map.put("kLocation", Location.getText().toString());
                                map.put("kPinCode", Pincode.getText().toString());
                                prDb.updatedProfile(map);
                            }
                            // tempdb is emptied and then refilled with the user's name, id, birth
                            // date, gender and doctor id; the count check makes the insert depend
                            // on the clear having left it empty.
                            tpm.deleteAllTempDb();
                            int t = tpm.countTemDb();
                            if (t<1){
                                map = new HashMap<String, String>();
                                map.put("kpN", patientName.getText().toString());
                                map.put("kid", getUser);
                                map.put("kdob", dateofbirth);
                                map.put("kGen", getgens);
                                map.put("kdoc",doctorId);
                                tpm.InserUser(map);
                            }
                            Toast.makeText(EditProfile.this, "Successfully Updated", Toast.LENGTH_LONG).show();
                            // On success the task is cleared and MyProfile opens fresh.
                            Intent c = new Intent(EditProfile.this, MyProfile.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);
                        }else {
                            Toast.makeText(EditProfile.this, response, Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A toast appears only for a timeout that produced no response; other
                        // errors just close the dialog.
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                Toast toast = Toast.makeText(EditProfile.this.getApplicationContext(),
                                        "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        pd.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends sixteen form values; getgens and getblood may still be null here, which
                // checkParams replaces.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("kuser", getUser);
                params.put("kpatientName", patientName.getText().toString());
                params.put("knationality", Country.getText().toString());
                params.put("kdobs", dateofbirth);
                params.put("kmailId", email.getText().toString());
                params.put("kmobile", mobile.getText().toString());
                params.put("kaddress", Address.getText().toString());
                params.put("kpincode", Pincode.getText().toString());
                params.put("klocation", Location.getText().toString());
                params.put("kcity", City.getText().toString());
                params.put("koccupation", occupation.getText().toString());
                params.put("kstate", state.getText().toString());
                params.put("kgender", getgens);
                params.put("kbloodgroup", getblood);
                params.put("kLatitude",mylatitude);
                params.put("kLongitude", mylongitude);
                return checkParams(params);
            }

            // Replaces null values with empty strings
            private Map<String, String> checkParams(Map<String, String> map) {
                // Overwriting the value of a key already present is not a structural change to the
                // HashMap, so the loop can put during iteration without failing.
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };
        ((MyApplication) getApplication()).getRequestQueue().add(stringRequest);
    }

    /**
     * Fetches the profile with a GET for a JSON array and fills the form from it; every object
     * overwrites the same fields, so the last one wins. An empty array leaves the text fields
     * blank and the day and month spinners without adapters, while the gender and blood spinners
     * are still built.
     */
    private void getPatientProfile() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        // A missing key throws JSONException, which ends that object's processing
                        // after the fields already set; later objects are still read.
                        JSONObject jo = responce.getJSONObject(i);
                        patientName.setText(jo.getString("kpatientName"));
                        Country.setText(jo.getString("knationality"));
                        dateofbirth = jo.getString("kdob");
                        email.setText(jo.getString("kmail"));
                        mobile.setText(jo.getString("kmobile"));
                        getGender = jo.getString("kgender");
                        occupation.setText(jo.getString("koccupation"));
                        state.setText(jo.getString("kstate"));
                        Address.setText(jo.getString("kaddress"));
                        Location.setText(jo.getString("klocation"));
                        City.setText(jo.getString("kcity"));
                        Pincode.setText(jo.getString("kpin_code"));
                        bloodGrop = jo.getString("kblood");
                        // A stored date like 1990-07-15 splits into year 1990, month 07 and day
                        // 15; any other number of parts leaves the year box untouched.
                        String items1[] = dateofbirth.split("-");
                        if (items1.length == 3) {
                            yrs.setText(items1[0]);
                            DBmonth = items1[1];
                            ptDate = items1[2];
                        } else {
                            // No usable stored birth date: day and month start unchosen.
                            DBmonth = "Month";
                            ptDate = "Date";
                        }
                        // The first entry shows the stored value
                        getDate = new ArrayList<>();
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
                        // The adapter holds 32 entries, the stored day or Date and then 01 to 31,
                        // so a stored day appears both first and in its numbered place.
                        myDate = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_dropdown_item_1line, getDate);
                        myDate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        EdDay.setAdapter(myDate);
                        // Android reports the initial selection of position 0 after the adapter is
                        // set, so ptDate is reassigned the stored value it already had.
                        EdDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                ptDate = parent.getItemAtPosition(position).toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        getMonth = new ArrayList<>();
                        // The first month entry is the stored two-digit month, not a name, so it
                        // matches no case below and DBmonth keeps that number; picking a name maps
                        // it to 01 through 12.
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
                        myMonths = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_dropdown_item_1line, getMonth);
                        myMonths.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        EdMonth.setAdapter(myMonths);
                        EdMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String MonthName = parent.getItemAtPosition(position).toString();
                                switch (MonthName){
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
                        e.printStackTrace();
                    }
                }
                // The gender list is built after the loop whether or not any object was read; its
                // first entry is the stored gender, or the placeholder when none was read.
                genList = new ArrayList<>();
                genList.add(getGender);
                genList.add("Male");
                genList.add("Female");
                genders = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_dropdown_item_1line, genList);
                genders.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                gender.setAdapter(genders);
                gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // When the first entry is a stored gender, the initial selection callback
                        // sets both mygender and getgens, so Save passes without a new choice;
                        // choosing the placeholder only shows a toast and leaves getgens as it
                        // was.
                        mygender = parent.getItemAtPosition(position).toString();
                        if (mygender.matches("Choose your Gender")) {
                            Toast.makeText(EditProfile.this, "Please choose your Gender", Toast.LENGTH_SHORT).show();
                        } else {
                            getgens = mygender;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                BloodGroups = new ArrayList<>();
                // An empty stored blood group gives a placeholder first entry; otherwise the
                // stored value comes first and may repeat later. The remaining fourteen groups are
                // the same either way.
                if (bloodGrop.matches("")) {
                    BloodGroups.add("Choose your Blood Group");
                    BloodGroups.add("A1+ve");
                    BloodGroups.add("A1-ve");
                    BloodGroups.add("A1B+ve");
                    BloodGroups.add("A1B-ve");
                    BloodGroups.add("A2+ve");
                    BloodGroups.add("A2-ve");
                    BloodGroups.add("A2B+ve");
                    BloodGroups.add("A2B-ve");
                    BloodGroups.add("B+ve");
                    BloodGroups.add("B-ve");
                    BloodGroups.add("B1+ve");
                    BloodGroups.add("B1-ve");
                    BloodGroups.add("o+ve");
                    BloodGroups.add("o-ve");
                } else {
                    BloodGroups.add(bloodGrop);
                    BloodGroups.add("A1+ve");
                    BloodGroups.add("A1-ve");
                    BloodGroups.add("A1B+ve");
                    BloodGroups.add("A1B-ve");
                    BloodGroups.add("A2+ve");
                    BloodGroups.add("A2-ve");
                    BloodGroups.add("A2B+ve");
                    BloodGroups.add("A2B-ve");
                    BloodGroups.add("B+ve");
                    BloodGroups.add("B-ve");
                    BloodGroups.add("B1+ve");
                    BloodGroups.add("B1-ve");
                    BloodGroups.add("o+ve");
                    BloodGroups.add("o-ve");
                }
                bloodlist = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_dropdown_item_1line, BloodGroups);
                bloodlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bloodGroup.setAdapter(bloodlist);
                bloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // As with gender, the initial selection copies a stored group into
                        // getblood; the placeholder only shows a toast, so getblood stays null and
                        // is sent as empty text.
                        mybloodgroup = parent.getItemAtPosition(position).toString();
                        if (mybloodgroup.matches("Choose your Blood Group")) {
                            Toast.makeText(EditProfile.this, "Please Choose your Blood Group", Toast.LENGTH_SHORT).show();
                        } else {
                            getblood = mybloodgroup;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The dialog is dismissed here only after all spinners are built.
                pd.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // As in the save request, only a timeout without a response shows a toast.
                if (responce.networkResponse == null) {
                    if (responce.getClass().equals(TimeoutError.class)) {
                        Toast toast = Toast.makeText(EditProfile.this.getApplicationContext(),
                                "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                pd.dismiss();
            }

        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    /**
     * Checks only that an active network exists, not that it is connected or reaches the server.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the header buttons, replacing the task with GCMActivity
        // instead of finishing this screen.
        Intent c = new Intent(this, GCMActivity.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
