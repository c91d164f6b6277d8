/*
 * Opens the profile screen. On first creation it adds the profile view fragment to the container,
 * passing the launch intent's extras as the fragment's arguments, and the up button closes the
 * activity.
 */
package com.garlevio.android.voicestorm.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Hosts the profile view fragment.
 */
public final class ProfileActivity extends BaseActivity {

    // Lifecycle
    // -------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLaunchState().shouldExit()) {
            // The session is redirecting; nothing to set up here
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only on first creation: after a restore the fragment manager brings back the fragment it
        // already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = ProfileViewFragment.Companion.create();
            Intent intent = getIntent();
            fragment.setArguments(intent.getExtras());

            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, ProfileViewFragment.Companion.getFragmentTag())
                .commit();
        }
        // Runs on both the fresh and the restored path, but not when the launch state asks the
        // activity to exit.
        finishSetup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_profile;
    }
}
