package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** H1: a broadcast opened from the urgent popup or a notification: read, acknowledged, survey. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastDetailTest {
  private static final String BROADCAST_ID = "com.garlevio.android.voicestorm.BroadcastId";
  private final List<ActivityController<?>> started = new ArrayList<>();

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    for (ActivityController<?> controller : started) {
      controller.pause().stop().destroy();
    }
    DsApiStore.reset();
  }

  private <T extends Activity> T start(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    started.add(controller);
    return controller.get();
  }

  private static Button awaitAction(Activity detail, String label) {
    Button action = detail.findViewById(R.id.broadcast_detail_action);
    AppTestSupport.waitFor(() -> action != null && label.contentEquals(action.getText()));
    return action;
  }

  private static boolean upShown(ViewBroadcastDetailActivity detail) {
    return (detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  @Test
  public void urgentBroadcastFromThePopupIsReadAndHoldsBackAndUpUntilAcknowledged() {
    BroadcastPopupActivity popup = start(BroadcastPopupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
        BroadcastPopupActivity.class).putExtra("com.garlevio.android.voicestorm.NotificationId", 5001L));
    AppTestSupport.waitFor(() -> "Acknowledge".contentEquals(popup.binding.ctaButton.getText()));
    popup.binding.ctaButton.performClick();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(ActivityNavigator.ActivityDestination.ViewBroadcastDetail.activityClassName, intent.getComponent().getClassName());

    ViewBroadcastDetailActivity detail = start(ViewBroadcastDetailActivity.class, intent);
    Button action = awaitAction(detail, "Acknowledge");
    assertEquals("Office closed today", ((TextView) detail.findViewById(R.id.broadcast_detail_title)).getText().toString());
    AppTestSupport.settle();
    assertTrue(DsApiStore.get().readBroadcastIds.contains(7001L));   // marked read
    assertTrue(DsApiStore.get().broadcastEngagement.get(7001L).viewed.contains(1001L));
    assertFalse(upShown(detail));
    detail.onBackPressed();
    assertFalse(detail.isFinishing());

    action.performClick();
    AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppTestSupport.waitFor(() -> upShown(detail));
    assertNotNull(DsApiStore.get().findNotification(5001L).readConfirmationDate);
    assertTrue(DsApiStore.get().broadcastEngagement.get(7001L).acknowledged.contains(1001L));
    detail.onBackPressed();
    assertTrue(detail.isFinishing());
  }

  @Test
  public void surveyBroadcastOpensTheSurvey() {
    ViewBroadcastDetailActivity detail = start(ViewBroadcastDetailActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ViewBroadcastDetailActivity.class).putExtra(BROADCAST_ID, 7003L));
    awaitAction(detail, "Take the survey").performClick();
    Intent survey = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(ActivityNavigator.ActivityDestination.SurveyQuestion.activityClassName, survey.getComponent().getClassName());
    assertEquals(9001L, survey.getLongExtra("com.garlevio.android.voicestorm.SurveyId", 0));
  }
}
