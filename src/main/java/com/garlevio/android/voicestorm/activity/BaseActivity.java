/*
 * Frames every screen through one ordered onCreate: the accent colour and theme come first, then
 * the shared layout and the screen's content layout, then the title, and last the sign-in check. A
 * static list records the open activities in the order they were last resumed; notifyUserChanged
 * walks a copy of it. API errors become a MessageDialogFragment whose buttons come back through a
 * named-method callback, onErrorDialogButton, which runs the retry. An optional KeyboardListener
 * sees touches and key presses ahead of normal dispatch.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BuildConfig;
import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.auth.DsApiAccess;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: the screen frame (the action bar, a tab layout under it, hidden until
 * a screen shows it, and the content container R.id.container), the app's theme, the title from
 * getTitleResId(), the launch state, keyboard helpers, and errors of API calls shown in a dialog.
 */
public class BaseActivity extends AppCompatActivity {
  /**
   * Static and shared by all activities. Entries are added in onCreate, moved to the end in
   * onResume and removed only in onDestroy, so the list holds each open activity until it is
   * destroyed.
   */
  private static final List<AppCompatActivity> activityStack = new ArrayList<>();

  /**
   * Set by DataBindingUtil.setContentView in onCreate; the tab and toolbar helpers read it, so
   * they work only after that.
   */
  protected ShareActions.ActivityLayoutBinding activityBinding;
  private final LaunchState launchState = new LaunchState();
  private KeyboardListener keyboardListener;

  /** Gets the screen's touches and key presses before the activity handles them. */
  public interface KeyboardListener {
    /** True when the touch was handled. */
    boolean onActivityTouchEvent(BaseActivity activity, MotionEvent event);

    /** True when the key press was handled. */
    boolean onActivityKeyDown(BaseActivity activity, int keyCode, KeyEvent event);
  }

  /** Whether the launch goes on: without a signed-in session the activity finishes at once. */
  public static class LaunchState {
    /**
     * Set only in onCreate, when the session is not authenticated.
     */
    private boolean exit;

    /** True when the activity is finishing instead of setting up. */
    public boolean shouldExit() {
      return exit;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The build's accent colour is the app's until one is set; it may switch the app to the dark theme.
    if (VoiceStormApp.getAccentColor() == null) {
      // Color.parseColor throws IllegalArgumentException if the build's colour string is
      // malformed.
      VoiceStormApp.setAccentColor(Color.parseColor(BuildConfig.ACCENT_COLOR));
    }
    // The theme is set before super.onCreate and before the layout is inflated, so the window and
    // all its views use it.
    setTheme(getThemeResId());
    super.onCreate(savedInstanceState);
    // Added before the sign-in check, so an activity that finishes at once still sits in the stack
    // until onDestroy.
    activityStack.add(this);
    activityBinding = DataBindingUtil.setContentView(this, R.layout.activity_layout);
    if (getContentLayoutId() != 0) {
      // Inflated straight into the content container, which becomes the layout's parent and so
      // supplies its layout params.
      getLayoutInflater().inflate(getContentLayoutId(), activityBinding.contentContainer);
    }
    int titleResId = getTitleResId();
    // For example, a subclass returning 0 gets setTitle(null), leaving no title.
    if (titleResId > 0) {
      setTitle(titleResId);
    } else {
      setTitle(null);
    }
    // finish() does not stop onCreate; a subclass's onCreate goes on after super returns, so it
    // should check getLaunchState().shouldExit() before doing its own setup.
    if (!DsApiAccess.from(this).isAuthenticated()) {
      launchState.exit = true;
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // the most recently resumed activity is the top of the stack
    activityStack.remove(this);
    activityStack.add(this);
  }

  @Override
  protected void onDestroy() {
    activityStack.remove(this);
    super.onDestroy();
  }

  /** The app's open activities, the top one last. */
  public static List<AppCompatActivity> getActivityStack() {
    // A copy, so callers can iterate while activities are added or removed.
    return new ArrayList<>(activityStack);
  }

  /** The current user changed: every open screen rebuilds its menu. */
  public static void notifyUserChanged() {
    for (AppCompatActivity activity : getActivityStack()) {
      activity.invalidateOptionsMenu();
    }
  }

  /** The theme of the screen; the app's theme unless a screen has its own. */
  public int getThemeResId() {
    return VoiceStormApp.getAppTheme();
  }

  /** The layout put in the content container (R.id.container) at creation; 0 for none, when the screen adds its own. */
  protected int getContentLayoutId() {
    return 0;
  }

  /** The title string of the screen; 0 or less for none. */
  protected int getTitleResId() {
    return R.string.app_name;
  }

  public LaunchState getLaunchState() {
    return launchState;
  }

  /** The screen's content is in place: the app's accent colour goes on the action bar and the tabs. */
  public void finishSetup() {
    Integer accent = VoiceStormApp.getAccentColor();
    // With no accent colour set, or no action bar, nothing changes.
    if (accent != null && getSupportActionBar() != null) {
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(accent));
      getTabLayout().setSelectedTabIndicatorColor(accent);
    }
  }

  public Context getContext() {
    return this;
  }

  /** A callback that calls this activity's method of that name (see {@link FragmentCallback}). */
  public FragmentCallback createCallback(String methodName) {
    return new FragmentCallback(this, methodName);
  }

  /**
   * Shows the error of a failed API call in a dialog: the first error's own message, else the given
   * message, else (only when always is set) the general one. With a retry callback the dialog
   * offers Retry, which invokes it without arguments.
   *
   * @return true when a message is shown; false when there is none to show, so the caller shows its own
   */
  public boolean handleError(boolean always, String message, Callback retry, DsApiError... errors) {
    boolean hasOwnMessage = !TextUtils.isEmpty(message);
    for (DsApiError error : errors) {
      // Every error is checked and null entries are skipped. For example, with always false, a
      // null message and errors [null, an error with an empty message], nothing counts as a
      // message, so false is returned and no dialog appears.
      hasOwnMessage |= error != null && !TextUtils.isEmpty(error.message);
    }
    if (!hasOwnMessage && !always) {
      return false;
    }
    // The text comes from ErrorMessages, given the caller's message and the errors.
    MessageDialogFragment dialog = MessageDialogFragment.newInstance(null, ErrorMessages.getMessage(this, message, errors), null);
    // Without a retry callback the dialog keeps its default buttons.
    if (retry != null) {
      dialog.setPositiveButtonText(getString(R.string.error_dialog_retry));
      dialog.setNegativeButtonText(getString(android.R.string.cancel));
    }
    // The callback is set even without a retry. Its arguments line up with onErrorDialogButton's
    // parameters: the retry first, then the result bundle the dialog passes back.
    dialog.setCallback(createCallback("onErrorDialogButton").withArgs(retry));
    dialog.show(getSupportFragmentManager(), MessageDialogFragment.TAG);
    return true;
  }

  /**
   * Reached only through the callback built by name in handleError; renaming it means changing
   * that string too.
   */
  @CallbackKeep
  private void onErrorDialogButton(Callback retry, Bundle result) {
    // Only the positive button runs the retry; Cancel does nothing more.
    if (retry != null && result.getInt(MessageDialogFragment.ARG_BUTTON) == DialogInterface.BUTTON_POSITIVE) {
      retry.invoke(this);
    }
  }

  /**
   * Up goes to the destination the extra HomeUpActivity names (an ActivityDestination), when the screen
   * was given one; else to the parent activity, and without one it closes the screen.
   */
  @Override
  public boolean onSupportNavigateUp() {
    // The extra holds the name of an ActivityDestination constant.
    String homeUp = getIntent().getStringExtra("com.garlevio.android.voicestorm.HomeUpActivity");
    if (homeUp == null) {
      // AppCompatActivity returns false when there is no parent activity to go to; the screen then
      // just closes.
      if (!super.onSupportNavigateUp()) {
        finish();
      }
      return true;
    }
    // valueOf throws IllegalArgumentException for a name that is not a destination.
    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the destination in the task and
    // closes the activities above it.
    startActivity(ActivityNavigator.createIntent(this, ActivityNavigator.ActivityDestination.valueOf(homeUp), null, Intent.FLAG_ACTIVITY_CLEAR_TOP));
    finish();
    return true;
  }

  /** Back goes first to the visible fragments that may want to confirm leaving. */
  @Override
  public void onBackPressed() {
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      // The first visible BaseScreenFragment that returns true ends the handling, so the activity
      // stays open.
      if (fragment instanceof BaseScreenFragment && fragment.isVisible() && ((BaseScreenFragment) fragment).confirmExit()) {
        return;
      }
    }
    super.onBackPressed();
  }

  public void setKeyboardListener(KeyboardListener listener) {
    keyboardListener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // && binds tighter than ||. A touch the listener handles returns true without reaching the
    // views; otherwise normal dispatch runs.
    return keyboardListener != null && keyboardListener.onActivityTouchEvent(this, event) || super.dispatchTouchEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Same pattern as touches: a key press the listener handles never reaches super.onKeyDown.
    return keyboardListener != null && keyboardListener.onActivityKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
  }

  /** Hides the soft keyboard from the view (null: the focused view). */
  public void hideKeyboard(View view) {
    View target = view != null ? view : getCurrentFocus();
    if (target == null) {
      // The decor view is the fallback so that a window token exists even when nothing has focus.
      target = getWindow().getDecorView();
    }
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(target.getWindowToken(), 0);
  }

  /** Shows the soft keyboard for the view (null: the focused view). */
  public void showKeyboard(View view) {
    View target = view != null ? view : getCurrentFocus();
    // With no view given and nothing focused, nothing happens.
    if (target != null) {
      target.requestFocus();
      ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  public TabLayout getTabLayout() {
    return activityBinding.tabLayout;
  }

  public void setTabLayoutVisibility(int visibility) {
    getTabLayout().setVisibility(visibility);
  }

  public void setToolbarElevation(float elevation) {
    getSupportActionBar().setElevation(elevation);
  }

  /** The action bar's view, the parent for action views inflated into it. */
  public ViewGroup getToolbar() {
    return findViewById(R.id.action_bar);
  }

  /** The place in the action bar for a screen's spinner (shown instead of the title). */
  public ViewGroup getSpinnerHost() {
    ActionBar actionBar = getSupportActionBar();
    // Created once and reused, so a spinner added to it stays until removed.
    if (actionBar.getCustomView() == null) {
      actionBar.setCustomView(new FrameLayout(actionBar.getThemedContext()));
    }
    actionBar.setDisplayShowCustomEnabled(true);
    return (ViewGroup) actionBar.getCustomView();
  }

  /** The action bar back to the screen's plain state: its title, no spinner. */
  public void resetActionBar() {
    ActionBar actionBar = getSupportActionBar();
    // Undoes getSpinnerHost; the custom view is kept for the next call.
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    int titleResId = getTitleResId();
    actionBar.setTitle(titleResId > 0 ? getString(titleResId) : null);
  }

  /** Called by a fragment that has added its items to the options menu. */
  public void onOptionsMenuCreated() {
  }

  /** Lays the screen out again after a fragment changed what it shows. */
  public void updateLayout() {
    getWindow().getDecorView().requestLayout();
  }

  /** Sets up a list of the screen; returns its number of columns. */
  public int setupRecyclerView(RecyclerView recyclerView, ViewGroup container) {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The base gives a vertical linear list, so one column.
    return 1;
  }

  /** The width media can take in the view inside the container: the container's inner width (the screen's before layout). */
  public int getMediaWidth(View view, View container) {
    // Container 1080 wide with 16 px padding on each side gives 1048; a view with 8 px padding on
    // each side then gets 1032. When the container is null or not laid out yet (width 0), the
    // screen width is used instead.
    int width = container != null && container.getWidth() > 0 ? container.getWidth() - container.getPaddingLeft() - container.getPaddingRight()
        : getResources().getDisplayMetrics().widthPixels;
    return width - view.getPaddingLeft() - view.getPaddingRight();
  }
}
