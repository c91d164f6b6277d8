/*
 * Hosts BookmarksFragment under its FRAGMENT_TAG in R.id.container with an up button, adding the
 * fragment only on first creation.
 */
package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/** The user's saved posts (BookmarksFragment). */
public class BookmarksActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Nothing else is set up when the launch state says the activity is closing.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // after recreation the fragment manager restores the fragment
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new BookmarksFragment(), BookmarksFragment.FRAGMENT_TAG).commit();
    }
    finishSetup();
  }

  @Override
  protected int getTitleResId() {
    return R.string.bookmarks_title;
  }
}
