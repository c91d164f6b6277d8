/*
 * Hosts the leaderboard list. On a fresh start it puts the fragment from
 * LeaderboardFragment.Companion.newInstance() into R.id.container and gives it the launching
 * intent's extras as its arguments. The up button closes the activity.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public final class LeaderBoardListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a second copy.
        if (bundle == null) {
            Fragment fragment = LeaderboardFragment.Companion.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        finishSetup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_all_leaderboards;
    }
}
