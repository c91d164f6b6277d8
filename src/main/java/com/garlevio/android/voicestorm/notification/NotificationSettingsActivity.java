/*
 * Adds NotificationSettingsFragment to the container on first creation only, since after
 * recreation the fragment manager restores it; an exiting launch state returns before
 * finishSetup().
 */
package com.garlevio.android.voicestorm.notification;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/** Hosts NotificationSettingsFragment. */
public class NotificationSettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLaunchState().shouldExit()) return;

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new NotificationSettingsFragment(), NotificationSettingsFragment.FRAGMENT_TAG).commit();
		}
		finishSetup();
	}
}
