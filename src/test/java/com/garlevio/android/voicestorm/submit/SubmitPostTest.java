/*
 * Checks the submit screen under Robolectric: which categories it offers and that it refuses a
 * post without a title. Each test starts from a reset store, an emptied content cache and the
 * device defaults, and stops its activities before the store is reset again.
 */
package com.garlevio.android.voicestorm.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The submit screen (the feed's submit button opens it: FeedTest). */
@RunWith(RobolectricTestRunner.class)
public class SubmitPostTest {
  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  @Test
  public void onlySubmittableCategoriesAreOfferedAndAPostWithoutATitleIsRefused() {
    // Started with an empty intent, so nothing is preset on the screen.
    SubmitPostActivity screen = AppTestSupport.start(SubmitPostActivity.class, new Intent());
    AppTestSupport.settle();
    Spinner category = screen.findViewById(R.id.submit_post_category);
    // Only two categories of the reset store reach the spinner: the submittable ones.
    assertEquals(2, category.getCount());
    ((TextView) screen.findViewById(R.id.submit_post_text)).setText("Dark mode is in.");
    // The post has text but no title, so the click is refused. The refusal dialog is waited for
    // because it may not be up as soon as the click returns.
    screen.findViewById(R.id.submit_post_button).performClick();
    AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("A post needs a title.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // The screen stays open, so the user can add a title and try again.
    assertFalse(screen.isFinishing());
  }
}
