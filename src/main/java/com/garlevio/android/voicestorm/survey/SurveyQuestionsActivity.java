/*
 * Hosts the survey question flow. On first creation it adds SurveyQuestionsFragment, passing the
 * launching intent's extras as its arguments, shows a cross as the up indicator, and finishes when
 * up is pressed.
 */
package com.garlevio.android.voicestorm.survey;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Flow for taking a survey.
 */
public class SurveyQuestionsActivity extends BaseActivity {

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_survey_question;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the launch exits, no fragment is added and finishSetup is never reached.
    if (getLaunchState().shouldExit()) return;

    // After recreation the fragment manager restores the fragment itself, so adding one here again
    // would stack a duplicate.
    if (savedInstanceState == null) {
      Fragment fragment = new SurveyQuestionsFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, SurveyQuestionsFragment.FRAGMENT_TAG).commit();

    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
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
