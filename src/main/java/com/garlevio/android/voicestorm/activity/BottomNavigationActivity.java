/*
 * Shows the app's top-level screens as bottom tabs and sends options-menu entries to other
 * activities. Each tab's tag holds its fragment class: selecting a tab makes showTab build that
 * fragment and put it in the container, and isTabForFragment matches fragments against the same
 * tag. onCreate adds the tabs, then registers the listener, then selects the first tab, so the
 * first fragment is shown through the listener. Other code can add and remove its own tab
 * listeners.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: the app's top-level screens as bottom tabs (each tab's tag is its fragment's
 * class) and options-menu entries.
 */
public class BottomNavigationActivity extends HomeActivity {
  private TabLayout tabLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bottom_navigation);
    tabLayout = findViewById(R.id.bottom_tabs);
    // Only the home tab is added, so the first-tab selection below always shows the feed.
    addTab(R.string.navigation_item_home, FeedFragment.class);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
    // Only on a fresh start; the count check keeps getTabAt(0) from returning null when no tab was
    // added.
    if (savedInstanceState == null && tabLayout.getTabCount() > 0) {
      tabLayout.getTabAt(0).select();
    }
    if (savedInstanceState == null) {
      checkLoginCompliance();
    }
  }

  /** When the community asks for consent to its terms and the user has not given it, the gate comes first. */
  private void checkLoginCompliance() {
    // The job runs in the background; a non-null result opens MUCActivity with it as an extra, and
    // a failure changes nothing, so the main screen stays.
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<String>() {
      @Override
      public DsApiResponse<String> fetchResponse() {
        return BroadcastApi.getLoginCompliance();
      }

      @Override
      protected void onSuccess() {
        if (getResult() != null) {
          startActivity(new Intent(BottomNavigationActivity.this, MUCActivity.class)
              .putExtra("com.garlevio.android.voicestorm.Data", getResult()));
        }
      }

      @Override
      protected void onFailure() {
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_main_profile) {
      ActivityNavigator.openUserProfile(this, DsApiCurrentUser.getInstance().getUserId());
      return true;
    }
    // Names are relative to com.garlevio.android.voicestorm, so menu_main_divisions opens
    // com.garlevio.android.voicestorm.DivisionsActivity; an id with no match gives null and goes
    // to the superclass.
    String activity = id == R.id.menu_main_directory ? "directory.UserDirectoryActivity"
        : id == R.id.menu_main_leaderboards ? "leaderboard.LeaderBoardListActivity"
        : id == R.id.menu_main_manager_broadcasts ? "broadcast.ManagerBroadcastActivity"
        : id == R.id.menu_main_divisions ? "DivisionsActivity"
        : id == R.id.menu_main_notification_settings ? "notification.NotificationSettingsActivity"
        : id == R.id.menu_main_language_settings ? "settings.LanguageSettingsActivity"
        : null;
    if (activity == null) {
      return super.onOptionsItemSelected(item);
    }
    startActivity(new Intent().setClassName(this, "com.garlevio.android.voicestorm." + activity));
    return true;
  }

  private void addTab(int titleRes, Class<? extends Fragment> fragmentClass) {
    // false adds the tab without selecting it, so no listener fires and showTab does not run while
    // tabs are being added.
    tabLayout.addTab(tabLayout.newTab().setText(titleRes).setTag(fragmentClass), false);
  }

  private void showTab(TabLayout.Tab tab) {
    @SuppressWarnings("unchecked")
    Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) tab.getTag();
    // The new fragment is made through the manager's FragmentFactory from the tag's class name,
    // and that name is also its tag in the container.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, getSupportFragmentManager().getFragmentFactory()
            .instantiate(getClassLoader(), fragmentClass.getName()), fragmentClass.getName())
        .commit();
  }

  public static boolean isTabForFragment(TabLayout.Tab tab, Fragment fragment) {
    // The fragment's class must equal the tag exactly, so a subclass does not match; a null tab or
    // fragment gives false.
    return tab != null && fragment != null && fragment.getClass().equals(tab.getTag());
  }

  public void addTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
    tabLayout.addOnTabSelectedListener(listener);
  }

  public void removeTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
    tabLayout.removeOnTabSelectedListener(listener);
  }

  /** The positive button of the feed's popup about saving posts: shows the saved posts. */
  public void handlePopupPositiveClick() {
    ActivityNavigator.navigate(this, ActivityNavigator.ActivityDestination.Bookmark, null);
  }
}
