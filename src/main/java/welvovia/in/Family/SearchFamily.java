/*
 * Lets the user look up an existing patient by patient ID or mobile number plus date of birth, or
 * start a new patient registration. On creation it reads the doctor and patient IDs from the
 * temporary table when that table has rows, otherwise from the stored login user. The year box and
 * the two spinners build a YYYY-MM-DD date, which the search button sends with the ID through
 * getFamily, and a success row opens AddFamily. The new patient button asks whether to keep the
 * current doctor, then either calls CheckPatient with the doctor ID or opens GetDoctorDetails.
 */
package welvovia.in.Family;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.NewPatient.AddPatients;
import welvovia.in.NewPatient.GetDoctorDetails;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFamily extends AppCompatActivity {

    Button back,search;
    ImageButton left;
    Button NewPatient;
    EditText user,Mobile,Year;
    /**
     * Both database helpers are built with this activity as context when the fields are
     * initialised, so onCreate can read from them before any view is bound.
     */
    DBFunction dbf = new DBFunction(this);
    String loginUser;
    tempdb tempdb = new tempdb(this);
    /**
     * Row read from whichever helper supplied the IDs; the key names differ between the two
     * sources.
     */
    HashMap<String,String> map ;
    String getdoctorId,getPatientId;
    String  URL;
    String patientname;
    /**
     * Shared by both requests: the click handlers create it, and the response and error callbacks
     * of getFamily and CheckPatient dismiss it.
     */
    ProgressDialog pd;
    String url,DateOfBirth;
    /**
     * Set only by the spinner listeners. PtDate keeps the chosen day text, including the
     * placeholder Date, and PtMonth keeps a two-digit month or the placeholder Month.
     */
    String PtDate,PtMonth;
    ArrayList<String> getDate;
    ArrayList<String> getMonth;
    ArrayAdapter<String> myDate;
    ArrayAdapter<String> myMonths;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_family);


        NewPatient = (Button) findViewById(R.id.btnNewPatientSh);

        // The temporary table takes precedence: when it has any row, its kdoc, kid and kpN values
        // are used and the login user table is not read.
        int count = tempdb.countTemDb();
        if (count > 0) {
            map = tempdb.getAllUserPass();
            getdoctorId = map.get("kdoc");
            getPatientId = map.get("kid");
            patientname = map.get("kpN");


        } else {
            // Fallback to the stored login, and loginUser is only filled on this path; if neither
            // table has rows, the IDs stay null.
            if (dbf.CountUser() > 0) {
                map = dbf.getUser();
                getdoctorId = map.get("kdoctorId");
                loginUser = map.get("kpatientId");
                getPatientId = map.get("kpatientId");
                patientname = map.get("kpatientName");

            }
        }
        user=(EditText)findViewById(R.id.edPatientId);
        Mobile=(EditText)findViewById(R.id.edMobileno);
        Year = (EditText)findViewById(R.id.edmYersSh);
        back =(Button)findViewById(R.id.btnBackBk);
        search=(Button)findViewById(R.id.btnSubmitBk);
        left=(ImageButton)findViewById(R.id.imgshLeft);
        // The ID and mobile fields start without touch focus. Tapping one enables it and clears
        // the other, so at most one of them is meant to hold text when searching.
        user.setFocusableInTouchMode(false);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setFocusableInTouchMode(true);
                Mobile.setText("");
            }
        });
        Mobile.setFocusableInTouchMode(false);
        Mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mobile.setFocusableInTouchMode(true);
                user.setText("");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the task so this screen is not left beneath the list; the left arrow and
                // the system back key start the same list with kname 0.
                Intent i = new Intent(SearchFamily.this,FamilyList.class);
                i.putExtra("kname", "0");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(SearchFamily.this,FamilyList.class);
                i.putExtra("kname", "0");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        Spinner MotherDat = (Spinner)findViewById(R.id.spDatesSh);
        Spinner  MotherMon= (Spinner)findViewById(R.id.spMonthsSh);
        // Index 0 is a placeholder so the spinner can show that no day has been picked. Days are
        // two-digit strings so they can be joined straight into the date.
        getDate = new ArrayList <>();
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
        myDate = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getDate);
        myDate.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        MotherDat.setAdapter(myDate);
        MotherDat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed text itself, so the placeholder is kept as the word Date
                // rather than as an index.
                PtDate = parent.getItemAtPosition(position).toString();//position to string value

                // Warns whenever the placeholder is selected; the search button checks the same
                // text again before sending.
                if (PtDate.matches("Date")) {

                    Toast toast = Toast.makeText(SearchFamily.this, "Please select Date", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Index 0 is again a placeholder, and the short names are turned into numbers by the
        // listener below.
        getMonth = new ArrayList <>();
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
        myMonths = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getMonth);
        myMonths.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        MotherMon.setAdapter(myMonths);
        MotherMon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String MonthName = parent.getItemAtPosition(position).toString();//position to string value
                // Maps the short name to its two-digit number, for example Mar becomes 03. The
                // placeholder and any unknown text fall to default and store Month, which the
                // search button checks for.
                switch(MonthName)
                {
                    case "Jan":
                        PtMonth ="01";
                        break;
                    case "Feb":
                        PtMonth ="02";
                        break;
                    case "Mar":
                        PtMonth ="03";
                        break;
                    case "Apr":
                        PtMonth ="04";
                        break;
                    case "May":
                        PtMonth ="05";
                        break;
                    case "Jun":
                        PtMonth ="06";
                        break;
                    case "Jul":
                        PtMonth ="07";
                        break;
                    case "Aug":
                        PtMonth ="08";
                        break;
                    case "Sep":
                        PtMonth ="09";
                        break;
                    case "Oct":
                        PtMonth ="10";
                        break;
                    case "Nov":
                        PtMonth ="11";
                        break;
                    case "Dec":
                        PtMonth ="12";
                        break;
                    default:
                        PtMonth = "Month";
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Reads the inputs at click time, and the request is only made when every date part is
        // filled.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String patientid =user.getText().toString().trim();
                String Years=Year.getText().toString().trim();

                // Falls back to the mobile number when the ID box is empty; for example, a blank
                // ID and mobile 12345 send kuser=12345.
                if (patientid.matches(""))
                {
                    patientid =Mobile.getText().toString().trim();
                }

                // The date parts are checked in order, year then month then day, and each failure
                // shows the same message. The year text itself is not checked for length or
                // digits.
                if (Years.matches(""))
                    {
                        Toast toast = Toast.makeText(SearchFamily.this, "Please enter Date of Birth", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                else if (PtMonth.matches("Month"))
                    {
                        Toast toast = Toast.makeText(SearchFamily.this, "Please enter Date of Birth", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                else if (PtDate.matches("Date"))
                    {
                        Toast toast = Toast.makeText(SearchFamily.this, "Please enter Date of Birth", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                else
                {
                    // Builds YYYY-MM-DD. For example, year 1990, Mar and 07 give 1990-03-07; the
                    // month is already padded by the switch above.
                    DateOfBirth= Year.getText().toString().trim()+"-"+PtMonth+"-"+PtDate;
                    // The dialog is shown before the request is queued and cannot be cancelled, so
                    // it stays until getFamily's response or error callback dismisses it.
                    pd = new ProgressDialog(SearchFamily.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    pd.show();
                    // Both query values pass through Uri.encode, so spaces or other reserved
                    // characters in the typed ID do not break the query string.
                    url="https://clinic-app.example/android-json-v3/Family/get-search-family.php?kuser="+Uri.encode(patientid)+"&kdob="+Uri.encode(DateOfBirth);
                    getFamily();

                }
            }
        });


        // Confirmation dialog; each button dismisses it after acting.
        NewPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SearchFamily.this)
                        .setTitle("New Patient")
                        .setMessage("Do you want to continue with same doctor?")

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The dialog is only created here; CheckPatient shows it itself
                                // before queuing its request.
                                pd = new ProgressDialog(SearchFamily.this);
                                pd.setMessage("Loading Please wait...");
                                pd.setCancelable(false);
                                // Uses the doctor ID read in onCreate from whichever table
                                // supplied it.
                                URL = "https://clinic-app.example/android-json-v3/Doctor/new_patient_get_doctor.php?doc=" + getdoctorId ;
                                CheckPatient();
                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the user to pick a different doctor, passing code 1 and
                                // clearing the task.
                                Intent c = new Intent(getApplicationContext(), GetDoctorDetails.class);
                                c.putExtra("code", "1");
                                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(c);
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_exit_to_app_black_24dp)
                        .show();
            }
        });

    }
    /**
     * Sends a GET for the JSON array at url, which the search button must set first, through the
     * application's shared Volley queue. Volley delivers callbacks on the main thread, so the
     * toast and activity calls below are made directly.
     */
    private void getFamily() {

        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {

                // Each element is handled on its own: a success value of 1 opens AddFamily with
                // that element's kid, kname, kgender and kdob, and any other value toasts its
                // message. If several elements succeed, each one starts AddFamily.
                for (int i = 0; i< responce.length(); i++)
                {
                    try {

                        JSONObject jo = responce.getJSONObject(i);
                        String message=jo.getString("success");
                        if(message.matches("1"))
                        {
                            Intent d = new Intent(SearchFamily.this,AddFamily.class);
                            d.putExtra("kid", jo.getString("kid"));
                            d.putExtra("kname", jo.getString("kname"));
                            d.putExtra("kgender", jo.getString("kgender"));
                            d.putExtra("kdob", jo.getString("kdob"));
                            d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            d.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(d);

                        }
                        else
                        {

                            Toast toast = Toast.makeText(SearchFamily.this, jo.getString("message"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }




                    } catch (JSONException e) {
                        // A missing key or a non-object element is logged and that element is
                        // skipped; the loop goes on with the next one.
                        e.printStackTrace();
                    }



                }
                // Dismissed after the loop, including for an empty array, where no screen opens
                // and no message shows.
                pd.dismiss();


            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // A timeout with no server reply is reported as a connection problem; every other
                // Volley failure gets the generic message.
                if (responce.networkResponse == null && responce.getClass().equals(TimeoutError.class)) {
                        // Show timeout error message
                        Toast toast = Toast.makeText(SearchFamily.this, "Oops Network Connection Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                }
                else
                {
                    Toast.makeText(SearchFamily.this, "Something went wrong.. try again", Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }
        } );
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);

    }
    /**
     * Shows the dialog that the Yes handler created, then requests the doctor lookup at URL. A
     * success row opens AddPatients with code 1 plus the returned kid and kdoctorname; otherwise
     * the server's message is shown as a long toast.
     */
    private void CheckPatient() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {

                for (int i = 0; i < responce.length(); i++) {


                    try {

                        JSONObject jo = responce.getJSONObject(i);
                        String message = jo.getString("success");

                        if (message.matches("1")) {

                            Intent c = new Intent(SearchFamily.this,AddPatients.class);
                            c.putExtra("code", "1");
                            c.putExtra("kid", jo.getString("kid"));

                            c.putExtra("kdoctorname", jo.getString("kdoctorname"));

                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);

                        }
                        else
                        {
                            Toast.makeText(SearchFamily.this, jo.getString("message"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {

                // Failures only close the dialog, so the user sees no message and stays on this
                // screen.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);

    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(SearchFamily.this,FamilyList.class);
        i.putExtra("kname", "0");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
