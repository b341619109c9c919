/*
 * Holds process-wide services that screens reach by casting getApplication(): one lazily built
 * Volley request queue, a connectivity check, a one-button alert dialog, a server registration
 * call and a screen wake lock. register posts the name, email and push registration id through the
 * shared queue. On success it records with GCMRegistrar that the device is registered on the
 * server. The wake lock lives in a field, so acquireWakeLock and releaseWakeLock must be paired on
 * this one instance, and acquiring again releases the previous lock first.
 */
package welvovia.in;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The application class: connection check, alert dialog, registration of this device on the
 * clinic server for push messages, and the wake lock taken when a push message arrives.
 */
public class MyApplication extends Application {

    /**
     * Null whenever no lock is held; acquireWakeLock sets it and releaseWakeLock clears it.
     */
    private PowerManager.WakeLock wakeLock;
    private RequestQueue requestQueue;

    // One request queue for the whole app, so that its worker threads are started only once.
    public synchronized RequestQueue getRequestQueue() {
        // The method is synchronized so that two threads calling it for the first time cannot each
        // build a queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    // Register this account/device pair on the clinic server.
    public void register(final Context context, final String name, final String email, final String regId) {
        Log.i(Config.TAG, "registering device (regId = " + regId + ")");
        // The request is asynchronous: this method returns at once and the listeners run later. A
        // failure is only logged, so the server-registered flag keeps whatever value it had.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.YOUR_SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GCMRegistrar.setRegisteredOnServer(context, true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Config.TAG, "Failed to register on the server: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("regId", regId);
                // Volley form-encodes every value of this map into the POST body, so null values
                // are replaced before they reach that encoding.
                return checkParams(params);
            }

            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        // A put on a key already present replaces the value without adding an
                        // entry, so the iterator is not disturbed. For example, a null name
                        // becomes an empty value while email and regId pass unchanged.
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    // Checking for all possible internet providers
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Returns false when no network is active or the active one is not connected yet; a
            // missing service also gives false.
            return info != null && info.isConnected();
        }
        return false;
    }

    // Function to display simple Alert Dialog
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null status shows no icon; true picks the information icon and false the warning one.
        if (status != null) {
            alertDialog.setIcon(status ? R.drawable.ic_information : R.drawable.ic_small_warning);
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void acquireWakeLock(Context context) {
        // Releasing any earlier lock first means at most one lock is held, so a single
        // releaseWakeLock is enough.
        if (wakeLock != null) wakeLock.release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns the screen
        // on at once, and ON_AFTER_RELEASE keeps it lit a little longer after release.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (wakeLock != null) wakeLock.release();
        // Clearing the field stops a second call from releasing the same lock again, which a
        // reference-counted wake lock would reject.
        wakeLock = null;
    }
}
