/*
 * Lists the current patient's deworming records, fetched as a JSON array and turned into two-line
 * rows. It opens the record editor for a tapped row, or with id 0 from the add button. The patient
 * id is taken from the temporary store first and otherwise from the logged-in user table. Both the
 * editor and back start a fresh task, so they replace this screen instead of stacking on it.
 */
package welvovia.in.Chart;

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

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current patient's deworming records; add a new one or tap one to edit it.
 */
public class Deworming extends AppCompatActivity {
    DBFunction dbf = new DBFunction(this);
    tempdb Tdb = new tempdb(this);
    HashMap<String, String> map;
    String getuserId, url;
    ProgressDialog pd;
    GridView mGridView;
    /**
     * Row maps in server order. The click listener indexes this list by grid position, so it must
     * be the same list handed to the adapter.
     */
    ArrayList<HashMap<String, String>> MyArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtTitleLs)).setText("Deworming");
        // The temporary store is checked first, so a family member chosen in FamilyList, stored
        // there under kid, overrides the logged-in patient's kpatientId.
        if (Tdb.countTemDb() > 0) {
            map = Tdb.getAllUserPass();
            getuserId = map.get("kid");
        } else if (dbf.CountUser() > 0) {
            map = dbf.getUser();
            getuserId = map.get("kpatientId");
        }
        ImageButton left = (ImageButton) findViewById(R.id.imgLeftLs);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnAddLs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecord("0");
            }
        });
        mGridView = (GridView) findViewById(R.id.gridViewLs);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MyArrList is assigned only when a response arrives, but until then the grid has
                // no adapter and so no rows to tap.
                openRecord(MyArrList.get(position).get("kid"));
            }
        });
        pd = new ProgressDialog(this);
        pd.setMessage("Loading Please wait...");
        pd.setCancelable(false);
        url = "https://api.example/android-json-v3/vaccine/get_deworming_list.php?kpatient=" + getuserId;
        getDeworming();
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the current task and starts the editor as its only
     * activity, with the transition animation suppressed.
     */
    private void openRecord(String id) {
        Intent c = new Intent(Deworming.this, AddDeworming.class);
        c.putExtra("kid", id);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }

    private void getDeworming() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // A fresh list is built for each response, so rows are not doubled if this runs
                // again.
                MyArrList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        map = new HashMap<String, String>();
                        map.put("kid", jo.getString("kid"));
                        // Example: kbrand Brand and kdosage 5 ml give the title Brand 5 ml, while
                        // kgiven and kdue fill the detail line.
                        map.put("kname", jo.getString("kbrand") + " " + jo.getString("kdosage"));
                        map.put("kdate", "Given " + jo.getString("kgiven") + ", next due " + jo.getString("kdue"));
                        MyArrList.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mGridView.setAdapter(new SimpleAdapter(Deworming.this, MyArrList, R.layout.custom_list_row,
                        new String[]{"kname", "kdate"}, new int[]{R.id.txtRowTitle, R.id.txtRowDetail}));
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // On a network or parse failure only the dialog is closed, and the grid stays as
                // it was.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the health-records menu as a new task instead of popping the stack.
        Intent c = new Intent(Deworming.this, MainTab.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
