/*
 * Adds or edits one vital reading for a patient and sends it to the server. onCreate takes the
 * vital id, name, unit and any existing value from the intent, and it shows a second input for ids
 * "6" and "7". It also reads two ids from the user and temporary stores, and it picks add or edit
 * mode from whether the existing value is empty. The submit listener checks the input, joins the
 * two parts with "/" where needed and builds the add or update URL. It then calls insetVital or
 * UpdateVitals, which send the request through the app's Volley queue and open Vital_chart on
 * success.
 */
package welvovia.in.Vital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVital extends AppCompatActivity {
    String id;
    String vital;
    String unit;
    TextView vitalNames;
    EditText vitelEdit;
    EditText BP;
    /**
     * Add URL, set by the submit listener just before insetVital reads it.
     */
    String URL;
    /**
     * Update URL, set just before UpdateVitals reads it.
     */
    String UPdateURL;
    String vitalURL=null;
    String adminId;
    String getuserId;
    /**
     * Server id of the reading being edited, from the vtId extra; it is set only in edit mode and
     * only then used in UPdateURL.
     */
    String vtdd;
    ImageButton left;
    HashMap<String, String> map = new HashMap<String, String>();
    //Add vitals button object
    Button addVital;
    /**
     * Recreated before each request; both request methods show and dismiss whatever dialog is
     * stored here.
     */
    ProgressDialog pd;
    /**
     * Value sent to the server: the main input alone, or for ids 6 and 7 the main and second
     * inputs joined as "a/b".
     */
    String MyVitalValue;
    /**
     * Existing value from the edVaital extra, where empty means add mode. The extra must be
     * present, since matches is called on it.
     */
    String edvalue;
    //database class
   DBFunction dbf=new DBFunction(this);
    tempdb Tdb=new tempdb(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vital);
        id=getIntent().getStringExtra("id");
        vital=getIntent().getStringExtra("vital");
        unit=getIntent().getStringExtra("unit");
        edvalue=getIntent().getStringExtra("edVaital");
        //getting the enter vital value
        vitelEdit=(EditText)findViewById(R.id.edVital);
        BP=(EditText)findViewById(R.id.BPVital);

        //set the units on hint
        BP.setHint("Enter "+unit);
        vitelEdit.setHint("Enter "+unit);
        //hide the unites
        if(id.matches("7"))
        {
            // Ids 7 and 6 take a two-part value, so the second input stays visible; every other id
            // hides it along with the slash label between the inputs.
            BP.setVisibility(View.VISIBLE);
        }
        else if (id.matches("6"))
        {
            BP.setVisibility(View.VISIBLE);
        }
        else
        {
            TextView slash=(TextView)findViewById(R.id.txthideslach);
            slash.setVisibility(View.GONE);
            BP.setVisibility(View.GONE);
        }
        //put the vital name
        vitalNames=(TextView)findViewById(R.id.txtVitalNameADDV);
        vitalNames.setText("Enter " +vital+" ("+unit+")");
        //getting adminID
        int f = dbf.CountUser();
        // adminId comes from the user store and getuserId from the temporary store; each stays
        // null if its store has no rows.
        if (f > 0) {
            map = dbf.getUser();
            adminId=map.get("kpatientId");
        }
        //getting the patient Id
        int c = Tdb.countTemDb();
        if (c > 0) {
            map=Tdb.getAllUserPass();
            getuserId=map.get("kid");
        }
        // The map last returned by a store is emptied once its values have been read; the two ids
        // are already held as strings.
        map.clear();
        //backing to activity
        left= (ImageButton)findViewById(R.id.imgLefVitalAd);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the chart with the same three extras; finish is not called, so this
                // activity stays beneath it.
                Intent i=new Intent(AddVital.this,Vital_chart.class);
                i.putExtra("id",id);
                i.putExtra("vital",vital);
                i.putExtra("unit",unit);
                startActivity(i);
            }
        });
        //posting data to server
        addVital=(Button)findViewById(R.id.btnAddVitals);
       // An empty existing value means a new reading; otherwise the form is prefilled and the
       // button is relabelled for editing.
       if (edvalue.matches(""))
       {
           addVital.setText("Submit");

       }
        else
        {
            vtdd=getIntent().getStringExtra("vtId");
            addVital.setText("Edit value");
            if(id.matches("7")) {
                // For ids 7 and 6, the existing value must contain "/": "120 / 80" splits into
                // "120 " and " 80", which are trimmed to 120 and 80 for the two inputs. Without a
                // "/", the array has one element and separated[1] throws.
                String[] separated = edvalue.split("/");
                separated[0] = separated[0].trim();
                separated[1] = separated[1].trim();
                vitelEdit.setText(separated[0]);
                BP.setText(separated[1]);
            }
            else if(id.matches("6")) {
                String[] separated = edvalue.split("/");
                separated[0] = separated[0].trim();
                separated[1] = separated[1].trim();
                vitelEdit.setText(separated[0]);
                BP.setText(separated[1]);
            }
            else
            {
                // A single-part value fills the main input as given.
                vitelEdit.setText(edvalue);
            }
        }
        addVital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating temp string for BP value
                String vitalValue = vitelEdit.getText().toString();
               String BBVitals=BP.getText().toString();
                //check condition for empty string
                if(vitalValue.matches("")) {
                    vitelEdit.setError("Please enter the value");
                }
                else if (vitalValue.matches("0")) {
                    // matches needs the whole string to equal "0", so "0" is rejected but "00" or
                    // "0.0" is accepted.
                    vitelEdit.setError("Please enter the value");
                }
                //check it is blood pressure or not
                else if (id.matches("7")) {
                    // Only for ids 7 and 6 must the second input also be non-empty; it is not
                    // checked for "0".
                    if (BBVitals.matches("")) {
                        BP.setError("Please enter the value");
                    }
                    else
                    {
                        //creating add vital value with " /" Bp value
                        MyVitalValue=vitalValue+"/"+BBVitals;
                        // Add and edit differ only in URL and request method: add sends ktype,
                        // kpId, kvital and kvalue, and update sends the same plus kid from vtdd.
                        // Each parameter goes through Uri.encode, so "120/80" travels as 120%2F80.
                        if (edvalue.matches("")) {
                            pd = new ProgressDialog(AddVital.this);
                            pd.setMessage("Loading Please wait...");
                            pd.setCancelable(false);
                            // pd and URL must be assigned before insetVital is called, because it
                            // reads both fields.
                            URL = "https://app-backend.example/android-json-v3/Vitals/Vital_add.php?ktype=" + Uri.encode(adminId) + "&kpId=" + Uri.encode(getuserId) + "&kvital=" + Uri.encode(id) + "&kvalue=" + Uri.encode(MyVitalValue);
                            insetVital();
                        } else {
                            pd = new ProgressDialog(AddVital.this);
                            pd.setMessage("Loading Please wait...");
                            pd.setCancelable(false);
                            UPdateURL = "https://app-backend.example/android-json-v3/Vitals/update_vital_value.php?kid=" + Uri.encode(vtdd) + "&kpId="+ Uri.encode(getuserId) + "&kvital=" + Uri.encode(id) + "&kvalue=" + Uri.encode(MyVitalValue) + "&ktype="+Uri.encode(adminId);
                            UpdateVitals();
                        }
                    }
                }
                else if (id.matches("6")) {
                    if (BBVitals.matches("")) {
                        BP.setError("Please enter the value");
                    }
                    else
                    {
                        //creating add vital value with " /" Bp value
                        MyVitalValue=vitalValue+"/"+BBVitals;
                        if (edvalue.matches("")) {
                            pd = new ProgressDialog(AddVital.this);
                            pd.setMessage("Loading Please wait...");
                            pd.setCancelable(false);
                            URL = "https://app-backend.example/android-json-v3/Vitals/Vital_add.php?ktype=" + Uri.encode(adminId) + "&kpId=" + Uri.encode(getuserId) + "&kvital=" + Uri.encode(id) + "&kvalue=" + Uri.encode(MyVitalValue);
                            insetVital();
                        } else {
                            pd = new ProgressDialog(AddVital.this);
                            pd.setMessage("Loading Please wait...");
                            pd.setCancelable(false);
                            UPdateURL = "https://app-backend.example/android-json-v3/Vitals/update_vital_value.php?kid=" + Uri.encode(vtdd) + "&kpId="+ Uri.encode(getuserId) + "&kvital=" + Uri.encode(id) + "&kvalue=" + Uri.encode(MyVitalValue) + "&ktype="+Uri.encode(adminId);
                            UpdateVitals();
                        }
                    }
                }
                 else {
                    // Every other id sends the main input alone, with no second part.
                    MyVitalValue = vitalValue;
                    if (edvalue.matches("")) {

                        pd = new ProgressDialog(AddVital.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);
                        URL = "https://app-backend.example/android-json-v3/Vitals/Vital_add.php?ktype=" + Uri.encode(adminId) + "&kpId=" + Uri.encode(getuserId) + "&kvital=" + Uri.encode(id) + "&kvalue=" + Uri.encode(MyVitalValue);
                        insetVital();
                    } else {
                        pd = new ProgressDialog(AddVital.this);
                        pd.setMessage("Loading Please wait...");
                        pd.setCancelable(false);
                        UPdateURL = "https://app-backend.example/android-json-v3/Vitals/update_vital_value.php?kid=" + Uri.encode(vtdd) + "&kpId="+ Uri.encode(getuserId) + "&kvital=" + Uri.encode(id) + "&kvalue=" + Uri.encode(MyVitalValue) + "&ktype="+Uri.encode(adminId);
                        UpdateVitals();
                    }

                }

        }




        });
    }

    /**
     * Sends UPdateURL and handles each element of the array reply. A success of exactly "1" shows
     * the server's message and opens Vital_chart with the id, vital and unit extras; any other
     * success value is itself shown in a centred toast.
     */
    private void UpdateVitals() {
        pd.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(UPdateURL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        //Getting json
                        JSONObject json = response.getJSONObject(i);
                        // An element without success, or a successful one without message, throws
                        // JSONException and is only logged.
                        String sesusess = json.getString("success");
                        if (sesusess.matches("1")) {

                            Toast.makeText(AddVital.this, json.getString("message"), Toast.LENGTH_LONG).show();
                            //starting new intent&putting the value  in next page
                            Intent c = new Intent(AddVital.this, Vital_chart.class);
                            c.putExtra("id", id);
                            c.putExtra("vital", vital);
                            c.putExtra("unit", unit);
                            startActivity(c);
                        }
                        else
                        {
                            Toast toast=Toast.makeText(AddVital.this,json.getString("success"),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Closed after the whole reply has been handled, and also on a Volley error.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Handles the reply the same way as UpdateVitals, but for the add request built in URL.
     */
    private void insetVital() {
        pd.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        //Getting json
                        JSONObject json = response.getJSONObject(i);
                        String sesusess = json.getString("success");
                        if (sesusess.matches("1")) {

                            Toast.makeText(AddVital.this, json.getString("message"), Toast.LENGTH_LONG).show();
                            //starting new intent&putting the value  in next page
                            Intent c = new Intent(AddVital.this, Vital_chart.class);
                            c.putExtra("id", id);
                            c.putExtra("vital", vital);
                            c.putExtra("unit", unit);
                            startActivity(c);
                        }
                        else
                        {
                            Toast toast=Toast.makeText(AddVital.this,json.getString("success"),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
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
                // A network or server error only closes the dialog; no message is shown to the
                // user.
                pd.dismiss();
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jsonArrayRequest);
    }
}
