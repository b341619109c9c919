/*
 * Handles push registration and incoming messages. A new registration id is passed, with
 * GCMActivity's name and email, to the application's register method. Each incoming message is
 * stored locally with status New and then broadcast, so an open screen can show it.
 */
package welvovia.in;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import welvovia.in.Database.DBFunction;

import java.util.HashMap;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super(Config.GOOGLE_SENDER_ID);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        MyApplication aController = (MyApplication) getApplicationContext();
        aController.register(context, GCMActivity.name, GCMActivity.email, registrationId);
    }

    /**
     * Method called on receiving a new message: it is kept as a new notification and shown
     **/
    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getExtras().getString(Config.EXTRA_MESSAGE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("kMessage", message);
        map.put("kstatus", "New");
        // The message is saved before the broadcast, so it is kept even when no receiver is
        // registered.
        new DBFunction(context).InserNotificationMessage(map);
        Intent display = new Intent(Config.DISPLAY_MESSAGE_ACTION);
        display.putExtra(Config.EXTRA_MESSAGE, message);
        context.sendBroadcast(display);
    }
}
