/*
 * Shows the signed-in patient's messages in a grid and offers bottom navigation to home, family,
 * profile and notifications. onCreate reads the patient id from local storage, builds the check
 * URL and calls FamilyCHeck, whose Volley request asks the server whether any messages exist. A
 * success reply starts AsyncHttpTask, which downloads the message feed off the main thread, joins
 * it with streamToString and has parseResult append ChatClass items to mGridData. onPostExecute
 * then passes that list to the adapter on the main thread, or reports a failure, and hides the
 * progress bar in either case.
 */
package welvovia.in.PatientChat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.ProfileDB;
import welvovia.in.Database.tempdb;
import welvovia.in.Family.FamilyList;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.Profile.MyProfile;
import welvovia.in.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkMessage extends AppCompatActivity {
    /**
     * The three database helpers are built during field initialization, with this activity as
     * their argument, before onCreate runs.
     */
    DBFunction dbf = new DBFunction(this);
    tempdb tpm = new tempdb(this);
    ProfileDB fmdb = new ProfileDB(this);
    HashMap<String, String> map;
    String getPatientid, url,URL;
    String FEED_URL;
    /**
     * Log lines from the download task are tagged with ChatTab's simple name, not with this
     * class's name.
     */
    private static final String TAG = ChatTab.class.getSimpleName();
    LinearLayout MyHome, MyFamilys, MyProfile,Notification;
    ProgressDialog pd;
    ImageButton left;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private ChatAdapter mGridAdapter;
    /**
     * Shared by the adapter and parseResult: items are appended to it during the download, and
     * setGridData is called with it once the task succeeds.
     */
    private ArrayList<ChatClass> mGridData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_message);
        // The patient id comes from tempdb's "kid" when that store has rows, and otherwise from
        // DBFunction's "kpatientId". If both stores are empty, getPatientid stays null and string
        // concatenation puts the text "null" into the URLs.
        int t = tpm.countTemDb();
        if (t > 0) {
            map = tpm.getAllUserPass();
            getPatientid = map.get("kid");
        } else {
            int a = dbf.CountUser();
            if (a > 0) {
                map = dbf.getUser();
                getPatientid = map.get("kpatientId");
            }
        }
        Notification = (LinearLayout)findViewById(R.id.layoutNotification);
        Notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BulkMessage.this, ChatTab.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        left=(ImageButton)findViewById(R.id.imgLefMsg);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BulkMessage.this, GCMActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        mGridView = (GridView)findViewById(R.id.gridViewMsg);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBarMsg);
        mGridData = new ArrayList<ChatClass>();
        mGridAdapter = new ChatAdapter(this, R.layout.custom_notification, mGridData);
        mGridView.setAdapter(mGridAdapter);
        // The dialog is prepared before FamilyCHeck because that method shows it at once and both
        // of its listeners dismiss it.
        pd= new ProgressDialog(this);
        pd.setMessage("Loading Please wait...");
        pd.setCancelable(false);
        url = "https://clinic-app.example/android-json-v3/patient_message_check.php?kuser="+ getPatientid;
        FamilyCHeck();
        MyHome=(LinearLayout)findViewById(R.id.layHomeMsg);
        MyFamilys=(LinearLayout)findViewById(R.id.layMyFamilyMsg);
        MyProfile=(LinearLayout)findViewById(R.id.layMyProfileMsg);
        MyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent c = new Intent(BulkMessage.this, GCMActivity.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        MyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check applies only when ProfileDB holds no family rows for this
                // patient. With at least one row MyProfile opens offline, and both branches open
                // it with the same flags.
                if (fmdb.CounFamily(getPatientid) < 1) {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(BulkMessage.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent c = new Intent(BulkMessage.this, MyProfile.class);
                        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(c);
                    }
                } else {
                    Intent c = new Intent(BulkMessage.this, MyProfile.class);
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
                Intent c = new Intent(BulkMessage.this, FamilyList.class);
                // FamilyList is started with a "Cal" value of "0".
                c.putExtra("Cal", "0");
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
    }
    /**
     * Asks the message-check endpoint through the shared Volley queue whether this patient has
     * messages, and starts the feed download only when an element reports success "1".
     */
    private void FamilyCHeck() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray responce) {
                        // Each array element is acted on separately, so two success elements would
                        // start two downloads that both append to mGridData.
                        for (int i = 0; i < responce.length(); i++) {
                            try {
                                JSONObject jo = responce.getJSONObject(i);
                                if (jo.getString("success").matches("1")) {
                                    FEED_URL = "https://clinic-app.example/android-json-v3/patient_message.php?kuser=" + getPatientid;
                                    new AsyncHttpTask().execute(FEED_URL);
                                    mProgressBar.setVisibility(View.VISIBLE);
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "No Record found", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    // The bar is hidden here for the no-record case, because
                                    // onPostExecute never runs to hide it.
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissed after the loop, so the dialog also closes when the array is
                        // empty or when an element fails to parse, which only prints a stack
                        // trace.
                        pd.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // A timeout with no network response gets the connection message; every other
                // Volley error, including error replies from the server, gets the generic one.
                if(responce.networkResponse == null && responce.getClass().equals(TimeoutError.class))
                {
                        Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so the lines
     * "{"posts":" and "[]}" give "{"posts":[]}", and line breaks inside JSON values are lost. The
     * finally block closes the stream even when reading throws.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
        } finally {
            // Close stream
            if (null != stream) {
                stream.close();
            }
        }
        return result;
    }
    /**
     * Expects an object holding a "posts" array and appends one ChatClass per entry, using kid as
     * the id, kmessage as the message and kfeedback_date as the status. optString gives an empty
     * string for any missing field.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("kid");
                String message = post.optString("kmessage");
                String status = post.optString("kfeedback_date");
                ChatClass item = new ChatClass();
                item.setId(id);
                item.setmessage(message);
                item.setstatus(status);
                mGridData.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unreadable messages count as a failed fetch.
            throw new IllegalStateException(e);
        }
    }
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // result stays 0 unless the status is 200 and parseResult returns normally. Any
            // exception, including the IllegalStateException from parseResult or the one caused by
            // a missing "posts" array, is only logged and leaves 0, which onPostExecute reports as
            // a failed fetch. Items appended before the failure stay in mGridData.
            Integer result = 0;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    parseResult(response);
                    result = 1;
                } else {
                    result = 0;
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e));
            } finally {
                // The client is created on each call, so its connection manager is shut down on
                // every path, whether the call succeeds or fails.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread, where the adapter is given the list that parseResult
            // filled.
            if (result == 1) {
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(BulkMessage.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Returns true whenever the system reports an active network, without checking whether that
     * network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * System back always returns to GCMActivity as a fresh task, like the home tab and the back
     * arrow.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, GCMActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
