/*
 * Supplies the notifications title and, on first creation only, adds NotificationsFragment under
 * its tag. A recreated activity relies on the fragment manager to restore it, and an exiting
 * launch state returns before finishSetup().
 */
package com.garlevio.android.voicestorm.notification;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/** Hosts NotificationsFragment. */
public class NotificationsActivity extends BaseActivity {

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_notifications;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new NotificationsFragment(), NotificationsFragment.TAG).commit();
    }
    finishSetup();
  }
}
