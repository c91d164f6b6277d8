/*
 * Tests VoiceStormApp as the Robolectric application. It covers the background job queue, tasks
 * that wait for the foreground, the session and tracking that follow the activity lifecycle,
 * managed restrictions, the minimum-version dialog, trim memory, accent color and theme, and
 * analytics logging. The store is reset around each test, and several app settings are static, so
 * a test sets the values it depends on itself.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.messaging.MessagingSession;
import com.garlevio.android.voicestorm.tracking.ActivityTracker;
import com.garlevio.android.voicestorm.tracking.DebugSetup;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.auth.policy.ManagedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceStormAppTest {
  /**
   * Taken from RuntimeEnvironment in setUp; the cast requires the manifest's application class to
   * be VoiceStormApp.
   */
  private VoiceStormApp app;

  @Before
  public void setUp() {
    DsApiStore.reset();
    AppTestSupport.deviceDefaults();
    app = (VoiceStormApp) RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  @Test
  public void startUpBuildsTheJobQueueThatRunsApiCalls() {
    // An identity check: the static instance is the same object as the running application.
    assertTrue(VoiceStormApp.getInstance() == app);
    assertFalse(DebugSetup.isEnabled());   // no debug tooling, as BuildConfig.DEBUG is false
    List<String> results = new ArrayList<>();
    // The job runs in the background and hands its result to onSuccess through getResult.
    // Completion is asynchronous, so the test polls for a result.
    app.getApiClient().addJobInBackground(new ApiJob<String>(app) {
      @Override public DsApiResponse<String> fetchResponse() { return new DsApiResponse<>("done"); }
      @Override protected void onSuccess() { results.add(getResult()); }
      @Override protected void onFailure() { results.add("failed"); }
    });
    AppTestSupport.waitFor(() -> !results.isEmpty());
    assertEquals("done", results.get(0));
  }

  @Test
  public void foregroundTasksWaitForTheFirstActivityAndSessionFollowsTheActivities() {
    List<String> ran = new ArrayList<>();
    // With no activity started, the task is queued. It runs when the first activity is set up, and
    // any later task runs at once.
    app.runWhenForeground(() -> ran.add("queued"));
    assertTrue(ran.isEmpty());
    assertFalse(app.isForeground());

    ActivityController<BottomNavigationActivity> controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
    assertEquals(List.of("queued"), ran);
    assertTrue(app.isForeground());
    assertTrue(MessagingSession.getInstance().isRunning());
    assertTrue(ActivityTracker.getInstance().isTracking());
    app.runWhenForeground(() -> ran.add("now"));
    assertEquals(List.of("queued", "now"), ran);

    // Pausing and stopping the only activity puts the app in the background and stops tracking.
    controller.pause().stop();
    assertFalse(app.isForeground());
    assertFalse(ActivityTracker.getInstance().isTracking());
  }

  @Test
  public void managedRestrictionsAreReadOnStartAndOnChange() {
    RestrictionsManager restrictions = (RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE);
    Bundle config = new Bundle();
    config.putBoolean("DSDisableCopyPaste", true);
    config.putString("DSEmailClientPackageName", "com.example.mail");
    // The restrictions are in place before the activity starts, so the values are read during that
    // start.
    shadowOf(restrictions).setApplicationRestrictions(config);
    Robolectric.buildActivity(BottomNavigationActivity.class).setup();
    assertTrue(ManagedConfig.isDisableCopyPaste());
    assertEquals("com.example.mail", ManagedConfig.getEmailClientPackageName());

    config.putBoolean("DSDisableCopyPaste", false);
    config.putString("DSEmailClientPackageName", "com.example.other");
    // The new values reach ManagedConfig only after the restrictions-changed broadcast is
    // delivered on the main looper.
    app.sendBroadcast(new Intent("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(ManagedConfig.isDisableCopyPaste());
    assertEquals("com.example.other", ManagedConfig.getEmailClientPackageName());
  }

  @Test
  public void updateDialogShowsWhenTheServerNeedsANewerVersion() {
    // The config manager is created while the minimum is 19.0.0, and the minimum is raised to
    // 19.1.0 before the main screen starts; that rise is what the dialog answers.
    DsApiStore.get().community.info.mobileApps.android.minimumVersion = "19.0.0";
    com.garlevio.dsapi.v1.ApiConfigManager.getInstance();
    DsApiStore.get().community.info.mobileApps.android.minimumVersion = "19.1.0";
    Robolectric.buildActivity(BottomNavigationActivity.class).setup();
    AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
  }

  @Test
  public void noUpdateDialogWhenTheVersionsMatch() throws Exception {
    Robolectric.buildActivity(BottomNavigationActivity.class).setup();
    // The absence of a dialog can't be waited for, so the test sleeps before settling to give the
    // version check time to run.
    Thread.sleep(300);
    AppTestSupport.settle();
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void trimMemoryDropsQueuedTasksOnlyFromLevel40() {
    List<String> ran = new ArrayList<>();
    app.runWhenForeground(() -> ran.add("kept"));
    ContentCache.setSearchTerm("holiday");
    app.onTrimMemory(20);
    assertNull(ContentCache.getSearchTerm());   // the level reached the content cache
    app.runWhenForeground(() -> ran.add("dropped"));
    app.onTrimMemory(40);
    app.runWhenForeground(() -> ran.add("after"));
    Robolectric.buildActivity(BottomNavigationActivity.class).setup();
    assertEquals(List.of("after"), ran);
  }

  @Test
  public void brightAccentColorSwitchesToTheDarkThemeAndDarkensTheAccent() {
    // The theme is reset first because it is static and may carry over from another test.
    VoiceStormApp.setAppTheme(R.style.AppTheme);
    // Returns true only when the color changes, so setting the same dark blue again returns false,
    // and a dark accent keeps AppTheme.
    assertTrue(VoiceStormApp.setAccentColor(Color.rgb(20, 30, 120)));
    assertEquals(R.style.AppTheme, (int) VoiceStormApp.getAppTheme());
    assertFalse(VoiceStormApp.setAccentColor(Color.rgb(20, 30, 120)));

    // A bright accent switches to AppTheme_Dark and scales each channel by 0.7: 250, 240, 100
    // become 175, 168, 70.
    assertTrue(VoiceStormApp.setAccentColor(Color.rgb(250, 240, 100)));
    assertEquals(R.style.AppTheme_Dark, (int) VoiceStormApp.getAppTheme());
    assertEquals(Color.rgb(175, 168, 70), (int) VoiceStormApp.getAccentColor());
  }

  @Test
  public void analyticsLogsTheEventWithItsCompletePairs() {
    ShadowLog.clear();
    // The arguments after the name are key-value pairs. channel=Twitter is logged, a pair with an
    // empty value is left out, and the unpaired trailing key is dropped. The whole event is logged
    // once at DEBUG under its name as the tag.
    Analytics.logEvent("Shared", "channel", "Twitter", "empty", "", "dangling");
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Shared");
    assertEquals(1, logs.size());
    assertEquals(Log.DEBUG, logs.get(0).type);
    assertEquals("Shared{channel=Twitter}", logs.get(0).msg);
  }
}
