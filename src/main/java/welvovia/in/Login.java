/*
 * Handles user login. When offline, only an alert is shown, because every button listener is set
 * inside the else branch. When online, submit checks that the trimmed username and password are
 * non-empty and builds a GET URL with both values encoded. CheckLogin sends that URL as a JSON
 * array request. An accepted row is stored through dbf.InserLogin, and the app restarts through
 * Loading, which now finds a saved user and moves on to GCMActivity. The other buttons open the
 * new-patient, forgot-username, forgot-password and agreement screens.
 */
package welvovia.in;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.ForgetPassword.ForgetUsername;
import welvovia.in.ForgetPassword.forgetpass;
import welvovia.in.NewPatient.GetDoctorDetails;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    Button NewPatient, submit, forgetpas, forgotuser, teamsAggreements,privacy;
    DBFunction dbf = new DBFunction(this);
    MyApplication aController;
    EditText user, password;
    String url,urlV;
    ProgressDialog pd;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 0;
    HashMap<String, String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        NewPatient = (Button) findViewById(R.id.btnNewPatient);
        user = (EditText) findViewById(R.id.edUsername);
        password = (EditText) findViewById(R.id.edPassword);
        forgetpas = (Button) findViewById(R.id.btnForgetPass);
        forgotuser = (Button) findViewById(R.id.btnForgetUser);
        aController = (MyApplication) getApplicationContext();

        //------------------------------check Internet Connection---------------------------//
        if (!aController.isConnectingToInternet()) {
            aController.showAlertDialog(this, "Internet Connection Error",
                    "Please check your Internet connection and try again", false);
        }else {
            //------------------------------Onclick for Login Button--------------------------//
            submit = (Button) findViewById(R.id.btnSubmit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String MyUser = user.getText().toString().trim();
                    String pass = password.getText().toString().trim();

                    // matches("") succeeds only for the empty string. Because the input was
                    // trimmed, whitespace-only input is also rejected.
                    if (MyUser.matches("")) {
                        user.setError("Enter your Username");

                    } else if (pass.matches("")) {
                        password.setError("Enter your Password");
                    } else {
                        // pd must exist before CheckLogin, which calls pd.show() first.
                        pd = new ProgressDialog(Login.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);
                        // Uri.encode percent-encodes reserved characters, so a password such as
                        // "a&b" is sent as "a%26b" and cannot split into extra query parameters.
                        url = "https://clinic-app.example/android-json-v3/login.php?" + "kuser=" + Uri.encode(MyUser)
                                + "&kpass=" + Uri.encode(pass);
                        CheckLogin();
                    }
                }
            });

            //---------------------------------Onclick for New Patient---------------------------//
            NewPatient.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent c = new Intent(getApplicationContext(), GetDoctorDetails.class);
                    c.putExtra("code", "0");
                    // The new-patient, forgot-username and forgot-password screens open in a
                    // cleared task, so Login is not kept beneath them.
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            });

            //---------------------------------Onclick for Forget Username-----------------------//
            forgotuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent c = new Intent(getApplicationContext(), ForgetUsername.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            });

            //---------------------------------Onclick for Forget Password-----------------------//
            forgetpas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent c = new Intent(getApplicationContext(), forgetpass.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            });

            //---------------------------------Onclick Terms OF Services-----------------------//
            teamsAggreements = (Button) findViewById(R.id.btnTeams);
            privacy = (Button) findViewById(R.id.btnprivacy);
            teamsAggreements.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement pages get kurl and kname with no task flags, so Login stays
                    // beneath them and back returns here.
                    Intent i = new Intent(Login.this,AgreementsPage.class);
                    i.putExtra("kurl", "http://clinic-app.example/legal/terms_of_services.php");
                    i.putExtra("kname", "Terms of Services");
                    startActivity(i);
                }
            });

            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Login.this,AgreementsPage.class);
                    i.putExtra("kurl", "http://clinic-app.example/legal/privacy_policy.php");
                    i.putExtra("kname", "Privacy Policy");
                    startActivity(i);
                }
            });

        }


    }

    /**
     * Shows pd and queues a GET JsonArrayRequest on the shared queue, using the url built by the
     * submit handler.
     */
    private void CheckLogin() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // Each element of the array is handled on its own. An empty array shows no message
                // and only dismisses the dialog.
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        // A row counts as accepted only when its success field reads exactly
                        // "null". Any other value shows the invalid-credentials toast.
                        if (jo.getString("success").matches("null")) {

                            // These keys are the ones Loading and QStatus read back (kpatientName,
                            // kpatientId, kdoctorId). Note that kdoctorId is filled from the
                            // doctor_name field.
                            map=new HashMap<>();
                            map.put("kpatientName",jo.getString("patient_name"));
                            map.put("kpatientId",jo.getString("patient_id"));
                            map.put("kPassword",jo.getString("pwd"));
                            map.put("kgender",jo.getString("gender"));
                            map.put("kdob",jo.getString("dob"));
                            map.put("kage",jo.getString("age"));
                            map.put("kdoctorId",jo.getString("doctor_name"));
                            map.put("kpath",jo.getString("image_path"));
                            // The user row is saved before Loading starts, so Loading's CountUser
                            // check sees it and routes to GCMActivity.
                            dbf.InserLogin(map);
                            Intent c = new Intent(getApplicationContext(), Loading.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Invalid username or password", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        // A missing field or a wrong type for a row raises JSONException. That row
                        // shows the generic toast and the loop goes on with the next row.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                    }
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // Same rule as elsewhere: only an exact TimeoutError with no network response gets
                // the connection message.
                if(responce.networkResponse==null && responce.getClass().equals(TimeoutError.class)) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }
        });
        RequestQueue queue = ((MyApplication) getApplication()).getRequestQueue();
        queue.add(jreq);
    }

}
