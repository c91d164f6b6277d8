/*
 * Exercises the main bottom-navigation screen's fragment platform under Robolectric. A Probe
 * fragment is added to the activity's container under the tag "probe" and records every callback,
 * dialog button and show or hide event into one static list, which the tests read back through
 * lastCall. setUp resets the DsApiStore, applies device defaults, clears that list and builds a
 * fully set-up activity, so each test starts with a fresh screen and an empty record. The tests
 * drive callbacks, error dialogs, message and progress dialogs, the bottom sheet, navigation and
 * back handling, idling the main looper wherever work is posted.
 */
package com.garlevio.android.voicestorm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the screen platform that the jobs rest on, in the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlatformTest {
  /** A screen fragment as the screens write them: results come to its @CallbackKeep methods. */
  public static class Probe extends BaseStatusFragment implements MessageDialogFragment.ConfirmDialogListener {
    /**
     * Static so that it outlives the fragment across activity recreation and is shared by every
     * Probe instance; each entry starts with the Probe that recorded it, so tests can tell the
     * original fragment from its recreated replacement. Because it is static, setUp must clear it.
     */
    static final List<List<Object>> calls = new ArrayList<>();
    boolean confirm;

    /**
     * Reached only by name through createCallback("onResult"); each entry has four elements,
     * ending with whether it ran on the main looper, and the first test waits for a four-element
     * entry to know that the result has arrived.
     */
    @CallbackKeep
    private void onResult(String bound, int result) {
      calls.add(Arrays.asList(this, bound, result, Looper.myLooper() == Looper.getMainLooper()));
    }

    @CallbackKeep
    private void onRetry() {
      calls.add(Arrays.asList(this, "retry"));
    }

    @Override
    public void onDialogButtonPressed(Bundle result) {
      // Records the pressed button together with the "key" string from the result bundle, so the
      // dialog test can check that its extras come back with the press.
      calls.add(Arrays.asList(this, result.getInt(MessageDialogFragment.ARG_BUTTON), result.getString("key")));
    }

    @Override
    public boolean confirmExit() {
      // Set by the back-press test: while it is true, back leaves the activity open, and once it
      // is false, back finishes the activity.
      return confirm;
    }

    @Override
    protected void onFragmentShown() {
      calls.add(Arrays.asList(this, "shown"));
    }

    @Override
    protected void onFragmentHidden() {
      calls.add(Arrays.asList(this, "hidden"));
    }
  }

  private ActivityController<BottomNavigationActivity> controller;

  @Before
  public void setUp() {
    DsApiStore.reset();
    AppTestSupport.deviceDefaults();
    Probe.calls.clear();
    controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  private Probe addProbe() {
    Probe probe = new Probe();
    // commitNow attaches the fragment synchronously, so its "shown" entry is already recorded when
    // this returns; the recreation test finds the fragment again by the tag "probe".
    fragments().beginTransaction().add(R.id.container, probe, "probe").commitNow();
    return probe;
  }

  private FragmentManager fragments() {
    return controller.get().getSupportFragmentManager();
  }

  private static List<Object> lastCall() {
    // Throws if nothing has been recorded yet, so callers must only use it after at least one
    // event.
    return Probe.calls.get(Probe.calls.size() - 1);
  }

  private static void idle() {
    // Runs everything posted to the main looper, so that posted deliveries and dialog shows finish
    // before the asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void callbackCallsTheNamedMethodOnTheMainThreadWhileItsFragmentIsThere() throws Exception {
    Probe probe = addProbe();
    assertEquals(Arrays.asList(probe, "shown"), lastCall());
    FragmentCallback callback = probe.createCallback("onResult").withArgs("bound");

    // The callback is invoked from a background thread; join only waits for the post, so the test
    // then polls until the four-element entry appears, and its final true shows that delivery
    // hopped to the main thread.
    Thread job = new Thread(() -> callback.invoke(controller.get(), 42));
    job.start();
    job.join();
    AppTestSupport.waitFor(() -> lastCall().size() == 4);
    assertEquals(Arrays.asList(probe, "bound", 42, true), lastCall());

    // after recreation the fragment under the same tag gets the result
    controller.recreate();
    // Invoked on the main thread with the new activity, the result is checked at once with no
    // idling, and it lands on the recreated Probe, not the instance that was destroyed.
    callback.invoke(controller.get(), 7);
    Probe recreated = (Probe) fragments().findFragmentByTag("probe");
    assertNotSame(probe, recreated);
    assertEquals(Arrays.asList(recreated, "bound", 7, true), lastCall());

    // a fragment that is gone gets nothing
    fragments().beginTransaction().remove(recreated).commitNow();
    assertEquals(Arrays.asList(recreated, "hidden"), lastCall());
    int count = Probe.calls.size();
    // After removal, the count taken before invoking must stay the same even once the looper is
    // idled, so nothing is delivered to a fragment that has left.
    callback.invoke(controller.get(), 8);
    idle();
    assertEquals(count, Probe.calls.size());
  }

  @Test
  public void handleErrorShowsTheErrorsMessageWithRetry() {
    Probe probe = addProbe();
    // An error named "NotFound" with no message and no retry callback is not handled (false); the
    // "Denied" error with a message and an onRetry callback is handled and shows a dialog.
    assertFalse(probe.handleError(false, null, null, new DsApiError("NotFound")));
    assertTrue(probe.handleError(false, null, probe.createCallback("onRetry"), new DsApiError("Denied", "Server says no")));
    idle();

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Server says no", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // The dialog's text is the error's message, and its positive button is labelled "Retry" and
    // fires the onRetry callback on the probe.
    assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(Arrays.asList(probe, "retry"), lastCall());
  }

  @Test
  public void messageDialogReportsTheButtonWithItsExtrasAndProgressIsDismissed() {
    Probe probe = addProbe();
    Bundle extras = new Bundle();
    extras.putString("key", "value");
    MessageDialogFragment confirm = MessageDialogFragment.newInstance("Title", "Sure?", extras);
    confirm.setNegativeButtonText("No");
    // Routes the button press to the probe's onDialogButtonPressed, which is expected to report
    // BUTTON_NEGATIVE with the "value" extra.
    confirm.setConfirmListener(probe, probe);
    confirm.show(fragments(), MessageDialogFragment.TAG);
    idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals(Arrays.asList(probe, DialogInterface.BUTTON_NEGATIVE, "value"), lastCall());

    // The progress dialog becomes the latest dialog; dismissProgress is given the fragment
    // manager, not the activity, and it hides that dialog.
    MessageDialogFragment.showProgress(controller.get(), "Saving", false);
    idle();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    MessageDialogFragment.dismissProgress(fragments());
    idle();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void bottomSheetHandsTheTappedItemsIdToTheCallback() {
    Probe probe = addProbe();
    // The sheet holds a title and one item with id 3; the test clicks the view's second child, and
    // the expected 3 shows that this child is the item, passed to onResult after the bound
    // "sheet".
    BottomSheetBuilder.builder().setTitle(R.string.app_name).addItem(R.string.error_dialog_retry, 3)
        .setCallback(probe.createCallback("onResult").withArgs("sheet")).show(fragments());
    idle();
    BottomSheetBuilder sheet = (BottomSheetBuilder) fragments().findFragmentByTag(BottomSheetBuilder.TAG);
    ((android.view.ViewGroup) sheet.requireView()).getChildAt(1).performClick();
    idle();
    assertEquals(Arrays.asList(probe, "sheet", 3, true), lastCall());
  }

  @Test
  public void navigatorStartsTheDestinationsActivityWithTheExtras() {
    Bundle extras = new Bundle();
    extras.putString("com.garlevio.android.voicestorm.PostId", "p1");
    // navigate starts the destination's activity class and copies the given extras onto the intent
    // it starts.
    ActivityNavigator.navigate(controller.get(), ActivityNavigator.ActivityDestination.ViewDiscussions, extras);
    Intent started = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals("com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity", started.getComponent().getClassName());
    assertEquals("p1", started.getStringExtra("com.garlevio.android.voicestorm.PostId"));
  }

  @Test
  public void backAsksTheVisibleFragmentAndSignedOutLaunchExits() {
    Probe probe = addProbe();
    probe.confirm = true;
    controller.get().onBackPressed();
    assertFalse(controller.get().isFinishing());
    probe.confirm = false;
    controller.get().onBackPressed();
    assertTrue(controller.get().isFinishing());

    DsApiStore.get().signedIn = false;
    // With the user signed out, create alone is enough for the launch state to ask for an exit and
    // for the activity to be finishing already.
    BottomNavigationActivity signedOut = Robolectric.buildActivity(BottomNavigationActivity.class).create().get();
    assertTrue(signedOut.getLaunchState().shouldExit());
    assertTrue(signedOut.isFinishing());
  }
}
