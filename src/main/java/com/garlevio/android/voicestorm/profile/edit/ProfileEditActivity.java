/*
 * Hosts the profile editor. On first creation it adds a ProfileEditFragment to the container and
 * passes it the launching intent's extras, and it sets the action bar's up button to show a cross.
 * Back presses go first to any visible BaseScreenFragment, which may take over the exit.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;

/**
 * Activity container for editing a user's profile
 */

public final class ProfileEditActivity extends BaseActivity {
  @Override
  public void onBackPressed() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // If any visible BaseScreenFragment's confirmExit returns true, the back press is consumed and
    // the default back handling never runs.
    for (Fragment fragment : fragmentManager.getFragments()) {
      if ((fragment instanceof BaseScreenFragment) && fragment.isVisible()) {
        if (((BaseScreenFragment) fragment).confirmExit()) {
          return;
        }
      }
    }
    super.onBackPressed();
  }

  @Override
  protected int getContentLayoutId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(R.drawable.ic_cross);
    }
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeActionContentDescription(R.string.close_image_description);
    }
    // After recreation the fragment manager restores the existing fragment, so adding only on a
    // fresh start avoids stacking a second editor.
    if (savedInstanceState == null) {
      Fragment fragment = new ProfileEditFragment();
      Intent intent = getIntent();
      fragment.setArguments(intent.getExtras());
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container, fragment, ProfileEditFragment.FRAGMENT_TAG)
          .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      // Reports the home item as not handled by this activity and skips the base class handling
      // for it.
      case android.R.id.home:
        return false;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
