/*
 * Runs the app's start through BottomNavigationActivity and checks which activity it launches
 * next. User 1002 in the in-memory DsApiStore is sent to the MUCActivity terms gate, while the
 * user left by a fresh reset is not. The store is reset before and after each test so that
 * recorded consents don't carry over. The value stored in complianceConsents for the user decides
 * whether a later start shows the gate again.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The compliance gate from the app's start, for a user who has not given the consent the community asks for. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceGateTest {
  @Before
  public void setUp() {
    DsApiStore.reset();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  /**
   * Returns the intent the main activity started once its setup and any pending work have run, or
   * null when it started nothing.
   */
  private Intent start() {
    BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    AppTestSupport.settle();
    return shadowOf(main).getNextStartedActivity();
  }

  private MUCActivity openGate() {
    // The user has to be switched before start() runs, because that start is what decides whether
    // the gate is launched.
    DsApiStore.get().currentUserId = 1002;
    MUCActivity gate = Robolectric.buildActivity(MUCActivity.class, start()).setup().get();
    assertEquals("Terms of use", ((TextView) gate.findViewById(R.id.title)).getText().toString());
    assertTrue(shadowOf((WebView) gate.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("accept the terms"));
    return gate;
  }

  @Test
  public void agreeRecordsConsentAndGoesOn() {
    // With the reset store's user there is no gate, so starting the app launches nothing.
    assertNull(start());
    MUCActivity gate = openGate();
    gate.findViewById(R.id.agree_button).performClick();
    // Agreeing finishes the gate asynchronously, so the test polls isFinishing instead of settling
    // once.
    AppTestSupport.waitFor(gate::isFinishing);
    // Consent is keyed by the user id as a Long, so the lookup uses 1002L.
    assertEquals(Boolean.TRUE, DsApiStore.get().complianceConsents.get(1002L));
    assertNull(start());
  }

  @Test
  public void declineRecordsRefusalOffersTryAgainAndBackLeadsBackToTheTerms() {
    MUCActivity gate = openGate();
    gate.findViewById(R.id.decline_button).performClick();
    AppTestSupport.settle();
    // A refusal is stored as FALSE rather than left absent.
    assertEquals(Boolean.FALSE, DsApiStore.get().complianceConsents.get(1002L));
    assertEquals("Terms declined", ((TextView) gate.findViewById(R.id.title)).getText().toString());
    gate.findViewById(R.id.try_again_button).performClick();
    AppTestSupport.settle();
    assertEquals("Agree", ((TextView) gate.findViewById(R.id.agree_button)).getText().toString());
    // Back from the terms reached through Try again returns to the decline screen.
    gate.onBackPressed();
    AppTestSupport.settle();
    assertEquals("Terms declined", ((TextView) gate.findViewById(R.id.title)).getText().toString());
    gate.onBackPressed();   // on the decline screen Back shows the terms again
    AppTestSupport.settle();
    assertEquals("Terms of use", ((TextView) gate.findViewById(R.id.title)).getText().toString());
    // A stored FALSE still gates the user, so the next start launches MUCActivity again.
    assertEquals(MUCActivity.class.getName(), start().getComponent().getClassName());
  }
}
