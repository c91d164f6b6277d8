/*
 * Hosts ManagerBroadcastReportFragment with the launch extras as arguments and makes the up arrow
 * simply close the screen.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ManagerBroadcastReportActivity  extends BaseActivity {

  @Override
  protected int getTitleResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    // Only on a fresh start; on recreation the restored fragment is kept instead of adding a
    // duplicate.
    if (savedInstanceState == null) {
      Bundle args = getIntent().getExtras();
      ManagerBroadcastReportFragment fragment = new ManagerBroadcastReportFragment();
      fragment.setArguments(args);
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container, fragment, ManagerBroadcastReportFragment.TAG)
          .commit();
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    finishSetup();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Finishing returns to whichever screen launched this one instead of navigating to a fixed
      // parent.
      case android.R.id.home:
        // go back to upstream activities when up is pressed
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }

  }
}
