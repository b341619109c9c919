/*
 * Registers a new patient for a doctor by collecting name, date of birth, gender, mobile, email
 * and pin code and sending them as query parameters of a GET request that returns a JSON array.
 * onCreate reads the doctor id, the doctor name and a code from the launching intent, fills the
 * day and month spinners, and keeps the current choices in ptDate, DBmonth and sex. The submit
 * handler checks the fields, parses the date strictly and compares it with today, then prepares pd
 * and url before calling AddPadtitions. The code value decides where each exit goes: "0" leads to
 * Login and anything else leads to SearchFamily.
 */
package welvovia.in.NewPatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Family.SearchFamily;
import welvovia.in.Login;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPatients extends AppCompatActivity {

    EditText name,years,mobile,pincode,email;
    TextView doctorName;
    Spinner GetMyDate,months;
    ArrayAdapter<String> myDate,myMonths;
    ArrayList<String> getDate,getMonth;
    /**
     * ptDate holds the picked day or the placeholder "Date". DBmonth holds a two-digit month or
     * the placeholder "Month". dateofbirth is the "yyyy-MM-dd" string sent to the server, and url
     * is the full request address including its query.
     */
    String ptmobile,ptDate,DBmonth,dateofbirth,ptYear,ptName,url,MyEmail;
    String PtEmail;
    ProgressDialog pd;
    Button submit;
    RadioGroup gender;
    /**
     * Code comes from the intent extra code and is passed on unchanged to whichever screen opens
     * next.
     */
    String Code;
    String doctorid,sex;
    ImageButton left;
    String today;
    Date currentDate,selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patients);
        // today is fixed when the activity is created. Formatting it and parsing it again at
        // submit drops the time of day, so a birth date equal to today compares as equal rather
        // than as later.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date myDates = new Date();
        today = timeStampFormat.format(myDates);
        doctorName = (TextView) findViewById(R.id.txtdoctorNameGet);
        name = (EditText) findViewById(R.id.edNames);
        months = (Spinner) findViewById(R.id.spMonth);
        mobile = (EditText) findViewById(R.id.edMobile);
        submit = (Button) findViewById(R.id.btnNewSavePatient);
        gender = (RadioGroup) findViewById(R.id.radioGroup1);
        email = (EditText) findViewById(R.id.edEmailIds);
        pincode=(EditText)findViewById(R.id.edPinCode);
        // Both extras are trimmed right away, so the launching screen must supply kid and code.
        doctorid = getIntent().getStringExtra("kid").trim();
        doctorName.setText(getIntent().getStringExtra("kdoctorname"));
        GetMyDate = (Spinner) findViewById(R.id.spDates);
        years = (EditText) findViewById(R.id.edYear);
        MyEmail = email.getText().toString().trim();
        Code = getIntent().getStringExtra("code").trim();
        left=(ImageButton)findViewById(R.id.btnLeftAp);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With "0" as the pattern, matches is an exact comparison. Both branches clear the
                // task, so this screen is removed and the target becomes the only activity.
                if(Code.matches("0")){
                    Intent i = new Intent(AddPatients.this,Login.class);
                    i.putExtra("code",Code);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);

                }
                else
                {
                    Intent i = new Intent(AddPatients.this,SearchFamily.class);
                    i.putExtra("code",Code);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
            }
        });
        // Starts as Male so a value exists even if the listener never fires; any checked id other
        // than radio0 is treated as Female.
        sex = "Male";
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if(checkedId==R.id.radio0)
                {
                    sex="Male";
                }
                else
                {
                    sex="Female";
                }
            }
        });

        // Index 0 is the placeholder "Date" and positions 1 to 31 hold zero-padded day text that
        // drops straight into dateofbirth. Day 31 is offered for every month, and the strict parse
        // at submit catches impossible combinations.
        getDate = new ArrayList<String>();

        //Day of month dropdown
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
        myDate = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,getDate);
        myDate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        GetMyDate.setAdapter(myDate);
        GetMyDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is stored too, and the submit handler rejects "Date".
                ptDate = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getMonth = new ArrayList<String>();

        //Month dropdown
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
        myMonths = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,getMonth);
        myMonths.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        months.setAdapter(myMonths);
        months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String MonthName = parent.getItemAtPosition(position).toString();
                // Maps the short name to two digits, for example "Oct" becomes "10"; the
                // placeholder falls to the default branch and leaves the sentinel "Month".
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
                    default:
                        DBmonth = "Month";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Storing...
                ptName = name.getText().toString();
                // Name, year and mobile are not trimmed, so leading or trailing spaces count
                // toward the length checks below; only email is trimmed.
                ptYear = years.getText().toString();
                ptmobile = mobile.getText().toString();
                PtEmail = email.getText().toString().trim();

                // Only the first failing check is reported, in this order: name, empty year, day,
                // month, year of exactly 4 characters, empty mobile, mobile of exactly 10
                // characters. Email and pin code are not checked.
                if (ptName.matches("")) {
                    name.setError("Enter your Name");
                }
                else if(ptYear.matches("")){
                    years.setError("Enter Year");
                }
               else if (ptDate.matches("Date")) {

                    Toast toast = Toast.makeText(AddPatients.this, "Please select Date", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (DBmonth.matches("Month")) {
                    Toast toast = Toast.makeText(AddPatients.this, "Please select Month", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                 else if (ptYear.length() != 4) {
                    years.setError("Invalid year");
                }
                else if (ptmobile.matches("")) {
                    mobile.setError("Enter your Mobile no");
                }
                else if (ptmobile.length() != 10) {
                    mobile.setError("Sorry Invalid Mobile no");
                }
                else {
                    // Year comes first: 1990, Mar and 05 give "1990-03-05".
                    dateofbirth = ptYear + "-" + DBmonth + "-" + ptDate;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // With leniency off, a day the month does not have fails to parse instead of
                    // rolling over: "2001-02-30" throws ParseException rather than becoming 2
                    // March.
                    dateFormat.setLenient(false);
                    try {
                        currentDate = dateFormat.parse(today);
                        selectedDate = dateFormat.parse(dateofbirth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A null selectedDate marks an unparseable date, so the check below shows
                        // the same message for it as for a date after today; compareTo is greater
                        // than zero only for later dates, so today itself is accepted.
                        selectedDate = null;
                    }
                    //Reject a date of birth that does not exist or is after today
                    if (selectedDate == null || selectedDate.compareTo(currentDate) > 0) {

                        Toast toast = Toast.makeText(getApplicationContext(), "Please check the date of birth", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } else {
                        // The dialog is configured here but shown by AddPadtitions, which also
                        // reads url, so both must be set before that call.
                        pd = new ProgressDialog(AddPatients.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);

                        // Free-text values go through Uri.encode so spaces and symbols such as &
                        // cannot break the query. dateofbirth and sex are inserted unencoded: the
                        // first is built from spinner values and the checked year, the second is
                        // one of two fixed words.
                        url = "https://clinic-portal.example/android-json-v3/Doctor/add_patient.php?" +
                                "patientname=" + Uri.encode(ptName) + "&dob=" + dateofbirth + "&gender=" + sex+"&mobile="+Uri.encode(ptmobile)+"&doctorid="+Uri.encode(doctorid)+"&email="+Uri.encode(PtEmail)+"&pincode="+Uri.encode(pincode.getText().toString().trim());
                        AddPadtitions();
                    }
                }
            }
        });

    }

    /**
     * Sends a GET for url through the queue held by MyApplication. It expects a JSON array of
     * objects, each with a success field and, when success is not "1", a message field.
     */
    private void AddPadtitions()
    {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // Each element is handled on its own. If success is "1", a confirmation is shown
                // and the screen chosen by Code opens; otherwise that element's message is shown.
                // An empty array gives no message at all, only the dialog dismissal.
                for(int i=0;i<responce.length();i++){
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        if(jo.getString("success").matches("1"))
                        {
                            Toast.makeText(AddPatients.this,"Successfully Registered",Toast.LENGTH_LONG).show();
                            if(Code.matches("0"))
                            {
                                Intent g = new Intent(AddPatients.this,Login.class);
                                g.putExtra("code", Code);
                                g.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                g.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(g);
                            }
                            else {
                                Intent g = new Intent(AddPatients.this,SearchFamily.class);
                                g.putExtra("code", Code);
                                g.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                g.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(g);
                            }

                        }
                        else
                        {
                            Toast.makeText(AddPatients.this,jo.getString("message"),Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // An element missing success or message is logged and skipped, and the
                        // loop goes on with the next element.
                        e.printStackTrace();
                    }
                }
                // Dismissed only after the whole array is processed, even if navigation has
                // already started.
                pd.dismiss();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // Every Volley error gets the same generic message, including no connection and a
                // reply that is not a JSON array, which Volley reports as a parse error.
                Toast.makeText(AddPatients.this, "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        });

        RequestQueue queue = ((MyApplication) getApplication()).getRequestQueue();
        queue.add(jreq);
    }

    /**
     * Replaces the default back behaviour instead of calling super: it routes by Code exactly like
     * the left button, and the cleared task removes this activity.
     */
    @Override
    public void onBackPressed() {
        if(Code.matches("0")){
            Intent i = new Intent(this,Login.class);
            i.putExtra("code",Code);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);

        }
        else
        {
            Intent i = new Intent(this,SearchFamily.class);
            i.putExtra("code",Code);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }
    }
}
