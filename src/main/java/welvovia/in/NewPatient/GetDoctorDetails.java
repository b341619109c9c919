/*
 * Lets a user enter a doctor id, looks that doctor up on the server and, on success, opens
 * AddPatients with the doctor's id and name plus the incoming "code". The submit handler checks
 * the text, creates the progress dialog and sets the URL field, then calls AddVital, which reads
 * both and so must run after them. The back arrow, the back button and system back all follow one
 * rule: a code of "0" returns to Login and any other code goes to SearchFamily, each time as a new
 * task that clears the existing stack.
 */
package welvovia.in.NewPatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Family.SearchFamily;
import welvovia.in.Login;
import welvovia.in.MyApplication;
import welvovia.in.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorDetails extends AppCompatActivity {
    EditText doctorTx;
    Button back,submit;
    /**
     * Code is the trimmed "code" extra, and it is passed on to every screen this one opens; URL is
     * rebuilt on each submit before AddVital reads it.
     */
    String Code,URL;
    ImageButton left;
    /**
     * Created anew on each submit in the click handler, so AddVital may only run after that
     * handler has assigned it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_doctor_details);
        doctorTx = (EditText)findViewById(R.id.eddoctortx);
        // The starting Intent must carry a "code" extra, because trim() is called on it with no
        // null check.
        Code = getIntent().getStringExtra("code").trim();
        left = (ImageButton)findViewById(R.id.imgNLeft);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // matches("0") tests the whole string as a regex, so only a code of exactly "0"
                // goes to Login; for example "10" goes to SearchFamily. CLEAR_TASK together with
                // NEW_TASK removes this screen and everything below it.
                if (Code.matches("0")) {
                    Intent i = new Intent(GetDoctorDetails.this, Login.class);
                    i.putExtra("code", Code);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                } else {
                    Intent i = new Intent(GetDoctorDetails.this, SearchFamily.class);
                    i.putExtra("code", Code);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
            }
        });
        // Uses the same routing as the back arrow and onBackPressed, so a change to the rule has
        // to be made in all three places.
        back = (Button)findViewById(R.id.btnNsBacks);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Code.matches("0")) {
                    Intent i = new Intent(GetDoctorDetails.this, Login.class);
                    i.putExtra("code", Code);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                } else {
                    Intent i = new Intent(GetDoctorDetails.this, SearchFamily.class);
                    i.putExtra("code", Code);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
            }
        });
        submit = (Button)findViewById(R.id.btnNSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String doctor = doctorTx.getText().toString().trim();
                // The input is trimmed first, so an id made only of spaces counts as empty and
                // only the toast is shown.
                if(doctor.matches("")){
                    Toast toast = Toast.makeText(GetDoctorDetails.this, "Please enter doctor id", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    pd = new ProgressDialog(GetDoctorDetails.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    // Uri.encode escapes the id for the query string, so "A 12/3" becomes
                    // "A%2012%2F3" and spaces or slashes cannot break the request.
                    URL = "https://clinic-app.example/android-json-v3/Doctor/new_patient_get_doctor.php?doc=" + Uri.encode(doctor.trim());
                    AddVital();
                }
            }
        });

    }

    /**
     * Sends a GET to the URL field through the application's shared Volley queue and expects a
     * JSON array of result objects back.
     */
    private void AddVital() {
        pd.show();
        RequestQueue mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonArrayRequest jreq = new JsonArrayRequest(URL,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray responce) {
                        // Each element is handled on its own. One with success "1" starts
                        // AddPatients with its kid and kdoctorname, any other shows its message,
                        // and a missing key shows the generic error toast.
                        for (int i = 0; i < responce.length(); i++) {
                            try {
                                JSONObject jo = responce.getJSONObject(i);
                                if (jo.getString("success").matches("1")) {
                                    Intent c = new Intent(GetDoctorDetails.this, AddPatients.class);
                                    c.putExtra("code", Code);
                                    c.putExtra("kid",jo.getString("kid") );
                                    c.putExtra("kdoctorname",jo.getString("kdoctorname") );
                                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(c);
                                } else {
                                    Toast.makeText(GetDoctorDetails.this, jo.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(GetDoctorDetails.this, "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                            }
                        }
                        // The dialog is dismissed after the loop, so it also closes for an empty
                        // array; in that case nothing else happens.
                        pd.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                Toast.makeText(GetDoctorDetails.this, "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        });
        int socketTimeout = 1000;//1 seconds - change to what you want
        // With this DefaultRetryPolicy Volley makes one retry, and the multiplier of 1 doubles the
        // timeout for it: 1000 ms on the first attempt and 2000 ms on the retry, before the error
        // listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jreq.setRetryPolicy(policy);
        mRequestQueue.add(jreq);
    }
    /**
     * System back follows the same Login or SearchFamily rule as both on-screen back controls.
     */
    public void onBackPressed() {
        if (Code.matches("0")) {
            Intent i = new Intent(this, Login.class);
            i.putExtra("code", Code);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        } else {
            Intent i = new Intent(this, SearchFamily.class);
            i.putExtra("code", Code);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }

    }
}
