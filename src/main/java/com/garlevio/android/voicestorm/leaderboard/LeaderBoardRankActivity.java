/*
 * Shows one leaderboard's rankings in a LeaderboardRankFragment placed in R.id.container. The
 * fragment's arguments are the launching intent's extras, such as the ids that Companion.launch
 * packs. All setup is skipped when the launch state says the activity should exit. The up button
 * finishes the activity, and the title is cleared once creation is done.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public final class LeaderBoardRankActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!getLaunchState().shouldExit()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The fragment is added only on first creation. On recreation the fragment manager
            // restores the tagged fragment itself, so adding it here would make a duplicate.
            if (bundle == null) {
                LeaderboardRankFragment rankFragment = new LeaderboardRankFragment();
                rankFragment.setArguments(getIntent().getExtras());
                // The tag lets the fragment be found again through LeaderboardRankFragment's tag.
                getSupportFragmentManager().beginTransaction().add(R.id.container, rankFragment, LeaderboardRankFragment.Companion.getFragmentTag()).commit();
            }
        }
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
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        setTitle(null);
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds extras holding the leaderboard id and user id as longs under their own keys, then
         * navigates to the Leaderboard destination with them.
         */
        public static void launch(Context context, long leaderboardId, long userId) {
            BundleBuilder builder = BundleBuilder.create(new String[0]);
            builder.putLong("com.garlevio.android.voicestorm.LeaderboardId", leaderboardId);
            builder.putLong("com.garlevio.android.voicestorm.UserId", userId);
            Bundle bundle = builder.build();
            ActivityNavigator.navigate(context, ActivityNavigator.ActivityDestination.Leaderboard, bundle);
        }
    }
}
