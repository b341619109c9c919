/*
 * Runs the app outside the test suite and prints what it shows. main starts the clinic server,
 * runs the single Phone test through JUnitCore, prints any failure traces and exits with 0 on
 * success or 1 otherwise. Phone.launch follows the chain of screens from Loading. Each screen is
 * built and set up, given half a second of real time plus an idle of the main looper, and then its
 * visible texts, and those of any dialog still showing, are printed. The activity that screen
 * started becomes the next screen.
 */
package welvovia.in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clinicstub.ClinicServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: the clinic server replacement of stubs/, then the launcher screen (Loading,
 * through MyApplication) under Robolectric, which plays the phone. Prints each screen that comes
 * up and its visible texts.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        ClinicServer.start();
        // Running through JUnitCore lets RobolectricTestRunner set up the emulated Android
        // environment, which a plain main method does not have.
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void launch() throws InterruptedException {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loading.class);
            // At most five screens are followed, so screens that keep starting one another cannot
            // loop forever. The loop stops early when a screen starts nothing and
            // getNextStartedActivity gives null.
            for (int screens = 0; intent != null && screens < 5; screens++) {
                Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
                // Gives the app's background threads and the server real time to answer; idling
                // the looper then runs what they posted back to the main thread.
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Screen: " + screen.getClass().getSimpleName());
                print(screen.getWindow().getDecorView(), "  ");
                // getLatestDialog can return a dialog left from an earlier screen, so it is
                // printed only while it is still showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> screenClass(Intent intent) {
            try {
                // Only an explicit intent that names a class in this program can be followed this
                // way.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(View view, String indent) {
            // A view that is not visible is skipped along with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                // An empty field prints its hint in brackets, so input fields still appear. Every
                // line gets the same indent, so nesting is not shown.
                if (text.length() > 0) System.out.println(indent + text);
                else if (hint != null) System.out.println(indent + "[" + hint + "]");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
