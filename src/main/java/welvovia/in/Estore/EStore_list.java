/*
 * Shows the e-store list screen by inflating its layout, with no other behavior set up.
 */
package welvovia.in.Estore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import welvovia.in.R;

public class EStore_list extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estore_list);
	}

}
