/*
 * Hosts BroadcastDetailFragment with the launch extras, and setHomeUpEnabled lets the hosted code
 * hide the up arrow and block back.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ViewBroadcastDetailActivity extends BaseActivity {

  /**
   * Defaults to true; when false, onBackPressed ignores back and the up arrow is hidden.
   */
  boolean isHomeUpEnabled = true;

  @Override
  protected int getTitleResId() {
    return -1;
  }

  public void setHomeUpEnabled(boolean homeUpEnabled) {
    this.isHomeUpEnabled = homeUpEnabled;
    getSupportActionBar().setDisplayHomeAsUpEnabled(this.isHomeUpEnabled);
  }

  @Override
  public void onBackPressed() {
    if (isHomeUpEnabled) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    // Checked by tag so that recreation does not add a second detail fragment over the restored
    // one.
    if( getSupportFragmentManager().findFragmentByTag(BroadcastDetailFragment.TAG)==null) {
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container,
              BroadcastDetailFragment.newInstance(getIntent().getExtras()), BroadcastDetailFragment.TAG).commit();
    }

    // Applies the current flag, which may already have been changed during fragment setup.
    getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeUpEnabled);
    finishSetup();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // go back to upstream activities when up is pressed
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
