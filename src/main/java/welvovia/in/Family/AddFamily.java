/*
 * Lets the user attach a found patient as a family member under a chosen relationship and send
 * that link to the server. The patient's id, name, gender and birth date arrive as intent extras
 * and are only displayed. The admin id comes from the local user record when one exists. Tapping
 * the button builds a progress dialog and the endpoint, then AddNewFamily posts the admin id,
 * patient id and relation with Volley. A reply of exactly 1 moves to GCMActivity, and any other
 * reply is shown as a toast.
 */
package welvovia.in.Family;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddFamily extends AppCompatActivity {

    /**
     * Built at field initialization, so it is ready before onCreate reads the user count.
     */
    DBFunction dbf = new DBFunction(this);
    Button AddFamilyNew;
    ImageButton left;
    TextView Patientname, Gender, Dob, patientId;
    Spinner spRelationship;

    ArrayList<String> relation;
    /**
     * relations is set by the spinner listener, and adminPatient is set only when a local user
     * exists. Either can still be null when the request is built.
     */
    String patientname, patientid, gender, dob, relations, adminPatient;

    HashMap<String, String> map;

    ArrayAdapter<String> listMyRelation;

    ProgressDialog pd;
    String urlAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);

        // When no local user is stored, adminPatient stays null and checkParams later sends it as
        // an empty string.
        int count = dbf.CountUser();
        if (count > 0) {
            map = dbf.getUser();
            adminPatient = map.get("kpatientId");
        }

        // A missing extra leaves the value null, and string concatenation then shows labels such
        // as Patient ID : null.
        patientid = getIntent().getStringExtra("kid");
        patientname = getIntent().getStringExtra("kname");

        gender = getIntent().getStringExtra("kgender");
        dob = getIntent().getStringExtra("kdob");

        patientId = (TextView) findViewById(R.id.txtPatientID);

        patientId.setText("Patient ID : "+patientid);

        Patientname = (TextView) findViewById(R.id.txtPatientname);
        Patientname.setText(patientname);

        Gender = (TextView) findViewById(R.id.txtGenders);
        Gender.setText("Gender : "+gender);

        Dob = (TextView) findViewById(R.id.txtDobS);
        Dob.setText("Date of Birth : "+dob);

        spRelationship = (Spinner) findViewById(R.id.spRelationship);
        AddFamilyNew = (Button) findViewById(R.id.btnAddUpdate);


        left = (ImageButton) findViewById(R.id.imgLeftFm);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(AddFamily.this,SearchFamily.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so
                // SearchFamily becomes the only one and back cannot return here.
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });

        // These labels are sent to the server exactly as written, because onItemSelected stores
        // the item's text and not its position.
        relation = new ArrayList<>();
        relation.add("Father");
        relation.add("Mother");
        relation.add("Son");
        relation.add("Daughter");
        relation.add("Brother");
        relation.add("Sister");
        relation.add("Grand Father");
        relation.add("Grand Mother");


        listMyRelation = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, relation);
        listMyRelation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRelationship.setAdapter(listMyRelation);
        spRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner reports its initial selection after layout, so relations normally
                // becomes Father before any tap. onNothingSelected leaves the last value in place.
                relations = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AddFamilyNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and URL must be set before AddNewFamily, which shows pd and posts to
                // urlAd. A new dialog is made per tap, and setCancelable(false) keeps it up until
                // a reply or error arrives.
                pd = new ProgressDialog(AddFamily.this);
                pd.setMessage("Loading Please wait...");
                pd.setCancelable(false);
                urlAd = "https://backend.example/android-json-v3/Family/update-family-relation.php";
                AddNewFamily();
            }
        });

    }

    private void AddNewFamily(){
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlAd,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // matches treats 1 as a regular expression over the whole reply, so only
                        // the exact body 1 counts as success. A 1 with surrounding whitespace or
                        // other text falls to the toast branch.
                        if (response.matches("1")){
                            Intent c = new Intent(AddFamily.this,GCMActivity.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);
                            Toast toast = Toast.makeText(getApplicationContext(), "Successfully added",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // Any other body, such as an error message from the server, is shown
                            // to the user as it arrives.
                            Toast toast = Toast.makeText(getApplicationContext(),response.toString(),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // The dialog is dismissed here and in the error listener, so it is closed
                        // after either outcome.
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and error HTTP statuses end here with a generic
                        // message.
                        Toast.makeText(getApplicationContext(), "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it encodes the POST body, so these fields are read
                // at send time and not when the request is built.
                params.put("kadmin", adminPatient);
                params.put("kuser", patientid);
                params.put("krel",relations);
                return checkParams(params);
            }

            // Replaces null values with empty strings
            private Map<String, String> checkParams(Map<String, String> map) {
                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so the loop can call put while iterating without a
                // ConcurrentModificationException.
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };
        ((MyApplication) getApplication()).getRequestQueue().add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the arrow button and restarts SearchFamily as a cleared task instead of
        // finishing this screen.
        Intent i = new Intent(this,SearchFamily.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
