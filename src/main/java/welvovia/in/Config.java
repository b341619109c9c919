/*
 * Holds shared constants: the GCM registration server URL and sender id, a log tag, and the
 * broadcast action and extra key for displayed messages.
 */
package welvovia.in;

public interface Config {

    // CONSTANTS
    static final String YOUR_SERVER_URL =  "http://clinic-app.example/android-json-v3/gcm_server_files/register.php";

    // Google project id
    static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM Android Example";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.welvovia.in.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";


}
