/*
 * Hosts a ViewNewsletterFragment built with the intent's extras as its arguments, then completes
 * the BaseActivity setup.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/** Hosts ViewNewsletterFragment with the extras it was started with; Up goes where HomeUpActivity says. */
public class ViewNewsletterActivity extends BaseActivity {

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_newsletter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returns before any setup when the launch state says to leave, so finishSetup is not reached
    // either.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The fragment is added only on first creation; after recreation the fragment manager restores
    // it, and adding it again would duplicate it.
    if (savedInstanceState == null) {
      ViewNewsletterFragment fragment = new ViewNewsletterFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ViewNewsletterFragment.TAG).commit();
    }
    finishSetup();
  }
}
