/*
 * Builds, in onCreateView, a SwipeRefreshLayout around a frame whose status views are inflated
 * from the layout. Content set later goes in at index 0, beneath them. showMessage switches
 * between status and content by visibility alone, so the content keeps its views while hidden. The
 * shown state is recomputed from four lifecycle hooks and turns into onFragmentShown or
 * onFragmentHidden only when it changes.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.abm.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Base of the screen fragments that show content under a status layer: onCreateView builds the
 * frame (pull-to-refresh around the content, a message with progress over it, room for a floating
 * button); the subclass puts its content in with setContentView or setContentLayout and returns
 * getContentView(). It also tells when it is shown to and hidden from the user.
 */
public class BaseStatusFragment extends BaseScreenFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  /**
   * Built in onCreateView; the other view fields are found inside it, so none of them exist before
   * that call.
   */
  protected SwipeRefreshLayout swipeRefreshLayout;
  /** The action under the status message: hidden until a screen shows it; a tap goes to onClick. */
  protected Button actionButton;
  private ViewGroup frame;
  private View content;
  private View status;
  private TextView statusMessage;
  private View statusProgress;
  private ImageView statusImage;
  /**
   * Set only by setLoadingImage and never cleared.
   */
  private boolean hasLoadingImage;
  /**
   * The last state reported, so the shown and hidden callbacks fire only on a change.
   */
  private boolean shown;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not attached to the container; the fragment manager adds the returned view.
    swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_base_frame, container, false);
    swipeRefreshLayout.setOnRefreshListener(this);
    // the content decides whether a pull refreshes: only when it is scrolled to its top
    swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> content != null && canScrollUp(content));
    frame = swipeRefreshLayout.findViewById(R.id.base_frame);
    status = frame.findViewById(R.id.base_status);
    statusMessage = frame.findViewById(R.id.base_status_message);
    statusProgress = frame.findViewById(R.id.base_status_progress);
    statusImage = frame.findViewById(R.id.base_status_image);
    actionButton = frame.findViewById(R.id.base_status_action);
    actionButton.setOnClickListener(this);
    // Each onCreateView builds a new frame, so content from an earlier view must not be kept or
    // removed from the new frame.
    content = null;
    return swipeRefreshLayout;
  }

  private static boolean canScrollUp(View view) {
    // -1 asks whether the view can scroll up, toward its top.
    if (view.canScrollVertically(-1)) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        // Only visible children count. For example, a layout holding a list scrolled down answers
        // true, so a pull scrolls the list instead of refreshing.
        if (group.getChildAt(i).getVisibility() == View.VISIBLE && canScrollUp(group.getChildAt(i))) {
          return true;
        }
      }
    }
    return false;
  }

  /** The fragment's view: the frame that holds the content; what onCreateView returns. */
  public View getContentView() {
    return swipeRefreshLayout;
  }

  /** Puts the view in as the content, under the status layer. */
  public void setContentView(View view) {
    if (content != null) {
      // Content that is replaced is taken out, so the frame holds one content view.
      frame.removeView(content);
    }
    content = view;
    // Index 0 places the content first among the frame's children, beneath the status views that
    // come after it.
    frame.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /** Inflates the layout as the content. */
  public void setContentLayout(@LayoutRes int layoutResId) {
    // Inflated with the frame as parent for its layout params but not attached; setContentView
    // adds it.
    setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, frame, false));
  }

  /** A view of the content by its id. */
  public View findView(int id) {
    // Null until content is set.
    return content != null ? content.findViewById(id) : null;
  }

  /**
   * Shows the message and/or progress in place of the content (and ends a pull-to-refresh); with
   * no message and no progress the content shows again.
   */
  public void showMessage(String message, boolean progress) {
    boolean showStatus = progress || !TextUtils.isEmpty(message);
    // Any pull-to-refresh in progress ends, whatever is shown next.
    swipeRefreshLayout.setRefreshing(false);
    status.setVisibility(showStatus ? View.VISIBLE : View.GONE);
    statusMessage.setText(message);
    statusMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    statusProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
    // The image appears only with progress, and only once setLoadingImage has been called.
    statusImage.setVisibility(progress && hasLoadingImage ? View.VISIBLE : View.GONE);
    if (content != null) {
      // INVISIBLE rather than GONE keeps the content laid out at its size while the status covers
      // it.
      content.setVisibility(showStatus ? View.INVISIBLE : View.VISIBLE);
    }
  }

  /** An image shown with the progress while loading. */
  public void setLoadingImage(@DrawableRes int drawableResId) {
    statusImage.setImageResource(drawableResId);
    hasLoadingImage = true;
  }

  /** Puts the button over the content, at the bottom end. */
  public void setFloatingButton(FloatingActionButton button) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
    // The same margin applies on all four sides.
    int margin = getResources().getDimensionPixelSize(R.dimen.base_floating_button_margin);
    params.setMargins(margin, margin, margin, margin);
    // Added after the status views and the content, so it is drawn above them.
    frame.addView(button, params);
  }

  /** Called on pull-to-refresh. */
  @Override
  public void onRefresh() {
  }

  /** The action button was tapped; the base has no action of its own. */
  @Override
  public void onClick(View v) {
  }

  /** The subclass's onCreate is done: the screen's data starts to load (loadData). */
  protected void onCreateComplete() {
    // A subclass calls this at the end of its onCreate.
    loadData();
  }

  /** Loads the screen's data; the base has none, a screen with its own overrides this. */
  protected void loadData() {
  }

  /**
   * Shows the title in the host's action bar; null shows the app's name. With elevated false the bar
   * casts no shadow, as for a screen whose tabs sit right under it.
   */
  public void setToolbarTitle(CharSequence title, boolean elevated) {
    getBaseActivity().setTitle(title != null ? title : getString(R.string.app_name));
    if (!elevated) {
      // Elevation is only lowered here; nothing in this class sets it back.
      getBaseActivity().setToolbarElevation(0);
    }
  }

  /** True while the fragment is added to an activity that is not finishing and is not being removed. */
  public boolean isFragmentActive() {
    return isAdded() && !isRemoving() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
  }

  /** The fragment became visible to the user: resumed, not hidden and, in a pager, the current page. */
  protected void onFragmentShown() {
  }

  /** The fragment stopped being visible to the user. */
  protected void onFragmentHidden() {
  }

  private void updateShown() {
    // All three conditions must hold. For example, a pager page that is resumed but not the
    // current page has the hint false, so it counts as not shown. Each of the four hooks below
    // calls this, and only a change in the result reaches a callback.
    boolean now = isResumed() && !isHidden() && getUserVisibleHint();
    if (now != shown) {
      shown = now;
      if (now) {
        onFragmentShown();
      } else {
        onFragmentHidden();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateShown();
  }

  @Override
  public void onPause() {
    super.onPause();
    updateShown();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    updateShown();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // A pager may set the hint before the fragment is resumed; isResumed is then false, so shown
    // stays false until onResume.
    updateShown();
  }
}
