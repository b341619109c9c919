/*
 * Sends a mobile number and a date of birth, both trimmed and both required, as form fields in a
 * POST. It writes the trimmed reply straight into a text view on the same screen. No status is
 * checked: whatever the server returns is shown as the username. Errors close the progress dialog,
 * with a toast only when there is no connection, and back returns to Login in a cleared task.
 */
package welvovia.in.ForgetPassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Login;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the username (patient id) from the mobile number and date of birth.
 */
public class ForgetUsername extends AppCompatActivity {
    EditText mobile, dob;
    TextView username;
    Button submit;
    ImageButton left;
    ProgressDialog pd;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_username);
        mobile = (EditText) findViewById(R.id.edMobileFu);
        dob = (EditText) findViewById(R.id.edDobFu);
        username = (TextView) findViewById(R.id.txtUsernameFu);
        left = (ImageButton) findViewById(R.id.imgLeftFu);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submit = (Button) findViewById(R.id.btnSubmitFu);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first empty one gets an error, so the
                // date-of-birth error appears only once a mobile number is present.
                if (mobile.getText().toString().trim().matches("")) {
                    mobile.setError("Enter your Mobile no");
                } else if (dob.getText().toString().trim().matches("")) {
                    dob.setError("Enter your Date of Birth");
                } else {
                    // A new non-cancelable dialog is built for each submit and covers the screen
                    // until a callback dismisses it.
                    pd = new ProgressDialog(ForgetUsername.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    url = "http://clinic-portal.example/android-json-v3/forget/forget-username.php";
                    forgetUsername();
                }
            }
        });
    }

    private void forgetUsername() {
        pd.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is shown as it is, after trimming, whether it holds a username
                        // or an error text.
                        username.setText(response.trim());
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Other Volley errors, such as timeouts or server errors, close the dialog
                        // without a message.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(ForgetUsername.this, "No internet Access, Check your internet connection.", Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Values are read from the fields again here and trimmed, matching the emptiness
                // check made on submit.
                Map<String, String> params = new HashMap<String, String>();
                params.put("kmobile", mobile.getText().toString().trim());
                params.put("kdob", dob.getText().toString().trim());
                return params;
            }
        };
        // The request goes on the app-wide queue from MyApplication, which the other screens also
        // use.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back goes to Login and starts it in a cleared task.
        Intent c = new Intent(ForgetUsername.this, Login.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
