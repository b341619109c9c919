/*
 * Loads the login patient's family members from the server into a custom grid and lets the user
 * pick one. A pick replaces the contents of the temporary store with that member's details and
 * doctor. The chart screens read the temporary store before the logged-in user, so this choice
 * changes whose records they fetch. After a pick, or on back, control returns to GCMActivity in a
 * fresh task. The add button opens SearchFamily.
 */
package welvovia.in.Family;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login patient's family; choosing one makes him the current patient.
 */
public class FamilyList extends AppCompatActivity {
    DBFunction dbf = new DBFunction(this);
    tempdb tempdb = new tempdb(this);
    HashMap<String, String> map;
    String loginUser, url;
    ProgressDialog pd;
    private FamilyAdapter mGridAdapter;
    private ArrayList<Family> mGridData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtTitleLs)).setText("My family");
        // Only the user table is read, so the list stays that of the account holder even while a
        // member is selected.
        if (dbf.CountUser() > 0) {
            map = dbf.getUser();
            loginUser = map.get("kpatientId");
        }
        ImageButton left = (ImageButton) findViewById(R.id.imgLeftLs);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button add = (Button) findViewById(R.id.btnAddLs);
        // The shared layout's add button is relabelled here instead of being hidden.
        add.setText("Add family member");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(FamilyList.this, SearchFamily.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
        GridView mGridView = (GridView) findViewById(R.id.gridViewLs);
        mGridData = new ArrayList<Family>();
        mGridAdapter = new FamilyAdapter(this, R.layout.custom_family, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Family item = (Family) parent.getItemAtPosition(position);
                // Both temporary tables are emptied first, so the new member and doctor rows are
                // not mixed with an earlier selection.
                tempdb.deleteAllTempDb();
                tempdb.deleteAllDoc();
                map = new HashMap<String, String>();
                map.put("kpN", item.getFamilyName());
                // The member's id is stored under kid, the key Deworming and Vaccine_chart read as
                // the patient id.
                map.put("kid", item.getId());
                map.put("kdob", item.getDob());
                map.put("kGen", item.getGender());
                map.put("kRel", item.getRelation());
                map.put("kAge", item.getage());
                map.put("kdoc", item.getdoctorid());
                tempdb.InserUser(map);
                map = new HashMap<String, String>();
                map.put("kdocN", item.getdoctorname());
                // The doctor row gets an empty kdocS because the family response carries no such
                // field.
                map.put("kdocS", "");
                map.put("kimage", item.getImage());
                tempdb.InserDoc(map);
                // Reuses the back navigation to GCMActivity once the selection is saved.
                onBackPressed();
            }
        });
        pd = new ProgressDialog(this);
        pd.setMessage("Loading Please wait...");
        pd.setCancelable(false);
        url = "http://clinic-app.example/android-json-v3/Family/get-family-list.php?kuser=" + loginUser;
        getFamilyList();
    }

    private void getFamilyList() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        // Arguments follow the constructor's order, with age before relation. Any
                        // missing key drops that member from the grid.
                        mGridData.add(new Family(jo.getString("kid"), jo.getString("kname"), jo.getString("kdob"),
                                jo.getString("kgender"), jo.getString("kage"), jo.getString("krelation"),
                                jo.getString("kdoctorid"), jo.getString("kdoctorname"), jo.getString("kimage")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The list the adapter was built with is handed back once every row is parsed.
                mGridAdapter.setGridData(mGridData);
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // On failure only the dialog closes, and the grid stays empty.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    @Override
    public void onBackPressed() {
        // Back goes to GCMActivity, not the previous screen, and clears the task.
        Intent c = new Intent(FamilyList.this, GCMActivity.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
