/*
 * Hosts ManagerBroadcastFragment in the container with the launch extras as arguments and the up
 * arrow shown.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ManagerBroadcastActivity extends BaseActivity {

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_manager_broadcast;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Added only on a fresh start, because after recreation the fragment manager restores the
    // existing fragment and a second add would stack a duplicate.
    if (savedInstanceState == null) {
      Bundle args = getIntent().getExtras();
      ManagerBroadcastFragment fragment = new ManagerBroadcastFragment();
      fragment.setArguments(args);
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container, fragment, ManagerBroadcastFragment.TAG)
          .commit();
    }
  }
}
