/*
 * Collects a new password twice and checks that it is non-empty and matches after trimming. It
 * then posts it as form fields, together with the user id from the launching intent. A reply of 1,
 * after trimming, counts as success and leads to the next screen; any other reply is shown as a
 * toast and the user stays. The next field decides where both success and back lead. It is Login
 * here, and a subclass can set another class in its constructor.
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
import java.util.Iterator;
import java.util.Map;

/**
 * New password for the patient of extra kuser; then the screen of next.
 */
public class ChangePassword extends AppCompatActivity {
    EditText password, confirm;
    Button submit;
    ImageButton left;
    ProgressDialog pd;
    String user, url;
    /**
     * Read only inside goNext, so assigning it in a subclass constructor is enough to redirect
     * every exit.
     */
    Class<?> next = Login.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        user = getIntent().getStringExtra("kuser");
        password = (EditText) findViewById(R.id.edNewPass);
        confirm = (EditText) findViewById(R.id.edConfirmPass);
        left = (ImageButton) findViewById(R.id.imgLeftCp);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        submit = (Button) findViewById(R.id.btnChangePass);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before comparing, so leading or trailing spaces are
                // neither sent nor counted as a mismatch.
                String pass = password.getText().toString().trim();
                // matches("") is true only for an empty string, which after trimming also covers
                // input made only of spaces.
                if (pass.matches("")) {
                    password.setError("Enter your new password");
                } else if (!pass.equals(confirm.getText().toString().trim())) {
                    confirm.setError("Passwords do not match");
                } else {
                    pd = new ProgressDialog(ChangePassword.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    url = "http://clinic-portal.example/android-json-v3/forget/change-password.php";
                    changePassword(pass);
                }
            }
        });
    }

    private void goNext() {
        Intent c = new Intent(ChangePassword.this, next);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }

    private void changePassword(final String pass) {
        pd.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success needs the reply to be exactly 1 once whitespace is trimmed. The
                        // dialog is dismissed after navigation has been started.
                        if (response.trim().equals("1")) {
                            Toast.makeText(ChangePassword.this, "Password changed", Toast.LENGTH_LONG).show();
                            goNext();
                        } else {
                            // The server's raw reply is shown as the message.
                            Toast.makeText(ChangePassword.this, response, Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a missing connection gets a message. Other failures, such as
                        // timeouts, just close the dialog.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(ChangePassword.this, "No internet Access, Check your internet connection.", Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kuser", user);
                params.put("kpass", pass);
                // checkParams swaps null values for empty strings. user is null when the intent
                // carries no kuser.
                return checkParams(params);
            }

            private Map<String, String> checkParams(Map<String, String> map) {
                // Putting a new value for a key already in the map does not change its structure,
                // so doing it while iterating does not throw.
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
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as the toolbar arrow, so the screen is not left by popping the
        // stack.
        goNext();
    }
}
