/*
 * Binds Promotion items to grid rows and sends a like for a row when its button is pressed.
 * getView inflates or recycles a row, keeps its views in a ViewHolder stored as the row's tag, and
 * fills them from the list given last. The like listener reads the patient id from the temporary
 * store or the user store and builds the like URL from the row's id text. It then calls
 * TotalLikes, which sends the request through the app's Volley queue and writes the returned count
 * onto the pressed button.
 */
package welvovia.in.Promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.tempdb;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionAdapter extends ArrayAdapter<Promotion> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * Replaced by setGridData; Doctor_promotion passes the same list both to the constructor and
     * to setGridData.
     */
    private ArrayList<Promotion> mGridData = new ArrayList<Promotion>();
    String FmURLS;
    ProgressDialog pd;
    String valueLike;
    String patientid;
    /**
     * Field initializers run after the super constructor, so getContext() here already returns the
     * context passed in.
     */
    tempdb Tdb = new tempdb(getContext());
    /**
     * Both this and holder are overwritten on every getView call, so they describe the last row
     * bound rather than any particular row.
     */
    int myposition;
    ViewHolder holder;
    public PromotionAdapter(Context mContext, int layoutResourceId, ArrayList<Promotion> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<Promotion> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted and taken from the list last given, not the one given at construction.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Promotion getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The cast requires the adapter's context to be an Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
             holder = new ViewHolder();
            holder.titleTextView = (TextView) row.findViewById(R.id.titlesTx);
            holder.imageView = (ImageView) row.findViewById(R.id.imgPromos);
            holder.ids=(TextView)row.findViewById(R.id.idsTx);
            holder.description=(TextView)row.findViewById(R.id.txtdispcription);
            holder.like=(Button)row.findViewById(R.id.btnLike);
            // The listener is set only when a row is inflated, and recycled rows keep it. It finds
            // the row's holder through the button's parent, so the like button must be a direct
            // child of the row layout's root view.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked row's own holder: the shared field follows the last bound row.
                    ViewHolder clicked = (ViewHolder) ((View) v.getParent()).getTag();
                    ((Button) v).setText(clicked.like.getText());
                    // The temporary store takes priority with key "kid"; otherwise the patient id
                    // comes from the user store under "kpatientId".
                    int a=Tdb.countTemDb();
                    HashMap<String, String> map;
                    if (a>0)
                    {
                        map = Tdb.getAllUserPass();
                        patientid=map.get("kid");
                    }
                    else
                    {
                        map = new DBFunction(getContext()).getUser();
                        patientid=map.get("kpatientId");
                    }

                    // A new dialog is made on each click. FmURLS and pd are fields that TotalLikes
                    // reads, so both must be set before it is called.
                    pd = new ProgressDialog(getContext());
                    pd.setMessage("Loading Please wait...");
                    pd.setCancelable(false);
                    FmURLS = "http://app-backend.example/android-json-v3/Promotion/likes.php?kid="+Uri.encode(clicked.ids.getText().toString())+"&kpatient="+Uri.encode(patientid);
                    TotalLikes((Button) v);

                }
            });
            // Storing the holder as the tag lets recycled rows skip findViewById and lets the like
            // listener reach its own row's views.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        Promotion item = mGridData.get(position);
        // The title goes through Html.fromHtml, so markup in ktitle renders as styled text; the
        // id, description and likes are set as plain text.
        holder.titleTextView.setText(Html.fromHtml(item.getTitle()));
        holder.ids.setText(mGridData.get(position).getId());
        holder.description.setText(mGridData.get(position).getdiscription());
        holder.like.setText(mGridData.get(position).getlikes());
        myposition=position;
        // Picasso loads the image asynchronously into the holder's ImageView.
        Picasso.with(mContext).load(item.getImage()).into(holder.imageView);
        return row;
    }

        static class ViewHolder {
            TextView titleTextView;
            ImageView imageView;
            TextView ids;
            TextView description;
            Button like;
        }

    // The new count is shown on the clicked like button once the server answers.
    private void TotalLikes(final Button like) {
        // The dialog shown here is closed by both listeners, after every element of a reply has
        // been handled.
        pd.show();

        JsonArrayRequest jreq = new JsonArrayRequest(FmURLS, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {
                // Message is read before success is checked, so an element lacking either key
                // throws JSONException and is skipped with only a stack trace. A success of
                // exactly "1" with klike 5 sets the button to "Like 5"; any other success value
                // shows the server's Message.
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        String success=jo.getString("success");
                        String message=jo.getString("Message");
                        if (success.matches("1"))
                        {

                           valueLike="Like "+jo.getString("klike");
                            like.setText(valueLike);
                        }
                        else
                        {
                            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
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
        ((MyApplication) getContext().getApplicationContext()).getRequestQueue().add(jreq);
    }
    }
