/*
 * Tests reach clinic messages from a home tile and notifications from the messages screen, while
 * news and the e-store open from the drawer. Notifications are inserted into the phone database,
 * not fetched from the server. news() waits for a known title before returning, and likeOf lays
 * the grid out at a fixed size so its real child rows exist and the like button of a titled row
 * can be found. The like test checks that the server records the patient once and refuses a second
 * like.
 */
package welvovia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import welvovia.in.Database.DBFunction;
import welvovia.in.Estore.EStore_list;
import welvovia.in.PatientChat.BulkMessage;
import welvovia.in.PatientChat.ChatTab;
import welvovia.in.Promotion.Doctor_promotion;

/** The clinic's messages, the phone's notifications, clinic news and likes, the e-store. */
public class MessagesTest extends ClinicTest {

    private static BulkMessage messages() {
        // The layHealthRecord tile leads to BulkMessage, the messages screen.
        click(launch(GCMActivity.class), R.id.layHealthRecord);
        return next(BulkMessage.class);
    }

    @Test
    public void clinicMessagesAreListed() {
        loggedInAsAnita();
        BulkMessage messages = messages();
        waitFor(() -> rows(messages, R.id.gridViewMsg).contains("The clinic is closed on 25 December."));
        assertTrue(rows(messages, R.id.gridViewMsg).contains("2026-12-01"));
        sentOverHttps("patient_message_check.php", "patient_message.php");
    }

    @Test
    public void patientWithoutMessagesIsTold() {
        // A second patient under another doctor, for whom the server holds no messages.
        storedLogin("P1003", "Meera Iyer", "Female", "2015-02-20", "D200");
        messages();
        waitFor(() -> "No Record found".equals(toast()));
    }

    @Test
    public void notificationsAreListedAndMarkedRead() {
        loggedInAsAnita();
        DBFunction dbf = new DBFunction(RuntimeEnvironment.getApplication());
        // One notification is already read and one is new, so the count of new ones must drop from
        // one to zero once the list has been viewed.
        for (String[] n : new String[][]{{"Fee receipt sent", "Read"}, {"Your report is ready", "New"}}) {
            HashMap<String, String> map = new HashMap<>();
            map.put("kMessage", n[0]);
            map.put("kstatus", n[1]);
            dbf.InserNotificationMessage(map);
        }
        click(messages(), R.id.layoutNotification);
        ChatTab tab = next(ChatTab.class);
        // Each row shows its message followed by its status, in insert order.
        assertEquals(Arrays.asList("Fee receipt sent", "Read", "Your report is ready", "New"), rows(tab, R.id.gridViewLs));
        assertEquals(0, dbf.CountNotificationStatus());
        tab.onBackPressed();
        // Going back from the notifications returns to the messages screen.
        next(BulkMessage.class);
    }

    private static Doctor_promotion news() {
        loggedInAsAnita();
        GCMActivity home = launch(GCMActivity.class);
        drawer(home, "Clinic news");
        Doctor_promotion news = next(Doctor_promotion.class);
        waitFor(() -> rows(news, R.id.gridViewdoctor).contains("Healthy habits"));
        return news;
    }

    private static TextView likeOf(Doctor_promotion news, String title) {
        GridView grid = (GridView) news.findViewById(R.id.gridViewdoctor);
        // rows() builds detached views, so the grid is measured and laid out here to create its
        // own children, whose like buttons carry the real click listeners.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (text(row, R.id.titlesTx).equals(title)) return (TextView) row.findViewById(R.id.btnLike);
        }
        throw new AssertionError(title + " is not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newsIsListedAndALikeCountsOnce() throws Exception {
        Doctor_promotion news = news();
        assertTrue(rows(news, R.id.gridViewdoctor).containsAll(Arrays.asList("Flu season", "Likes 0", "Likes 1")));
        TextView like = likeOf(news, "Flu season");
        android.widget.ImageView image = (android.widget.ImageView) ((View) like.getParent()).findViewById(R.id.imgPromos);
        // Waiting for the row's picture to load at intrinsic width 64 keeps that answer from
        // rebinding the row after the like.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
        like.performClick();
        rows(news, R.id.gridViewdoctor); // every row is bound again before the answer arrives
        // The label goes from "Likes 0" to "Like 1" once the server's answer is bound to this same
        // view.
        waitFor(() -> "Like 1".contentEquals(like.getText()));
        JSONArray likes = server.data.getJSONArray("news").getJSONObject(0).getJSONArray("likes");
        assertEquals("P1001", likes.getString(0));
        like.performClick();
        waitFor(() -> "You already liked this".equals(toast()));
        assertEquals(1, likes.length());
        // The second news item keeps its single like, so the tap changed only the item that was
        // tapped.
        assertEquals(1, server.data.getJSONArray("news").getJSONObject(1).getJSONArray("likes").length());
    }

    @Test
    public void eStoreOpensFromTheDrawerAboveHome() {
        loggedInAsAnita();
        GCMActivity home = launch(GCMActivity.class);
        drawer(home, "E-store");
        EStore_list store = next(EStore_list.class);
        assertTrue(texts(store.getWindow().getDecorView()).contains("E-store"));
        // The store is started without clearing the task, so home stays beneath it.
        assertEquals(0, store.getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(home.isFinishing());
    }
}
