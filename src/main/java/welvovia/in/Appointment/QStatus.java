/*
 * Shows the patient's pending appointment and its live queue position, and lets the patient cancel
 * it. onCreate takes the patient and doctor ids from the temporary store when it has rows, and
 * otherwise from the saved user. It fills the labels from the stored appointment, then loads a
 * queue-position page built from the patient, doctor and clinic ids into a JavaScript-enabled
 * WebView; the page and chrome clients drive the progress bar. Confirming cancel runs MyQStatus,
 * which posts the patient and appointment ids and then returns to GCMActivity. The page itself can
 * leave this screen by calling changeActivity through the JSInterface bridge.
 */
package welvovia.in.Appointment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.Database_Appointment;
import welvovia.in.Database.tempdb;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QStatus extends AppCompatActivity {
    TextView PatientName, appdate, tokens, purpose, ClinicNames, clinictime, stats, waiting, countToken, DoctorName, Speciality;
    Button Backs, cancelApp;
    Database_Appointment DfApp = new Database_Appointment(this);
    tempdb tempdb = new tempdb(this);
    DBFunction dbf = new DBFunction(this);
    HashMap<String, String> map;
    /**
     * Values shared by onCreate, the web page address and the cancel request. url first holds the
     * queue-page address and is overwritten with the cancel address just before MyQStatus runs,
     * because MyQStatus posts to whatever url holds at call time.
     */
    String getdoctorId, getPatientid, appDate, MyTokens, Appid, CliniciD,url;
    /**
     * Created in the cancel dialog's yes handler; MyQStatus calls pd.show(), so pd must be
     * assigned before MyQStatus runs.
     */
    ProgressDialog pd;
    JavaScriptInterface JSInterface;
    WebView webView;
    /**
     * Shared by WebViewClientDemo and WebChromeClientDemo: the first shows and resets it per page,
     * the second feeds it load progress.
     */
    private ProgressBar progressB;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qstatus);

        //------------------------------check Login---------------------------//
        int c = tempdb.countTemDb();
        if (c > 0) {
            map = tempdb.getAllUserPass();
            getdoctorId = map.get("kdoc");
            getPatientid = map.get("kid");
        } else {
            int a = dbf.CountUser();
            if (a > 0) {
                map = dbf.getUser();
                getdoctorId = map.get("kdoctorId");
                getPatientid = map.get("kpatientId");
            }
        }

        //------------------------------Find View By Id-----------------------------//
        PatientName = (TextView) findViewById(R.id.txtpatientNameAd);
        appdate = (TextView) findViewById(R.id.txtAppointmentDateAd);
        tokens = (TextView) findViewById(R.id.txtTokenAd);
        purpose = (TextView) findViewById(R.id.txtVisitAd);
        ClinicNames = (TextView) findViewById(R.id.txtClinicNameAd);
        clinictime = (TextView) findViewById(R.id.txtTimeAd);
        stats = (TextView) findViewById(R.id.txtStatusAd);
        cancelApp = (Button) findViewById(R.id.btnCancelApp);

        Backs = (Button) findViewById(R.id.btnBackQ);
        // The back button and the toolbar navigation both open GCMActivity with NEW_TASK and
        // CLEAR_TASK, so GCMActivity starts in a fresh task with nothing left beneath it.
        Backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QStatus.this, GCMActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarQposition);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QStatus.this, GCMActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        //------------------------------set values-----------------------------//
        int ad = DfApp.CheckApp(getPatientid);

        if (ad > 0) {
            map = DfApp.getAppointment(getPatientid);
            PatientName.setText("Patient Name : " + (String) map.get("kpatientName"));
            appdate.setText("Appointment Date : " + (String) map.get("kappDate"));
            appDate = map.get("kappDate");
            MyTokens = map.get("ktoken");
            tokens.setText("Token no : " + MyTokens);

            purpose.setText("Purpose of Visit : " + (String) map.get("kcouse"));
            ClinicNames.setText("Clinic Name : " + (String) map.get("kclinicName"));
            clinictime.setText("Clinic Time : " + (String) map.get("ktime"));
            Appid=map.get("ksno");
            // Replaces the doctor id taken from the login stores with the appointment's own
            // doctor, so the page URL uses the appointment's doctor.
            getdoctorId=map.get("kdoctorId");
            // Only this branch sets the clinic id. It is used in the queue-page URL below.
            CliniciD=map.get("kclinicId");
        } else {
            // With no appointment, the patient's appointment record and temporary-store entry are
            // removed, and the user is sent to GCMActivity in a cleared task.
            DfApp.deleteApp(getPatientid);
            tempdb.deleteCon(getPatientid);
            Intent i = new Intent(this, GCMActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
        }

        progressB  = (ProgressBar) findViewById(R.id.progressBarQ);
        //Set the max value of progress bar...
        progressB.setMax(100);
        webView = (WebView) findViewById(R.id.webViewQ);
        //Initialize the progress bar
        progressB.setProgress(0);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= 11) // api 11
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        else if (Build.VERSION.SDK_INT >= 11) // api 11
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // Skipping the cache makes each load fetch the current queue position from the server
        // instead of a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClientDemo());
        //Assign the ChromeClient to our above created object
        webView.setWebChromeClient(new WebChromeClientDemo());
        // The ids are appended as they are, without encoding; a null id becomes the text "null"
        // through string concatenation.
        url="https://clinic-app.example/android-json-v3/Q-Position/index-position.php?kpatientId="+getPatientid
                +"&kdoctorId="+getdoctorId+"&kclinicid="+CliniciD;
        //Make sure that we enable the JavaScript before file load..
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(true);

        // Registers the bridge under the name "JSInterface", so page scripts can call
        // JSInterface.changeActivity(). Only methods marked @JavascriptInterface are reachable
        // from the page.
        JSInterface= new JavaScriptInterface(this);
        webView.addJavascriptInterface(JSInterface, "JSInterface");

        // allow to access javascript window.open.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Lets load the page now
        webView.loadUrl(url);
        //-----------------------------Onclick cancel Appointment-------------------------------//
        cancelApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yes button prepares the non-cancelable progress dialog, switches url to the
                // cancel endpoint and starts the request. The no button only closes the dialog.
                new AlertDialog.Builder(QStatus.this)
                        .setTitle("Cancel")
                        .setMessage("Are you sure you want to Cancel your Appointment?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pd = new ProgressDialog(QStatus.this);
                                pd.setMessage("Loading Please wait...");
                                pd.setCancelable(false);
                                url = "https://clinic-app.example/android-json-v3/appointment_cancel.php";
                                MyQStatus();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_small_warning)
                        .show();
            }
        });


    }

    //---------------------------------------On destroy web view---------------------------------//
    @Override
    public  void onDestroy(){
        // Clears the WebView's cache and history when the screen is destroyed, so no queue page is
        // kept in the cache for the next visit.
        super.onDestroy();
        webView.clearCache(true);
        webView.clearHistory();
    }
//    ------------------------------Check Status---------------------//
    private void MyQStatus() {
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply that reaches this listener counts as success. The local
                        // appointment is removed, the server's text is shown as a toast, and the
                        // user goes back to GCMActivity.
                        DfApp.deleteApp(getPatientid);
                        tempdb.countCon(getPatientid);
                        Toast.makeText(QStatus.this, response.toString(), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(QStatus.this, GCMActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The connection message appears only when the error is exactly
                        // TimeoutError and has no network response; any other error gets the
                        // generic message. Either way, pd is dismissed so the screen is usable
                        // again.
                        if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }
                }) {
            // Passing request parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kpatient", getPatientid);
                params.put("kappid",Appid);
                return checkParams(params);
            }

            // Example: if Appid is null, {kpatient=P1, kappid=null} becomes {kpatient=P1,
            // kappid=""}, so encoding never meets a null value.
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator<Map.Entry<String, String>> it = map.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        // Putting a new value under a key that already exists is not a structural
                        // change to the HashMap, so the iterator stays valid during the loop.
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };
        // The request queue belongs to MyApplication, so the request is not tied to this activity
        // instance.
        RequestQueue queue = ((MyApplication) getApplication()).getRequestQueue();
        queue.add(stringRequest);
    }

    //---------------------------------Override Back Press_button------------------------------//
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, GCMActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    //----------------------------Web View Client Class----------------------------//
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the new address in this view and returns true to mark the navigation as
            // handled, so no external browser is opened.
            view.loadUrl(url);
            progressB.setProgress(0);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once a page has loaded; onPageStarted shows it again for the next
            // page.
            progressB.setVisibility(View.GONE);
            progressB.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressB.setVisibility(View.VISIBLE);
            progressB.setProgress(0);
        }
    }

    //--------------------------------Web View Chrome Class--------------------------------//
    private class WebChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            progressB.setProgress(progress);
        }
    }

    //-----------------------------Java Script Interface------------------------------//
    public class JavaScriptInterface {
        Context mContext;

        /** Instantiates the interface and sets the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void changeActivity() {

            Intent i = new Intent(QStatus.this, GCMActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            // Called on the bridge's thread: the web view is used on the main thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache(true);
                    webView.stopLoading();
                    finish();
                }
            });

        }

    }
}
