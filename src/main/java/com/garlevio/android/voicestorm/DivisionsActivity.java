/*
 * Hosts a DivisionsFragment in the container view and passes it the launching intent's extras as
 * its arguments; the action bar shows an up arrow.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public class DivisionsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    // Adds the fragment only on a fresh create, because after recreation the fragment manager
    // restores the earlier one and adding again would stack a duplicate.
    if (savedInstanceState == null) {
      Fragment fragment = new DivisionsFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container, fragment, null)
          .commit();
    }

    finishSetup();
  }

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_divisions;
  }
}
