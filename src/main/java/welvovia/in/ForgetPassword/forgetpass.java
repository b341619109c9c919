/*
 * Collects a username, mobile number and date of birth for password recovery, posts them as a form
 * to a server, and opens ChangePassword when the server answers "1". onCreate wires both
 * navigation controls back to Login and fills the day and month spinners. Their listeners keep the
 * current choices in ptDate and DBmonth. The submit handler validates in a fixed order, builds
 * dob, creates the progress dialog and sets url, and only then calls forgetPasswords, which reads
 * pd, url and dob and so depends on that order. Volley delivers the result later on the main
 * thread, and each of its two callbacks dismisses the dialog.
 */
package welvovia.in.ForgetPassword;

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

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Login;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class forgetpass extends AppCompatActivity {
    EditText username,mobileno,years;
    Button submit,back;
    Spinner months,dates;
    ArrayAdapter<String> myMonths,myDate;
    ArrayList<String> getDate,getMonth;
    /**
     * ptDate holds the chosen day text or the placeholder "Date". DBmonth holds a two-digit month
     * or the placeholder "Month". dob is the "dd-MM-yyyy" string sent to the server and is reset
     * to empty whenever a check after the username check fails.
     */
    String ptDate,DBmonth,dob,url;
    ImageButton left;
    ProgressDialog pd;
    HashMap<String,String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);
        username = (EditText) findViewById(R.id.eduserIdPas);
        mobileno = (EditText)findViewById(R.id.edMobPas);
        years = (EditText)findViewById(R.id.edMyYear);
        submit = (Button)findViewById(R.id.btnSubmitz);
        dates = (Spinner)findViewById(R.id.spMyDate);
        months = (Spinner)findViewById(R.id.spMyMonth);
        left=(ImageButton)findViewById(R.id.imgLeftfg);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Login as the only activity in a fresh task: FLAG_ACTIVITY_CLEAR_TASK
                // takes effect only together with FLAG_ACTIVITY_NEW_TASK and removes this screen,
                // so Back cannot return here.
                Intent c = new Intent(forgetpass.this,Login.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        back = (Button)findViewById(R.id.btnBackBk);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the image button, except that this one passes the extra kname
                // with the value "0" to Login.
                Intent i = new Intent(forgetpass.this,Login.class);
                i.putExtra("kname","0");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        // Index 0 is the placeholder "Date" and positions 1 to 31 hold zero-padded two-digit text,
        // so a picked day drops into dob with no further formatting.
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
        // The same single-line layout serves both the closed spinner and its dropdown rows.
        myDate = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,getDate);
        myDate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        dates.setAdapter(myDate);
        dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection is stored, including the placeholder, so ptDate stays "Date"
                // until a real day is picked; the submit handler checks for that value again.
                ptDate = parent.getItemAtPosition(position).toString();
                // matches treats its argument as a regular expression, but "Date" has no special
                // characters, so this is an exact comparison; the toast is only a hint and blocks
                // nothing.
                if(ptDate.matches("Date"))
                {
                    Toast toast = Toast.makeText(forgetpass.this, "Please select Date", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // As with days, index 0 is the placeholder "Month" and indices 1 to 12 are three-letter
        // names.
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
                // Converts the shown name into the two-digit number used in dob, for example "Mar"
                // becomes "03". The placeholder falls to the default branch and sets the sentinel
                // "Month", which the submit handler detects as no month chosen.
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
                // Checks stop at the first failure, in this order: empty username, empty year, day
                // placeholder, month placeholder. The mobile number is not checked and is sent as
                // entered.
                String user=username.getText().toString();
                String yrs=years.getText().toString();
                if(user.matches("")){
                    username.setError("Enter your username");
                }
                else if(yrs.matches(""))
                {
                    dob="";
                    years.setError("Please enter the Year");
                }
                else if(ptDate.matches("Date"))
                {
                    dob="";
                    Toast.makeText(forgetpass.this, "Please select the Date", Toast.LENGTH_LONG).show();
                }
                else if(DBmonth.matches("Month"))
                {
                    dob="";
                    Toast.makeText(forgetpass.this, "Please select the Month", Toast.LENGTH_LONG).show();
                }

                else
                {
                    // Day comes first: picking 05 and Mar and typing 1990 gives "05-03-1990".
                    dob=ptDate+"-"+DBmonth+"-"+years.getText().toString();
                    // The dialog is built here but shown inside forgetPasswords. Because it is not
                    // cancelable, the Back key cannot close it while the request is running.
                    pd = new ProgressDialog(forgetpass.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);

                    url = "https://clinic-portal.example/android-json-v3/forget/forget-password.php";
                    // Must run after pd and url are set, because forgetPasswords uses both.
                    forgetPasswords();
                }

            }
        });

    }

    /**
     * Shows the dialog and queues a form POST on the queue held by MyApplication. Volley calls
     * getParams below when it builds the request body, so the text fields are read at send time,
     * not here.
     */
    private void forgetPasswords(){

        pd.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is trimmed before the comparison, so "1" followed by a newline
                        // still counts as success. Success opens ChangePassword in a new, cleared
                        // task with the trimmed username as kuser. Any other body is shown to the
                        // user word for word.
                        if(response.trim().equals("1"))
                        {
                            Intent c = new Intent(forgetpass.this,ChangePassword.class);
                            c.putExtra("kuser",username.getText().toString().trim());
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);
                        }
                        else {

                            Toast.makeText(forgetpass.this,response,Toast.LENGTH_LONG).show();

                        }
                        // Runs after either branch, so the dialog is dismissed even when
                        // navigation has already started.
                        pd.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError gets a connectivity message; timeouts, server errors
                        // and every other failure share one generic message.
                        if (error instanceof NoConnectionError)
                        {
                            Toast.makeText(forgetpass.this, "No internet Access, Check your internet connection.", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            Toast.makeText(forgetpass.this, "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                // kuser, kdob and kmobile are the form field names in the body. Username and
                // mobile are trimmed here, while dob is sent exactly as the submit handler built
                // it.
                Map<String, String> params = new HashMap<String, String>();
                params.put("kuser", username.getText().toString().trim());
                params.put("kdob",dob);
                params.put("kmobile",mobileno.getText().toString().trim());
                return checkParams(params);
            }

            // Replaces null values with empty strings
            private Map<String,String> checkParams(Map<String,String> map){
                // Only values are replaced and no keys are added or removed, so calling put on an
                // existing key while iterating the HashMap's entry set does not raise
                // ConcurrentModificationException.
                Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String, String> pairs = it.next();
                    if(pairs.getValue()==null){
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }

        };

        // Adding the request starts it asynchronously; this method returns at once and the
        // listeners above handle the outcome.
        RequestQueue  requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);

    }

}
