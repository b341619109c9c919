/*
 * Shows a doctor's promotions in a grid, in two network steps. onCreate reads the doctor id from
 * the temporary store or, failing that, the user store, binds an empty list to a PromotionAdapter,
 * and calls FamilyCHeck. FamilyCHeck sends the check request through the app's Volley queue. Only
 * when the reply carries success "1" does it start AsyncHttpTask on the feed URL. The task fetches
 * and reads the feed off the main thread with streamToString and parseResult, which fill the same
 * mGridData list the adapter holds. onPostExecute then refreshes the grid or shows a failure
 * toast.
 */
package welvovia.in.Promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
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

public class Doctor_promotion extends Activity {
    String doctorId;
    HashMap<String, String> map;
    ProgressDialog pd;
    ImageButton left;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private PromotionAdapter mGridAdapter;
    private ArrayList<Promotion> mGridData;
    /**
     * Feed URL, set only in FamilyCHeck's success branch, just before the task is started with it.
     */
    String FEED_URL;
    /**
     * Check URL, built in onCreate from the doctor id; FamilyCHeck reads this field, so it must be
     * set before that call.
     */
    String FmURLS;
    private static final String TAG = Doctor_promotion.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_promotion);
        left= (ImageButton)findViewById(R.id.imgLeftClinic);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent d=new Intent(Doctor_promotion.this,GCMActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the current task and
                // makes GCMActivity its new root, so pressing back does not return here.
                d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                d.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(d);
            }
        });
        //getting doctor id
        DBFunction dbf = new DBFunction(Doctor_promotion.this);
        tempdb Tdb = new tempdb(Doctor_promotion.this);
        int c = Tdb.countTemDb();
        // The temporary store takes priority and is read under "kdoc"; the user store is read only
        // otherwise, under "kdoctorId". If neither store has rows, doctorId stays null.
        if (c > 0) {
            map = Tdb.getAllUserPass();
            doctorId = map.get("kdoc");

        }
        else
            {
                int d=dbf.CountUser();
                if (d>0)
                {
                    map = dbf.getUser();
                    doctorId=map.get("kdoctorId");

                }
            }

        mGridView = (GridView) findViewById(R.id.gridViewdoctor);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarDoctor);
        // This list is shared by reference with the adapter and is filled later by parseResult on
        // the task's worker thread.
        mGridData = new ArrayList<Promotion>();
        //initiate adapter
        mGridAdapter = new PromotionAdapter(this, R.layout.custom_promotion, mGridData);
        mGridView.setAdapter(mGridAdapter);
        pd = new ProgressDialog(Doctor_promotion.this);
        pd.setMessage("Loading Please wait...");
        // The user cannot dismiss the dialog; only FamilyCHeck's two listeners close it.
        pd.setCancelable(false);
        FmURLS = "http://app-backend.example/android-json-v3/Promotion/Promotion_check.php?kdoc="+Uri.encode(doctorId);
        FamilyCHeck();
    }
    /**
     * Runs the check request; both of its listeners dismiss the dialog whatever the outcome. A
     * success answer hands off to AsyncHttpTask, whose progress is shown by the grid's progress
     * bar instead of the dialog.
     */
    private void FamilyCHeck() {
        pd.show();

        JsonArrayRequest jreq = new JsonArrayRequest(FmURLS, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // Each array element is handled on its own, so every element with success "1"
                // starts a separate download, and an element without a success key only logs its
                // JSONException.
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        String susees=jo.getString("success");
                        // matches is a whole-string regex match, so only exactly "1" passes; "01"
                        // or "1 " falls through to the no-promotion toast.
                        if (susees.matches("1")) {
                             FEED_URL = "http://app-backend.example/android-json-v3/Promotion/Promotion.php?kdoc="+Uri.encode(doctorId);

                            new AsyncHttpTask().execute(FEED_URL);
                            mProgressBar.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            Toast.makeText(Doctor_promotion.this,"Sorry no promotion",Toast.LENGTH_SHORT).show();
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The dialog closes here even when a download was started; mProgressBar stays
                // visible until onPostExecute hides it.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }
    /**
     * Reads the stream line by line and joins the lines with no separator, so a body of "{\n}"
     * becomes "{}", which is still valid JSON. The stream is closed in finally even when reading
     * throws, and the exception still propagates.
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
     * Expects an object with a "posts" array; each element becomes a Promotion built from its
     * ktitle, ksno, kdescription, klike and kimg fields. optString yields "" for a missing field,
     * so a post without klike reads "Likes ".
     */
    private void parseResult(String result){
        try {
            JSONObject response = new JSONObject(result);
            // If "posts" is absent, optJSONArray returns null and the loop throws a
            // NullPointerException. The catch below does not take it, but doInBackground's catch
            // does, leaving its result at 0.
            JSONArray posts = response.optJSONArray("posts");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);

                String title = post.optString("ktitle");
                String id = post.optString("ksno");
                String description=post.optString("kdescription");
                String Likes=post.optString("klike");
                Promotion item = new Promotion();
                item.setTitle(title);
                item.setId(id);

                item.setlikes("Likes "+Likes);

                item.setdiscription(description);
                String url=post.optString("kimg");
                // The image base URL is prepended only to a non-empty file name; for an empty one,
                // setImage is not called.
                if(!(url.matches(""))) {
                    item.setImage("http://app-backend.example/ads-img/" + url);
                }

                mGridData.add(item);
            }

        } catch (JSONException e) {
            // The rethrow reaches doInBackground's generic catch, so a parse error shows the same
            // failure toast as a bad status code.
            e.printStackTrace();
            // Unreadable promotions count as a failed fetch.
            throw new IllegalStateException(e);
        }
    }
    /**
     * Downloads the feed on a worker thread and reports 1 for success or 0 for any failure to
     * onPostExecute on the UI thread.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 if executing, reading or parsing throws, because the catch below only logs.
            Integer result = 0;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // 200 represents HTTP OK
                if (statusCode == 200) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    parseResult(response);
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed
                }
            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e));
            } finally {
                // Shutting down the connection manager releases this client's connections; each
                // run of the task makes its own client.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Download complete. Let us update UI
            if (result == 1) {
                // Passes the very list the adapter already holds, so this mainly triggers
                // notifyDataSetChanged to redraw the grid with the parsed rows.
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(Doctor_promotion.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
            // Hidden on both outcomes, ending the progress shown since FamilyCHeck started the
            // task.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
