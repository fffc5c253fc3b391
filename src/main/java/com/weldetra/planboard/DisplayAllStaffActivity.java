/*
 * Displays the activity_display_all_staff layout; no data loading or listeners are set up here.
 */
package com.weldetra.planboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DisplayAllStaffActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_all_staff);
	}

}
