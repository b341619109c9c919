/*
 * Shows the notifications stored in the local database in a grid, labelling the trailing rows New
 * and the earlier ones Read. It then asks the database to set kstatus to Read. The labels are
 * computed before that update, so this visit still shows which rows were new. Back navigation
 * opens BulkMessage in a fresh task.
 */
package welvovia.in.PatientChat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import welvovia.in.Database.DBFunction;
import welvovia.in.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The push messages kept on the phone; the new ones are marked read once shown.
 */
public class ChatTab extends AppCompatActivity {
    DBFunction dbf = new DBFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtTitleLs)).setText("Notifications");
        findViewById(R.id.btnAddLs).setVisibility(View.GONE);
        ImageButton left = (ImageButton) findViewById(R.id.imgLeftLs);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The newest rows are the ones still marked "New".
        ArrayList<HashMap<String, String>> messages = dbf.getNotification();
        // Rows from index firstNew onward are labelled New. For example, 5 stored messages with a
        // count of 2 give firstNew 3, so rows 0 to 2 show Read and rows 3 and 4 show New.
        int firstNew = messages.size() - dbf.CountNotificationStatus();
        ArrayList<ChatClass> mGridData = new ArrayList<ChatClass>();
        for (int i = 0; i < messages.size(); i++) {
            ChatClass item = new ChatClass();
            // Ids are positions counted from 1, not database keys.
            item.setId(String.valueOf(i + 1));
            item.setmessage(messages.get(i).get("Message"));
            item.setstatus(i < firstNew ? "Read" : "New");
            mGridData.add(item);
        }
        GridView mGridView = (GridView) findViewById(R.id.gridViewLs);
        mGridView.setAdapter(new ChatAdapter(this, R.layout.custom_notification, mGridData));
        // This runs only after the adapter has its labels, so marking rows read does not change
        // what this screen shows.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("kstatus", "Read");
        dbf.updatedNotification(map);
    }

    @Override
    public void onBackPressed() {
        Intent c = new Intent(ChatTab.this, BulkMessage.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task and leaves the started one
        // alone in it; NO_ANIMATION skips the transition.
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
