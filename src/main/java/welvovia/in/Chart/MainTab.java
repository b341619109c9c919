/*
 * Menu screen that wires three layout rows to the vaccination chart, deworming list and
 * birth-history screens through one shared helper. Back leads to GCMActivity.
 */
package welvovia.in.Chart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import welvovia.in.BirthHistory.add_birth_history;
import welvovia.in.GCMActivity;
import welvovia.in.R;

/**
 * Health records: vaccination chart, deworming and birth history.
 */
public class MainTab extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        open((LinearLayout) findViewById(R.id.layVaccineMt), Vaccine_chart.class);
        open((LinearLayout) findViewById(R.id.layDewormingMt), Deworming.class);
        open((LinearLayout) findViewById(R.id.layBirthMt), add_birth_history.class);
        ImageButton left = (ImageButton) findViewById(R.id.imgLeftMt);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The screen class is captured as final, so each anonymous listener opens its own target.
     * Every launch clears the task, so the chosen screen replaces this menu.
     */
    private void open(View item, final Class<?> screen) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c = new Intent(MainTab.this, screen);
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(c);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts GCMActivity in a cleared task instead of finishing, so this menu is not left
        // underneath it.
        Intent c = new Intent(MainTab.this, GCMActivity.class);
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(c);
    }
}
