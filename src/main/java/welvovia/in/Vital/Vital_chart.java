/*
 * Loads the recorded values of one vital for the current person and lists each value with its unit
 * and date. It opens AddVital to add a value or to edit a tapped one. The vital id, name and unit
 * arrive as extras from Vital_Fav and are passed on unchanged to AddVital. The person comes from
 * tempdb when it has a row, otherwise from the stored user in DBFunction. That person's id and the
 * vital id form the request query.
 */
package welvovia.in.Vital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
 * The current patient's values of one vital (extras id, vital, unit); add one or tap one to edit.
 */
public class Vital_chart extends AppCompatActivity {
    DBFunction dbf = new DBFunction(this);
    tempdb Tdb = new tempdb(this);
    /**
     * Holds the user record read in onCreate, then each row map built while parsing, so after a
     * load it holds the last row.
     */
    HashMap<String, String> map;
    String id, vital, unit, getuserId, url;
    ProgressDialog pd;
    GridView mGridView;
    ArrayList<HashMap<String, String>> MyArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        id = getIntent().getStringExtra("id");
        vital = getIntent().getStringExtra("vital");
        unit = getIntent().getStringExtra("unit");
        ((TextView) findViewById(R.id.txtTitleLs)).setText(vital + " (" + unit + ")");
        // A tempdb row takes precedence over the stored user, and its id is read from kid; the
        // user table stores the id under kpatientId instead.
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
                // Adding passes an empty value and a null value id; a tapped row passes its own
                // value and id instead.
                openValue("", null);
            }
        });
        mGridView = (GridView) findViewById(R.id.gridViewLs);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                openValue(MyArrList.get(position).get("kvalue"), MyArrList.get(position).get("kid"));
            }
        });
        pd = new ProgressDialog(this);
        pd.setMessage("Loading Please wait...");
        pd.setCancelable(false);
        // Uri.encode escapes each query value, so characters such as spaces or & in an id cannot
        // break the query string.
        url = "http://app-backend.example/android-json-v3/Vitals/Vital_chart.php?kpId=" + Uri.encode(getuserId) + "&kvital=" + Uri.encode(id);
        getValues();
    }

    private void openValue(String value, String valueId) {
        Intent i = new Intent(Vital_chart.this, AddVital.class);
        i.putExtra("id", id);
        i.putExtra("vital", vital);
        i.putExtra("unit", unit);
        i.putExtra("edVaital", value);
        i.putExtra("vtId", valueId);
        startActivity(i);
    }

    private void getValues() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // A new list is built each time, so a reload replaces the rows rather than
                // appending.
                MyArrList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        map = new HashMap<String, String>();
                        map.put("kid", jo.getString("kid"));
                        map.put("kvalue", jo.getString("kvalue"));
                        // kshow joins the value and the unit with a space, so value 72 and unit kg
                        // show as 72 kg; kvalue keeps the bare value for editing.
                        map.put("kshow", jo.getString("kvalue") + " " + unit);
                        map.put("kdate", jo.getString("kdate"));
                        MyArrList.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each row shows the value with its unit as the title and the date as the detail.
                mGridView.setAdapter(new SimpleAdapter(Vital_chart.this, MyArrList, R.layout.custom_list_row,
                        new String[]{"kshow", "kdate"}, new int[]{R.id.txtRowTitle, R.id.txtRowDetail}));
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // On failure only the dialog closes, and the grid keeps its previous adapter.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the vital list in a fresh task rather than finishing this screen.
        Intent c = new Intent(Vital_chart.this, Vital_Fav.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
