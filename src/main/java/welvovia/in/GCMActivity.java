/*
 * Builds the patient home screen. It loads the current patient from the temporary store, or from
 * the login store when that is empty, shows the patient on a profile card, and wires tiles and
 * drawer items that open other screens, many of them only when a network is present. When the
 * application reports an Internet connection, onCreate also registers the device for GCM push
 * messages, sets up the navigation drawer and asks the server for the latest version.
 * checkAppointment, DeleteGCM and getVersions each send a Volley request through the application's
 * shared queue, and they read the fields urls, urlGcm, urlV and pd, which callers set just before
 * calling them. Logout runs DeleteGCM, which wipes the local stores and then calls
 * clearApplicationData to delete files and return to Login.
 */
package welvovia.in;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;

import welvovia.in.Appointment.BookAppointment;
import welvovia.in.Appointment.QStatus;
import welvovia.in.Chart.MainTab;
import welvovia.in.Database.DBFunction;
import welvovia.in.Database.Database_Appointment;
import welvovia.in.Database.ProfileDB;
import welvovia.in.Database.tempdb;
import welvovia.in.Family.FamilyList;
import welvovia.in.ForgetPassword.UserChanfePassword;
import welvovia.in.Estore.EStore_list;
import welvovia.in.PatientChat.BulkMessage;
import welvovia.in.Profile.MyProfile;
import welvovia.in.Promotion.Doctor_promotion;
import welvovia.in.Vital.Vital_Fav;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps the selected patient in plain fields, which every click listener and request
 * callback below reads, so those values must be loaded in onCreate before any listener can fire.
 */
public class GCMActivity extends AppCompatActivity {
    DrawerLayout mDrawerLayout;
    Toolbar toolbar;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * Patient fields are filled from whichever store has a row; when both stores are empty they
     * stay null and the labels show text such as "Patient ID null".
     */
    String getPatientid;
    String gender;
    String doctorid;
    String Dateofbirth;
    String PatientName;
    String PACKAGE_NAME;
    LinearLayout Bookappointments;
    LinearLayout HealthRecords;
    LinearLayout HealthTrackers;
    /**
     * Set in onCreate to the application object; the GCM receiver and the background registration
     * task both use it.
     */
    MyApplication aController;
    /**
     * Non-null only while the background server registration runs; onPostExecute clears it and
     * onDestroy cancels it if it is still set.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Static so the background registration task can read the name and email taken from the
     * launching intent; each is null when the intent lacks that extra.
     */
    public static String name;
    public static String email;
    LinearLayout MyFamilys;
    LinearLayout MyProfile;
    TextView MyPatient,MyPatientId,MyDateOfBirth,MyGender,MyDoctor;
    LinearLayout MyMessage;
    Button ChangePatient;
    Button ReTrys;
    LinearLayout connections;
    LinearLayout ProfileCard;
    /**
     * Each URL field is assigned immediately before the method that reads it: urlGcm before
     * DeleteGCM, urlV before getVersions.
     */
    String urlGcm,version,urlV;
    /**
     * Recreated before each request, so it always refers to the most recently built dialog.
     */
    ProgressDialog pd;
    /**
     * Appointment lookup URL read by checkAppointment; it must be set first or the request has no
     * address.
     */
    String urls;
    /**
     * Helper objects are built at field initialisation with this activity as their Context; tempdb
     * and tpm are two separate instances of the same class.
     */
    ProfileDB fmdb = new ProfileDB(this);
    DBFunction dbf = new DBFunction(this);
    /**
     * The field named tempdb hides the type of the same name, so later calls written as
     * tempdb.deleteCon use this instance.
     */
    tempdb tempdb=new tempdb(this);
    tempdb tpm=new tempdb(this);
    Database_Appointment dap=new Database_Appointment(this);
    /**
     * Shared map: onCreate fills it with the loaded user, and checkAppointment later replaces it
     * with the appointment row it stores.
     */
    HashMap<String,String> map;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcm);
        // Kept to build the Play Store link shown when getVersions finds a different version.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        /** Check Version */
        PackageInfo pInfo = null;
        try {
            // The installed version name read here is compared against the server's value in
            // getVersions.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;
        /**
         * Declare views
         */
        Bookappointments=(LinearLayout)findViewById(R.id.LayAppointment);
        HealthRecords=(LinearLayout)findViewById(R.id.layHistory);
        HealthTrackers=(LinearLayout)findViewById(R.id.layTracker);
        MyFamilys=(LinearLayout)findViewById(R.id.layMyFamily);
        MyProfile=(LinearLayout)findViewById(R.id.layMyProfile);
        MyMessage=(LinearLayout)findViewById(R.id.layHealthRecord);
        connections=(LinearLayout)findViewById(R.id.laynoconnection);
        // Hidden at first; the network check further down decides which of the two panels is
        // shown.
        connections.setVisibility(View.GONE);
        ProfileCard=(LinearLayout)findViewById(R.id.layProfileCard);
        MyPatient=(TextView)findViewById(R.id.txPatientName);
        MyPatientId=(TextView)findViewById(R.id.txtPatientId);
        MyDateOfBirth=(TextView)findViewById(R.id.txtdobsD);
        MyGender=(TextView)findViewById(R.id.txtGenders);
        ChangePatient=(Button)findViewById(R.id.btnChangePatient);
        // Switching patient opens FamilyList without a network check; the NEW_TASK and CLEAR_TASK
        // flags remove this activity so the new screen starts a fresh task.
        ChangePatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(GCMActivity.this, FamilyList.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
       ReTrys=(Button)findViewById(R.id.btnTry);
        ReTrys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only toggles the offline panel and the profile card; it does not reload
                // the patient or resend any request.
                if (!isNetworkAvailable()) {
                    Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                    connections.setVisibility(View.VISIBLE);
                    ProfileCard.setVisibility(View.GONE);
                } else {
                    connections.setVisibility(View.GONE);
                    ProfileCard.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * Profile Contents
         */
        int t=tpm.countTemDb();
        if(t > 0){
            map=tpm.getAllUserPass();
            getPatientid=map.get("kid");
            PatientName = map.get("kpN");
            Dateofbirth = map.get("kdob");
            gender = map.get("kGen");
            doctorid = map.get("kdoc");
        }else{
            int a=dbf.CountUser();
            if(a > 0){
                map=dbf.getUser();
                getPatientid=map.get("kpatientId");
                PatientName = map.get("kpatientName");
                Dateofbirth = map.get("kdob");
                gender = map.get("kgender");
                doctorid = map.get("kdoctorId");
            }
        }

        MyPatient.setText(PatientName);
        MyPatientId.setText("Patient ID "+getPatientid);
        MyDateOfBirth.setText("Date of Birth "+Dateofbirth);
        MyGender.setText("Gender "+gender);
        // Shows the offline panel instead of the profile card when there is no active network.
        if (!isNetworkAvailable()) {
            connections.setVisibility(View.VISIBLE);
            ProfileCard.setVisibility(View.GONE);
        } else {
            connections.setVisibility(View.GONE);
            ProfileCard.setVisibility(View.VISIBLE);
        }

        /**
         * Click Listeners
         */
        Bookappointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();

                } else {
                    // The dialog is only built here; checkAppointment shows it. The patient id is
                    // appended unencoded to the query string.
                    pd = new ProgressDialog(GCMActivity.this);
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    urls="https://api.clinic-portal.example/android-json-v3/user-appointment-loading.php?kuser="+getPatientid;
                    checkAppointment();
                }
            }
        });

        HealthRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent c = new Intent(GCMActivity.this, MainTab.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            }
        });
        HealthTrackers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent c = new Intent(GCMActivity.this, Vital_Fav.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            }
        });
        MyFamilys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent c = new Intent(GCMActivity.this, FamilyList.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            }
        });
        MyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check applies only when no family rows are stored for this patient;
                // with at least one row the profile opens offline.
                int a = fmdb.CounFamily(getPatientid);
                if (a < 1) {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent c = new Intent(GCMActivity.this, MyProfile.class);
                        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(c);
                    }
                } else {
                    Intent c = new Intent(GCMActivity.this, MyProfile.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            }
        });
        // Messages open without any network check, unlike most other tiles.
        MyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent c = new Intent(GCMActivity.this, BulkMessage.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        // The cast requires the application class declared for this app to be MyApplication.
        aController = (MyApplication) getApplicationContext();
        // Check if Internet present
        if (!aController.isConnectingToInternet()) {
            // Internet Connection is not present
            aController.showAlertDialog(GCMActivity.this,
                    "Internet Connection Error",
                    "Please connect to Internet connection", false);
        } else {

         // Getting name, email from intent

        Intent i = getIntent();
         name = i.getStringExtra("name");
         email = i.getStringExtra("email");

        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);
        // Make sure the manifest permissions was properly set
        GCMRegistrar.checkManifest(this);

        // Register custom Broadcast receiver to show messages on activity
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                Config.DISPLAY_MESSAGE_ACTION));

        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(this);

        // Check if regid already presents
        if (regId.equals("")) {
            // Registration is not present, register now with GCM
            GCMRegistrar.register(this, Config.GOOGLE_SENDER_ID);
        } else {
            // Device is already registered on GCM
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                // Skips registration.
            } else {
                // Try to register again, but not in the UI thread.
                // The task is cancelled in onDestroy().
                final Context context = this;
                // Runs the app-server registration off the UI thread, because aController.register
                // performs network work; it is reached only when GCM holds an id but the server
                // registration flag is not set.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Register on our server
                        aController.register(context, name, email, regId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };
                // The task takes no parameters, so the three nulls only fill the varargs.
                mRegisterTask.execute(null, null, null);
            }
        }
        /**
         * Navigation View
         */
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        // Drawer setup sits inside the connected branch, so without a connection at startup the
        // drawer toggle and item handler are never wired.
        mNavigationView = (NavigationView)findViewById(R.id.shitstuff);
        mFragmentManager=getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        /**  ActionBarDrawerToggle for toggle the Navigation Drawer on click and off on another click */
         ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        /** NavigationItemSelectedListener implementation for headers menu or single button */
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                mDrawerLayout.closeDrawers();
                // Each item id is tested in its own if; the ids are distinct, so at most one
                // branch runs per selection.
                if(menuItem.getItemId() == R.id.nav_home){
                    // Home relaunches this same activity in a cleared task, which rebuilds the
                    // screen and reloads the patient from the stores.
                    Intent c = new Intent(GCMActivity.this, GCMActivity.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                    toolbar.setTitle("Health and Me");
                }

                if(menuItem.getItemId() == R.id.nav_book_appointment){
                    if (!isNetworkAvailable()) {
                        Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();

                    } else {
                        pd = new ProgressDialog(GCMActivity.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);
                        urls="https://api.clinic-portal.example/android-json-v3/user-appointment-loading.php?kuser="+getPatientid;
                        checkAppointment();
                    }
                }

                if(menuItem.getItemId() == R.id.nav_profile){
                    if (!isNetworkAvailable()) {
                        Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent c = new Intent(GCMActivity.this, MyProfile.class);
                        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(c);
                    }
                }

                if(menuItem.getItemId() == R.id.nav_Clinic_news){
                    if (!isNetworkAvailable()) {
                        Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent c = new Intent(GCMActivity.this, Doctor_promotion.class);
                        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(c);
                    }
                }
                if(menuItem.getItemId() == R.id.nav_Message){
                    Intent c = new Intent(GCMActivity.this, BulkMessage.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
                // The e-store is started without task flags, so it stacks above this activity and
                // Back returns here.
                if(menuItem.getItemId() == R.id.nav_estore){
                    startActivity(new Intent(GCMActivity.this, EStore_list.class));
                }
                if(menuItem.getItemId() == R.id.nav_change_password){
                    if (!isNetworkAvailable()) {
                        Toast.makeText(GCMActivity.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();

                    } else {
                    Intent c = new Intent(GCMActivity.this, UserChanfePassword.class);
                        // Passes the current patient id so the password screen knows which account
                        // to change.
                        c.putExtra("kuser", getPatientid);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);
                    }
                }

                if(menuItem.getItemId() == R.id.nav_logout){
                    new android.support.v7.app.AlertDialog.Builder(GCMActivity.this)
                            .setTitle("Logout")
                            .setMessage("Are you sure you want to Logout?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming logout shows a progress dialog and starts
                                    // DeleteGCM, which removes the device registration on the
                                    // server and then wipes local data.
                                    pd = new ProgressDialog(GCMActivity.this);
                                    pd.setMessage("Loading Please wait...");
                                    pd.setCancelable(false);
                                    pd.show();
                                    urlGcm = "https://api.clinic-portal.example/android-json-v3/gcm_server_files/delete_gcm.php";
                                    DeleteGCM();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.ic_exit_to_app_black_24dp)
                            .show();


                }
              // Returning false tells NavigationView not to mark the item as selected.
              return false;
            }
        });
        // Runs the version check only when an active network exists at startup.
        if(isNetworkAvailable()){
            urlV="https://api.clinic-portal.example/android-json-v3/Version/versions.php";
            getVersions();
        }
        }
    }

    /**
     * Precondition: pd and urls must be set. Each reply element with success "1" stores the
     * appointment when none is stored yet for this patient and opens QStatus; success "0" removes
     * the patient's stored appointment data and opens BookAppointment. The dialog is dismissed
     * after the loop and also on error.
     */
    private void checkAppointment() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(urls, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        String s = jo.getString("success");
                        // matches must cover the whole string, so only exactly "1" passes; a value
                        // such as "10" falls through to the "0" test and matches neither.
                        if (s.matches("1")) {
                            map= new HashMap<>();
                            map.put("kpatientName", jo.getString("kpatientName"));
                            map.put("kpatientId", jo.getString("kpatientId"));
                            map.put("kappDate", jo.getString("kappDate"));
                            map.put("ktoken", jo.getString("ktoken"));
                            map.put("kcouse", jo.getString("kcouse"));
                            map.put("kclinicName", jo.getString("kclinicName"));
                            map.put("kclinicId", jo.getString("kclinicId"));
                            map.put("kdoctorId", jo.getString("kdoctorId"));
                            // The server's kid field is stored under the key ksno.
                            map.put("ksno", jo.getString("kid"));
                            map.put("ktime", jo.getString("ktime"));
                            // Inserting only when the count is below 1 keeps a single stored
                            // appointment per patient when the screen is opened repeatedly.
                            int count=dap.CheckApp(getPatientid);
                            if(count < 1){
                                dap.InserAppintment(map);
                            }
                            Intent c = new Intent(GCMActivity.this, QStatus.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);
                        } else if (s.matches("0")) {
                            // Clears both the temporary entry and the stored appointment for this
                            // patient before offering a new booking.
                            tempdb.deleteCon(getPatientid);
                            dap.deleteApp(getPatientid);
                            Intent c = new Intent(GCMActivity.this, BookAppointment.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(c);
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
                pd.dismiss();

            }
        });
        // Volley's DefaultRetryPolicy starts at 20000 ms and allows one retry; each retry adds
        // timeout × multiplier, so the second attempt waits 20000 + 20000 × 1.0 = 40000 ms, about
        // 60 s in the worst case.
        jreq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1,
                1.0f));
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    /**
     * Reports only whether an active network exists, not whether it is actually connected or can
     * reach the server.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    // Broadcast receiver for incoming GCM messages
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reads the message extra from the broadcast; getExtras returns null when the intent
            // carries no extras.
            intent.getExtras().getString(Config.EXTRA_MESSAGE);

            // Waking up mobile if it is sleeping
            aController.acquireWakeLock(getApplicationContext());

            // Releasing wake lock
            aController.releaseWakeLock();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the pending server registration so it does not run on after the activity is gone.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // unregisterReceiver throws when the receiver was never registered, which happens when
        // there was no connection at startup; the catch absorbs that case.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            // Receiver may not have been registered
        }
        super.onDestroy();
    }
    /**
     * Precondition: urlGcm set and pd built. Posts kuser to the server; on any successful response
     * it wipes every local table and then the app's files, and on error it shows the error text
     * and leaves local data untouched.
     */
    private void DeleteGCM() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
               urlGcm,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                            // Tables are emptied first, then clearApplicationData removes the
                            // files; clearApplicationData also starts Login.
                            dbf.deleteImages();
                            dbf.deleteLogin();
                            dbf.deletenotifications();
                            dap.deleteAllAPpointment();
                            tpm.deleteAllDoc();
                            tpm.deleteAllTempDb();
                            tpm.deleteCon(getPatientid);
                            fmdb.deleteFamily(getPatientid);
                            fmdb.deletePhoto(getPatientid);
                        /** Clear Application data */
                        clearApplicationData("welvovia.in");

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(GCMActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kuser", getPatientid);
                return checkParams(params);
            }

            // Replaces null values with empty strings so the form encoder never receives a null;
            // for example, a null patient id is sent as kuser with an empty value.
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        // put on a key that already exists changes no map structure, so the
                        // iterator stays valid and no ConcurrentModificationException is thrown.
                        map.put(pairs.getKey(), "");
                    }
                }

                return map;
            }
        };

        // A 2500 ms timeout with zero retries means a single attempt; one timeout triggers the
        // error listener.
        int socketTimeout = 2500;
        pd.dismiss();
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        stringRequest.setRetryPolicy(policy);
        ((MyApplication) getApplication()).getRequestQueue().add(stringRequest);
    }
    /** * Get Latest versions available */
    private void getVersions() {
        JsonArrayRequest jreq = new JsonArrayRequest(urlV, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {

                    for (int i = 0; i < responce.length(); i++) {
                        try {
                            JSONObject jo = responce.getJSONObject(i);
                            String s = jo.getString("success");
                            // matches reads version as a regular expression over the whole string:
                            // a server value of "2.1" against version "2.1" shows nothing, while
                            // "2.2" opens the dialog, and a dot in version matches any character.
                            if(!s.matches(version)){
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GCMActivity.this);
                                builder.setMessage("Please download new version in Google play store")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                // The databases are deleted by name before the store
                                                // opens, so a reopened app starts without local
                                                // records.
                                                deleteDatabase("Appointment");
                                                deleteDatabase("WelvoViaDB");
                                                deleteDatabase("ProfileDB");
                                                deleteDatabase("tempDb");
                                                deleteDatabase("VitalDB");
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                // The market scheme hands the request to the
                                                // installed Play Store app for this package name.
                                                intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
                                                startActivity(intent);
                                            }
                                        });
                                final android.app.AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // Errors, timeouts included, leave the screen unchanged.
                if (responce.networkResponse == null) {
                    if (responce.getClass().equals(TimeoutError.class)) {
                    }
                }

            }
        });
        jreq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1,
                1.0f));
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    //Clear Application data
    public void clearApplicationData(String packageName) {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        File appDir1 = appDir.getParentFile();
        File appDir2=new File(appDir1.getAbsolutePath()+"/"+packageName);
        if (appDir2.exists()) {
            String[] children = appDir2.list();
            for (String s : children) {
                // The lib entry is skipped while every other child, such as databases and shared
                // preferences, is deleted recursively.
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir2, s));
                }
            }
            Intent c = new Intent(GCMActivity.this, Login.class);
            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(c);
        }
    }
    /**
     * Deletes depth first and returns false at the first child that cannot be deleted, leaving the
     * rest in place; a plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Children go first because File.delete fails on a directory that still has entries.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

}
