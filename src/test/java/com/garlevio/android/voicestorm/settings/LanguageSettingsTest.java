/*
 * Tests the language settings screen and its two picker screens against the fake store. The pick
 * helper starts each picker from the intent that settings requested, clicks list rows as a user
 * would, and hands the result back by hand. Settings then saves the change to the store and
 * updates its labels.
 */
package com.garlevio.android.voicestorm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.DsApiSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {
  @Before
  public void setUp() {
    DsApiStore.reset();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Taps the row, picks in the picker it starts as the picker's own code does, and hands the result back. */
  private static void pick(Activity settings, int row, Class<? extends Activity> picker, int... positions) {
    // Tapping the row starts the picker for a result. The recorded request is both the picker's
    // start intent and the key for handing the result back.
    settings.findViewById(row).performClick();
    Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
    // setup runs the picker through create, start and resume, so its list is built before clicks.
    Activity activity = Robolectric.buildActivity(picker, request).setup().get();
    ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    for (int position : positions) {
      // The position is passed as both the item's position and its id.
      list.performItemClick(list.getChildAt(position), position, position);
    }
    // A single-choice picker finishes on its own click. The multiple-choice picker only returns
    // its result when the user leaves it, so Back is pressed there.
    if (!activity.isFinishing()) {
      activity.onBackPressed();
    }
    shadowOf(settings).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    // Lets the settings screen finish saving before the store is read.
    AppTestSupport.settle();
  }

  @Test
  public void changesDisplayAndContentLanguagesInTheStore() {
    BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    shadowOf(main).clickMenuItem(R.id.menu_main_language_settings);
    Activity settings = Robolectric.buildActivity(LanguageSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    assertEquals("English", text(settings, R.id.display_language));
    assertEquals("English", text(settings, R.id.content_language));

    // Position 1 is French. The store keeps the language code, the label keeps the English name
    // and the toast uses the language's own name.
    pick(settings, R.id.display_language_container, DisplayLanguageActivity.class, 1);
    assertEquals("fr", DsApiStore.get().findUser(1001).primaryLanguage);
    assertEquals("French", text(settings, R.id.display_language));
    assertEquals("Display language changed to Français", ShadowToast.getTextOfLatestToast());

    // Picks positions 3 and then 1. The stored list keeps English and adds the two in a fixed
    // order.
    pick(settings, R.id.content_language_container, ContentLanguageActivity.class, 3, 1);
    assertEquals(Arrays.asList("en", "fr", "es"), DsApiStore.get().findUser(1001).languages);
    // The label shows one language and a count of the others.
    assertEquals("French +2", text(settings, R.id.content_language));
  }

  @Test
  public void rowsHideWithFewerThanTwoDisplayLanguagesOrNoContentLanguages() {
    DsApiSettings stored = DsApiStore.get().settings;
    // With a single display language there is nothing to choose, so the row hides; the content row
    // hides when content languages are turned off.
    stored.languages = stored.languages.subList(0, 1);
    stored.contentLanguagesEnabled = false;
    Activity settings = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
    assertEquals(View.GONE, settings.findViewById(R.id.display_language_container).getVisibility());
    assertEquals(View.GONE, settings.findViewById(R.id.content_language_container).getVisibility());
  }

  @Test
  public void signedOutPickersCloseWithoutAListAndBackDoesNotCrash() {
    // Signed out, the pickers build no list. Each is only created, never resumed, before Back is
    // pressed.
    DsApiStore.get().signedIn = false;
    for (Class<? extends Activity> picker : Arrays.asList(DisplayLanguageActivity.class, ContentLanguageActivity.class)) {
      Activity activity = Robolectric.buildActivity(picker).create().get();
      activity.onBackPressed();
      // Back still finishes each picker instead of throwing.
      assertTrue(activity.isFinishing());
    }
  }
}
