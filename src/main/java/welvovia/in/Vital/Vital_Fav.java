/*
 * Lists the vitals a patient can track, loaded from the backend as a JSON array, and opens
 * Vital_chart for the tapped one. onCreate wires the back button and grid clicks, prepares a
 * non-cancelable progress dialog and starts getVitals. The response handler rebuilds MyArrList and
 * sets a SimpleAdapter over it. Grid and list share positions, which is how a click finds the
 * vital's id, name and unit to pass on.
 */
package welvovia.in.Vital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vitals a patient can keep track of; a tap shows the values of one.
 */
public class Vital_Fav extends AppCompatActivity {
    ProgressDialog pd;
    String url;
    GridView mGridView;
    /**
     * Holds one map per vital with keys kid, kvital and kunit, in response order; it is replaced
     * on each load.
     */
    ArrayList<HashMap<String, String>> MyArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtTitleLs)).setText("Health trackers");
        findViewById(R.id.btnAddLs).setVisibility(View.GONE);
        ImageButton left = (ImageButton) findViewById(R.id.imgLeftLs);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mGridView = (GridView) findViewById(R.id.gridViewLs);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Vital_Fav.this, Vital_chart.class);
                // The extras named id, vital and unit are the ones Vital_chart reads in its
                // onCreate.
                i.putExtra("id", MyArrList.get(position).get("kid"));
                i.putExtra("vital", MyArrList.get(position).get("kvital"));
                i.putExtra("unit", MyArrList.get(position).get("kunit"));
                startActivity(i);
            }
        });
        pd = new ProgressDialog(this);
        pd.setMessage("Loading Please wait...");
        // The dialog is not cancelable, so it stays up until a listener dismisses it; both
        // listeners do.
        pd.setCancelable(false);
        url = "http://app-backend.example/android-json-v3/Vitals/Vital_list.php";
        getVitals();
    }

    private void getVitals() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // A new list is built each time, so a repeated load does not append to the old
                // rows.
                MyArrList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("kid", jo.getString("kid"));
                        map.put("kvital", jo.getString("kvital"));
                        map.put("kunit", jo.getString("kunit"));
                        MyArrList.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // kvital goes to the row's title view and kunit to its detail view.
                mGridView.setAdapter(new SimpleAdapter(Vital_Fav.this, MyArrList, R.layout.custom_list_row,
                        new String[]{"kvital", "kunit"}, new int[]{R.id.txtRowTitle, R.id.txtRowDetail}));
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // On failure only the dialog closes; the grid keeps whatever adapter it had, which
                // is none on the first load.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen in a fresh task instead of finishing this one.
        Intent c = new Intent(Vital_Fav.this, GCMActivity.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
