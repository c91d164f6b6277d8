/*
 * Opens the profile screen three ways: your own profile from the main screen's menu, another
 * user's profile through ActivityNavigator.openUserProfile, and a profile whose load fails and is
 * retried. Each test starts ProfileActivity from the intent it captured, waits until the
 * leaderboards and details containers have their rows, and then compares row text built by texts.
 * setUp resets DsApiStore and BaseManager, and tearDown stops any activities left running.
 */
package com.garlevio.android.voicestorm.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.BaseManager;
import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile screen from the main screen's menu and from a profile link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

  @Before
  public void setUp() {
    DsApiStore.reset();
    BaseManager.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  /**
   * Builds one string per child row by joining the text of each given view id with "|", using an
   * empty string for a view that is not VISIBLE; for example, "Article Sharing" with a hidden
   * member label gives "Article Sharing|".
   */
  private static List<String> texts(ViewGroup rows, int... ids) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      StringBuilder row = new StringBuilder();
      for (int id : ids) {
        TextView view = rows.getChildAt(i).findViewById(id);
        // The separator depends on what has been written so far, so if the first field is hidden
        // no "|" comes before the second.
        row.append(row.length() > 0 ? "|" : "").append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
      }
      texts.add(row.toString());
    }
    return texts;
  }

  @Test
  public void ownProfileFromTheMainScreenShowsNameDetailsAndLeaderboardsAndOpensARanking() {
    BottomNavigationActivity main = AppTestSupport.start(BottomNavigationActivity.class, null);
    shadowOf(main).clickMenuItem(R.id.menu_main_profile);
    ProfileActivity screen = AppTestSupport.start(ProfileActivity.class, shadowOf(main).getNextStartedActivity());
    ViewGroup leaderboards = screen.findViewById(R.id.profile_leaderboards);
    ViewGroup details = screen.findViewById(R.id.profile_details);
    // The wait also requires the first row's member label to read "Member", so the assertions
    // never run against rows whose membership is not shown yet.
    AppTestSupport.waitFor(() -> leaderboards.getChildCount() == 5 && details.getChildCount() == 4
        && texts(leaderboards, R.id.profile_leaderboard_member).get(0).equals("Member"));

    assertEquals("Alice Anderson", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
    assertEquals("Community Manager", ((TextView) screen.findViewById(R.id.profile_title)).getText().toString());
    assertEquals(Arrays.asList("Email|alice.anderson@example.com", "Phone number|+44 20 7946 0000",
        "Time zone|Europe/London", "Divisions|Sales"), texts(details, R.id.profile_field_title, R.id.profile_field_description));
    assertEquals(Arrays.asList("Community Champions|Member", "Event Attendance|Member", "Reading Streak|Member",
        "Article Sharing|", "Quiz Masters|"), texts(leaderboards, R.id.profile_leaderboard_title, R.id.profile_leaderboard_member));
    // Your own profile has one toolbar menu item, while another user's profile has none.
    assertEquals(1, ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().size());

    // Tapping the second leaderboard starts the rank screen with leaderboard id 5 and user id 1001
    // as extras.
    leaderboards.getChildAt(1).performClick();
    Intent rank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("com.garlevio.android.voicestorm.leaderboard.LeaderBoardRankActivity", rank.getComponent().getClassName());
    assertEquals(5, rank.getLongExtra("com.garlevio.android.voicestorm.LeaderboardId", 0));
    assertEquals(1001, rank.getLongExtra("com.garlevio.android.voicestorm.UserId", 0));
  }

  @Test
  public void anotherUsersProfileShowsThatUsersNamePictureAndDetailsWithoutEdit() {
    // The intent started from the application context is recorded on the application's shadow, and
    // that intent starts the profile screen.
    ActivityNavigator.openUserProfile(RuntimeEnvironment.getApplication(), 4000);
    ProfileActivity screen = AppTestSupport.start(ProfileActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    ViewGroup leaderboards = screen.findViewById(R.id.profile_leaderboards);
    ViewGroup details = screen.findViewById(R.id.profile_details);
    AppTestSupport.waitFor(() -> leaderboards.getChildCount() == 5 && details.getChildCount() == 4);

    assertEquals("Bruno Costa", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
    // The picture URL is read from the header's data binding, not from an image view.
    ShareActions.ProfileHeaderBinding header = androidx.databinding.DataBindingUtil.getBinding(screen.findViewById(R.id.profile_header));
    assertEquals("https://images.example.com/users/4000/original.jpg", header.getProfilePictureUrl());
    assertEquals(Arrays.asList("Email|bruno.costa@example.com", "Phone number|+44 20 7946 0011",
        "Time zone|Europe/Paris", "Divisions|Engineering"), texts(details, R.id.profile_field_title, R.id.profile_field_description));
    // Another user's profile shows no member label on any leaderboard.
    assertEquals(Arrays.asList("", "", "", "", ""), texts(leaderboards, R.id.profile_leaderboard_member));
    assertEquals(0, ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().size());
  }

  @Test
  public void aProfileThatFailsToLoadOffersRetryWhichLoadsItAgain() {
    ActivityNavigator.openUserProfile(RuntimeEnvironment.getApplication(), 1001);
    ProfileActivity screen = AppTestSupport.start(ProfileActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    List<DsApiResponse<DsApiProfile>> loaded = new ArrayList<>();
    // The store has no user 4001 yet, so this load fails and the screen shows a
    // MessageDialogFragment with the default load error.
    ProfileTaskFragment.attach(screen.getSupportFragmentManager()).loadProfile(4001, new Callback() {
      @SuppressWarnings("unchecked")
      @Override
      public void invoke(Activity activity, Object... args) {
        loaded.add((DsApiResponse<DsApiProfile>) args[0]);
      }

      // Callback requires the Parcelable methods; this one writes nothing into the parcel and only
      // adds to the test's list.
      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
      }
    });
    FragmentManager fragments = screen.getSupportFragmentManager();
    AppTestSupport.waitFor(() -> fragments.findFragmentByTag(MessageDialogFragment.TAG) != null);
    AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag(MessageDialogFragment.TAG)).getDialog();
    assertEquals(screen.getString(R.string.profile_load_error_default),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

    // Once user 4001 is added to the store, pressing the dialog's positive button loads the
    // profile again, and this time it succeeds and reaches the callback.
    DsApiUser user = new DsApiUser();
    user.id = 4001;
    DsApiStore.get().users.add(user);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppTestSupport.waitFor(() -> !loaded.isEmpty());
    assertEquals(4001, loaded.get(0).result.userId);
  }
}
