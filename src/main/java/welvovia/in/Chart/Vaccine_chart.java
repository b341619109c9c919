/*
 * Fetches the patient's vaccine schedule as a JSON array into vaccine objects shown by a custom
 * grid adapter. A tap forwards every field of the chosen entry as extras to the add_vaccine
 * screen. The patient id is resolved as in the deworming screen: temporary store first, then the
 * logged-in user. The add button of the shared list layout is hidden, so entries here can only be
 * opened. Leaving for the editor, or going back, restarts the task instead of stacking activities.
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
 * The current patient's vaccines with their due and given dates; a tap records a given one.
 */
public class Vaccine_chart extends AppCompatActivity {
    DBFunction dbf = new DBFunction(this);
    tempdb Tdb = new tempdb(this);
    HashMap<String, String> map;
    String getuserId, url;
    ProgressDialog pd;
    private vaccineAdapter mGridAdapter;
    /**
     * The list the adapter is built with. Responses append to it, and it is then passed to the
     * adapter's setGridData.
     */
    private ArrayList<vaccine> mGridData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtTitleLs)).setText("Vaccination chart");
        // The layout is shared with the other list screens, so its add button is hidden here.
        findViewById(R.id.btnAddLs).setVisibility(View.GONE);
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
        GridView mGridView = (GridView) findViewById(R.id.gridViewLs);
        mGridData = new ArrayList<vaccine>();
        mGridAdapter = new vaccineAdapter(this, R.layout.custom_vaccine, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vaccine item = (vaccine) parent.getItemAtPosition(position);
                Intent c = new Intent(Vaccine_chart.this, add_vaccine.class);
                // Every field parsed from the server row is forwarded under the same key used in
                // the JSON, except kdue, which travels as kdueDate.
                c.putExtra("kid", item.getIds());
                c.putExtra("kvn_id", item.getvaccinId());
                c.putExtra("kvaccine", item.getname());
                c.putExtra("kdueDate", item.getdue());
                c.putExtra("kgiven", item.getgiven());
                c.putExtra("kbrand", item.getbrand());
                c.putExtra("ksite", item.getsite());
                c.putExtra("kbatch", item.getbatch());
                c.putExtra("knum", item.getnumber());
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        // Built before the request starts so getVaccines can show it. It stays non-cancelable
        // until one of the callbacks dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading Please wait...");
        pd.setCancelable(false);
        url = "http://app-server.example/android-json-v3/vaccine/get_vaccine_chart.php?kpatient=" + getuserId;
        getVaccines();
    }

    private void getVaccines() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // Rows are appended in server order. getVaccines runs once, right after onCreate
                // creates the list, so the list starts empty.
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        vaccine item = new vaccine();
                        item.setIds(jo.getString("kid"));
                        item.setvaccinId(jo.getString("kvn_id"));
                        item.setname(jo.getString("kvaccine"));
                        item.setnumber(jo.getString("knum"));
                        item.setdue(jo.getString("kdue"));
                        item.setgiven(jo.getString("kgiven"));
                        item.setbrand(jo.getString("kbrand"));
                        item.setbatch(jo.getString("kbatch"));
                        item.setsite(jo.getString("ksite"));
                        mGridData.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is notified once, after the whole array is parsed, instead of once
                // per item.
                mGridAdapter.setGridData(mGridData);
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // Errors only close the dialog, leaving the chart empty.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the records menu in a cleared task.
        Intent c = new Intent(Vaccine_chart.this, MainTab.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
