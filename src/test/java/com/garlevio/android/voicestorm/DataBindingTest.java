/*
 * Checks that layouts inflated through DataBindingUtil, or through a binding's own inflate method,
 * produce the binding types their callers cast to, including the nested ShareActions types. It
 * also checks that VoiceStormDataBinderMapper refuses a root whose tag names another layout, and
 * maps a layout tag back to its id.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.databinding.BroadcastPopupBinding;
import com.garlevio.android.voicestorm.databinding.FeedBinding;
import com.garlevio.android.voicestorm.databinding.ItemUserBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
  /**
   * Every inflation passes a null parent and attach=false, so each root stands alone.
   */
  private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

  @Test
  public void eachKindOfLayoutBindsToTheClassItsCallerUses() {
    ViewDataBinding activity = DataBindingUtil.inflate(inflater, R.layout.activity_broadcast_popup, null, false);
    assertTrue(activity instanceof BroadcastPopupBinding);
    // A single binding object is both BroadcastPopupBinding and
    // ShareActions.ActivityBroadcastPopupBinding.
    assertTrue(activity instanceof ShareActions.ActivityBroadcastPopupBinding);

    FeedBinding fragment = FeedBinding.inflate(inflater, null, false);
    assertTrue(fragment instanceof ShareActions.FragmentFeedBinding);
    // The root maps back to this same binding instance, so the binding is attached to its root
    // view.
    assertSame(fragment, DataBindingUtil.getBinding(fragment.getRoot()));

    ViewDataBinding item = DataBindingUtil.inflate(inflater, R.layout.item_user, null, false);
    assertTrue(item instanceof ItemUserBinding);

    ViewDataBinding include = DataBindingUtil.inflate(inflater, R.layout.include_survey_option_views, null, false);
    assertTrue(include instanceof ShareActions.IncludeSurveyOptionViewsBinding);

    assertTrue(ShareActions.FragmentDirectoryBinding.inflate(inflater, null, false) instanceof ShareActions.FragmentDirectoryBinding);
  }

  @Test
  public void aRootWithAnotherLayoutsTagIsRefused() {
    View view = new FrameLayout(RuntimeEnvironment.getApplication());
    view.setTag("layout/splash_0");
    // The mapper compares the view's tag with the layout it was asked for, so "layout/splash_0"
    // given for about is refused with a message naming both.
    IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
        () -> new VoiceStormDataBinderMapper().getDataBinder(null, view, R.layout.about));
    assertEquals("The tag for about is invalid. Received: layout/splash_0", refused.getMessage());
    // The tag form "layout/about_0" resolves back to R.layout.about.
    assertEquals(R.layout.about, new VoiceStormDataBinderMapper().getLayoutId("layout/about_0"));
  }
}
