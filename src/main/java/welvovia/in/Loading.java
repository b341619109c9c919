/*
 * Decides the first screen at launch. When offline, a saved user goes to GCMActivity, carrying the
 * patient's name and id as extras; with no saved user, a retry/exit dialog appears. When online, a
 * saved user goes to GCMActivity only if the Config constants are non-empty and the name and id
 * are non-blank, and otherwise an alert is shown. With no saved user, the user goes to Login.
 * Leaving the app by back needs two presses within three seconds.
 */
package welvovia.in;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import welvovia.in.Database.DBFunction;

import java.util.HashMap;

public class Loading extends AppCompatActivity {
    String url,names,emails,doctorid,version;
    DBFunction dbf=new DBFunction(this);
    ProgressDialog pd;
    MyApplication aController;
    HashMap<String,String> map;
    String urlV,PACKAGE_NAME;
    /**
     * These are static, so their values stay visible after this activity ends. email is filled
     * from the saved patient id, not from an email field.
     */
    public static String name,email;
    /**
     * Set by the first back press and cleared by a Handler 3000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        aController=(MyApplication)getApplicationContext();

        //------------------------------check Internet Connection---------------------------//
        if(!isNetworkAvailable())
        {

            // The offline path skips the Config and blank-value checks and goes straight to
            // GCMActivity whenever a user is saved.
            int a=dbf.CountUser();
            if(a>0) {
                map=dbf.getUser();
                name=map.get("kpatientName");
                email=map.get("kpatientId");
                Intent c = new Intent(getApplicationContext(), GCMActivity.class);
                c.putExtra("name", name);
                c.putExtra("email", email);
                /**
                 * Note: Take this below line as your intent to navigate from one activity
                 * to another.
                 */
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
                finish();
            }else
            {
                new AlertDialog.Builder(this)
                        .setTitle("No Internet connection")
                        .setMessage("Please check your Internet connection and try again")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry finishes this instance and starts a new Loading, so
                                // onCreate runs the connectivity check again.
                                Intent intent = new Intent(Loading.this, Loading.class);
                                finish();
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } else {

            int a=dbf.CountUser();
            if(a>0){
                map=dbf.getUser();
                names = map.get("kpatientName");
                emails = map.get("kpatientId");
                doctorid = map.get("kdoctorId");


                // Both constants must be non-null and non-empty. Otherwise an alert appears and
                // onCreate returns, leaving the user on this screen.
                if (Config.GOOGLE_SENDER_ID == null || Config.GOOGLE_SENDER_ID.length() == 0
                        || Config.YOUR_SERVER_URL == null || Config.YOUR_SERVER_URL.length() == 0) {
                    aController.showAlertDialog(this, "Configuration Error!",
                            "Please set your Server URL and GCM Sender ID", false);
                    return;
                } else {
                    name=names;
                    email=emails;
                    // Check if user has filled all the details
                    if (name.trim().length() > 0 && email.trim().length() > 0) {
                        // Launch Main Activity
                        Intent c = new Intent(getApplicationContext(), GCMActivity.class);
                        c.putExtra("name", name);
                        c.putExtra("email", email);
                        /**
                         * Note: Take this below line as your intent to navigate from one activity
                         * to another.
                         */
                        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(c);
                        finish();
                    } else {
                        // user doen't filled up the details
                        aController.showAlertDialog(this, "Registration Error!",
                                "Please enter your details", false);
                    }
                }
            }else
            {
                /**
                 * Note: Take this below line as your intent to navigate from one activity
                 * to another.
                 */
                Intent c = new Intent(this, Login.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        }    }
    /**
     * Returns true only when there is an active network and it reports connected. If there is no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    //----------------------------------------Override Double back click--------------------//
    @Override
    public void onBackPressed() {
        // The first press arms the flag and shows a toast; a second press within 3000 ms runs the
        // default back. For example, presses at 0 s and 2 s exit, while presses at 0 s and 4 s
        // just re-arm the flag.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }else {

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }
}
