/*
 * Shows the signed-in patient's profile and photo, and sends taps to the home, family list,
 * message and profile editing screens. The patient and doctor ids are read first from tempdb, with
 * DBFunction's user record as the fallback. Every later photo lookup, profile lookup and the
 * request URL depend on that id, so it is resolved before anything else runs. Profile fields come
 * from the local ProfileDB row when one exists for the id; otherwise getPatientProfile fetches
 * them with Volley and stores a row locally so the next visit can read from disk. A gallery pick
 * shows the chosen image and saves its file path per patient in ProfileDB.
 */
package welvovia.in.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.ProfileDB;
import welvovia.in.Database.tempdb;
import welvovia.in.Family.FamilyList;
import welvovia.in.GCMActivity;
import welvovia.in.PatientChat.BulkMessage;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Activity {
    LinearLayout editLayouts;
    LinearLayout MyHome;
    LinearLayout MyProfile;
    TextView PatientId;
    TextView patientname;
    TextView age;
    TextView dob;
    TextView Email;
    TextView mobile;
    TextView gender;
    TextView Occupation;
    TextView Address;
    TextView Location;
    TextView city;
    TextView pincode;
    TextView country;
    TextView bloodgrop;
    LinearLayout MyMessage;
    ProgressDialog pd;
    String URL;

    /**
     * All three database helpers are created when the activity object is constructed, each given
     * this activity as its context, before onCreate runs.
     */
    ProfileDB fmdb = new ProfileDB(this);
    tempdb Tdb = new tempdb(this);
    DBFunction dbf = new DBFunction(this);
    LinearLayout MyFamilys;
    /**
     * Reused for several different lookups and writes. onCreate, onActivityResult and the response
     * handler each overwrite it, so its contents are not meaningful between steps.
     */
    HashMap<String, String> map;
    /**
     * If neither tempdb nor DBFunction has a user row, getuserId and doctorId stay null, and the
     * later lookups, the displayed id and the URL all use null.
     */
    String getuserId;
    String doctorId;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the gallery result.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    String imgPath;
    String filename;
    ImageView userPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        ImageButton left = (ImageButton) findViewById(R.id.imgLeftPro);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK together with CLEAR_TASK clears the current task before GCMActivity
                // starts, so this screen is gone from the back stack. NO_ANIMATION suppresses the
                // transition; the other navigation handlers repeat the same three flags.
                Intent i = new Intent(MyProfile.this, GCMActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        PatientId = (TextView) findViewById(R.id.txtPatientIdPro);
        country = (TextView) findViewById(R.id.txtCountrys);
        patientname = (TextView) findViewById(R.id.txtPatientNamePro);
        age = (TextView) findViewById(R.id.txtAgePro);
        dob = (TextView) findViewById(R.id.txtDobPro);
        Email = (TextView) findViewById(R.id.txtEmailPro);
        mobile = (TextView) findViewById(R.id.txtMobilePro);

        gender = (TextView) findViewById(R.id.txtGenderPro);
        Occupation = (TextView) findViewById(R.id.txtOccupationPro);
        Address = (TextView) findViewById(R.id.txtAddressPro);
        Location = (TextView) findViewById(R.id.txtlocationPro);
        city = (TextView) findViewById(R.id.txtCityPro);
        pincode = (TextView) findViewById(R.id.txtPinCode);
        bloodgrop = (TextView) findViewById(R.id.txtBloodGroop);
        editLayouts = (LinearLayout) findViewById(R.id.editLayout);

        // tempdb takes priority over DBFunction. The two stores use different key names
        // ("kid"/"kdoc" against "kpatientId"/"kdoctorId"), so a change to either store must keep
        // the matching key here.
        int t = Tdb.countTemDb();
        if (t > 0) {
            map = Tdb.getAllUserPass();
            getuserId = map.get("kid");
            doctorId = map.get("kdoc");

        } else {
            int a = dbf.CountUser();
            if (a > 0) {
                map = dbf.getUser();
                getuserId = map.get("kpatientId");
                doctorId = map.get("kdoctorId");
            }


        }
        MyHome = (LinearLayout) findViewById(R.id.layHomeP);
        MyFamilys = (LinearLayout) findViewById(R.id.layMyFamilyP);
        MyProfile = (LinearLayout) findViewById(R.id.layMyProfileP);
        MyMessage = (LinearLayout) findViewById(R.id.layMyMessageP);
        userPhoto = (ImageView) findViewById(R.id.imgView);

        // Only the stored path is kept, not the image. A path whose file has since been deleted is
        // skipped, and the view keeps its layout default.
        int a = fmdb.CounPhoto(getuserId);
        if (a > 0) {
            map = fmdb.SinglePhoto(getuserId);
            String path = map.get("photo");
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                userPhoto.setImageBitmap(myBitmap);
            }

        }


        MyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(MyProfile.this, GCMActivity.class);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });


        MyFamilys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so the family list opens only when isNetworkAvailable
                // reports a network; otherwise the user stays here with a toast.
                if (!isNetworkAvailable()) {
                    Toast.makeText(MyProfile.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent c = new Intent(MyProfile.this, FamilyList.class);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }
            }
        });

        MyMessage.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Intent c = new Intent(MyProfile.this, BulkMessage.class);
                c.putExtra("Cal", "0");
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });


        editLayouts.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(MyProfile.this, "Please check your Internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {

                    // Hands both ids to EditProfile under the extras "kuser" and "kdoc".
                    Intent c = new Intent(MyProfile.this, EditProfile.class);
                    c.putExtra("kuser", getuserId);
                    c.putExtra("kdoc", doctorId);
                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(c);
                }

            }
        });

        PatientId.setText("Patient ID :" + getuserId);

        // Prefers the local row. The keys read here ("patientname", "Address", "PinCode") differ
        // from the keys written in getPatientProfile ("kpatientname", "kAddress", "kPinCode"), so
        // any renaming has to stay matched with ProfileDB on both sides. This branch does not fill
        // age, Email, mobile, city or country.
        int g = fmdb.CounFamily(getuserId);
        if (g > 0) {
            map = fmdb.SingleFamily(getuserId);
            patientname.setText(map.get("patientname"));
            dob.setText("Date of Birth : " + map.get("dob"));
            gender.setText("Gender : " + map.get("gender"));
            Occupation.setText("Occupation : " + map.get("occupation"));
            Address.setText("Address : " + map.get("Address"));
            Location.setText("Location : " + map.get("Location"));
            pincode.setText("Pin Code : " + map.get("PinCode"));
            bloodgrop.setText("Blood Group : " + map.get("BloodGroup"));

        } else {
            // pd is created only in this branch, and getPatientProfile calls pd.show() first, so
            // that method must not run before pd is set. The dialog cannot be cancelled, so it
            // blocks the screen until a callback dismisses it.
            pd = new ProgressDialog(this);
            pd.setMessage("Loading Please wait...");
            pd.setCancelable(false);
            // The id is appended unencoded as the kuser query parameter; an id of 123 gives
            // "...get-my-profile.php?kuser=123".
            URL = "https://api.example/android-json-v3/Family/get-my-profile.php?kuser=" + getuserId;
            getPatientProfile();
        }

        LinearLayout uploadimg = (LinearLayout) findViewById(R.id.layUploadimg);
        uploadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery picker; its result comes back to onActivityResult under
                // RESULT_LOAD_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results that carry no content URI.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data && data.getData() != null) {
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            try {
                // The bitmap is loaded from the content URI and shown at once. The DATA column
                // query that follows only tries to recover a file path for storage.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                userPhoto.setImageBitmap(bitmap);
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                boolean found = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // imgPath is null when the cursor has no row or the provider does not expose the
                // DATA column.
                imgPath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

                cursor.close();
                // A picker that gives no file path: the photo is shown but cannot be kept.
                if (imgPath == null) {
                    return;
                }
                // filename is the last path segment; "/storage/emulated/0/DCIM/a.jpg" gives
                // "a.jpg".
                String[] parts = imgPath.split("/");
                filename = parts[parts.length - 1];

                // When the path is a readable file, the image is decoded again from disk and
                // replaces the bitmap shown above.
                File imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    userPhoto.setImageBitmap(myBitmap);
                }

                // Upsert keyed by patient id: insert when no photo row exists, otherwise update.
                // Both branches build the same "kpatientid"/"kphoto" map.
                int ab = fmdb.CounPhoto(getuserId);

                if (ab < 1) {
                    map = new HashMap<String, String>();
                    map.put("kpatientid", getuserId);
                    map.put("kphoto", imgPath);
                    fmdb.InserPhoto(map);
                } else {
                    map = new HashMap<String, String>();
                    map.put("kpatientid", getuserId);
                    map.put("kphoto", imgPath);
                    fmdb.updatedPhoto(map);
                }


            } catch (IOException e) {
                // Reached when getBitmap fails. In that case no image is shown and no path is
                // stored, because both steps come after getBitmap.
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the dialog and queues the request on the application's shared RequestQueue. Volley
     * delivers both callbacks on the main thread, so they can update views directly.
     */
    private void getPatientProfile() {
        pd.show();
        JsonArrayRequest jreq = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responce) {

                // Each element overwrites the same views, so the last element parsed is what stays
                // on screen. A missing key throws JSONException, which skips the rest of that
                // element only; later elements are still processed.
                for (int i = 0; i < responce.length(); i++) {
                    try {
                        JSONObject jo = responce.getJSONObject(i);
                        patientname.setText(jo.getString("kpatientName"));
                        dob.setText("Date of Birth : " + jo.getString("kdob"));
                        gender.setText("Gender : " + jo.getString("kgender"));
                        Occupation.setText("Occupation : " + jo.getString("koccupation"));
                        Address.setText("Address : " + jo.getString("kaddress"));
                        Location.setText("Location : " + jo.getString("klocation"));
                        pincode.setText("Pin Code : " + jo.getString("kpin_code"));
                        // Group and Rh factor are joined with " / "; "B" and "+" display as "Blood
                        // Group : B / +", and the stored row gets the same joined form.
                        bloodgrop.setText("Blood Group : " + jo.getString("kblood") + " / " + jo.getString("kRh"));

                        // A row is inserted only when none exists for this id, so the next
                        // onCreate takes the local branch and skips the network.
                        int cc = fmdb.CounFamily(getuserId);

                        if (cc < 1) {
                            map = new HashMap<String, String>();
                            map.put("kpatientid", getuserId);
                            map.put("kpatientname", jo.getString("kpatientName"));
                            map.put("koccupation", jo.getString("koccupation"));
                            map.put("kgender", jo.getString("kgender"));
                            map.put("kdob", jo.getString("kdob"));
                            map.put("kBloodGroup", jo.getString("kblood") + " / " + jo.getString("kRh"));
                            map.put("kAddress", jo.getString("kaddress"));
                            map.put("kLocation", jo.getString("klocation"));
                            map.put("kPinCode", jo.getString("kpin_code"));
                            fmdb.InserFamily(map);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the loop whatever the parse results, because each JSONException is
                // caught inside it. An empty array just closes the dialog and leaves the fields at
                // their defaults.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responce) {
                // The dialog is dismissed before any message, so errors never leave the screen
                // blocked.
                pd.dismiss();
                // A timeout with no server response gets the centered connection message; every
                // other failure, including HTTP error responses, gets the generic toast.
                if ((responce.networkResponse == null) && responce.getClass().equals(TimeoutError.class)) {
                        Toast toast = Toast.makeText(
                                getApplicationContext(),
                                "Oops Network Connection Error. Try again",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.. try again", Toast.LENGTH_LONG).show();
                }
            }
        });
        ((MyApplication) getApplication()).getRequestQueue().add(jreq);
    }

    /**
     * True whenever getActiveNetworkInfo returns a network, without looking at that network's
     * connection state.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it restarts GCMActivity in a cleared task, the same
        // as the home and back-arrow buttons.
        Intent i = new Intent(MyProfile.this, GCMActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
