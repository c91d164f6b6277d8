/*
 * Sets up the submit screen: after the base launch check it enables up navigation, adds
 * SubmitPostFragment on first creation only, and finishes the base setup.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/** Hosts SubmitPostFragment: the feed's submit button opens it. */
public class SubmitPostActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An exiting launch skips the action bar, the fragment and finishSetup.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // A recreated activity gets its fragment back from the fragment manager, so the fragment is
    // added only once.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new SubmitPostFragment(), SubmitPostFragment.FRAGMENT_TAG).commit();
    }
    finishSetup();
  }

  @Override
  protected int getTitleResId() {
    return R.string.feed_submit_post_description;
  }
}
