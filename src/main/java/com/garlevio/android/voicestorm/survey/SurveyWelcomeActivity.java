package com.garlevio.android.voicestorm.survey;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Welcome page for surveys. This wraps the fragment where the core page
 * functionality is encapsulated
 */

public class SurveyWelcomeActivity extends BaseActivity {

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_survey_welcome;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the launch exits, no fragment is added and finishSetup is never reached.
    if (getLaunchState().shouldExit()) return;

    // This runs only on first creation. On recreation the restored fragment is reused instead of a
    // duplicate being added.
    if (savedInstanceState == null) {
      Fragment fragment = new SurveyDetailFragment();
      // The intent extras are passed through unchanged as the fragment's arguments.
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, SurveyDetailFragment.TAG).commit();

    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    finishSetup();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Back arrow just finishes this activity
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

}
