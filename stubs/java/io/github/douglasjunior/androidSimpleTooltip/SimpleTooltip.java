/*
 * Stand-in for the SimpleTooltip library (io.github.douglasjunior.androidSimpleTooltip), which is served
 * on no registry this build reaches: a tooltip in a popup window by its anchor view, with the members
 * the app calls. Of the builder's options it keeps the content view, text, gravity and touch dismissal;
 * modal and animated are taken and not acted on.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
  private final PopupWindow popup;
  private final View anchor;
  private final int gravity;

  private SimpleTooltip(Builder builder) {
    View content = LayoutInflater.from(builder.context).inflate(builder.layout, null);
    ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
    popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
    if (builder.dismissOnInsideTouch) {
      content.setOnClickListener(v -> dismiss());
    }
    anchor = builder.anchor;
    gravity = builder.gravity;
  }

  public void dismiss() {
    popup.dismiss();
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  /** Shows it below (Gravity.BOTTOM) or above (Gravity.TOP) its anchor. */
  public void show() {
    if (anchor.getWindowToken() == null) {
      return;
    }
    // Any gravity but TOP, START, END and CENTER included, shows below the anchor here; the
    // library places the tooltip at that side instead.
    if (gravity == Gravity.TOP) {
      View content = popup.getContentView();
      content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      popup.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    } else {
      popup.showAsDropDown(anchor);
    }
  }

  public static class Builder {
    private final Context context;
    private View anchor;
    private int layout;
    private int textViewId;
    private int text;
    private int gravity = Gravity.BOTTOM;
    private boolean dismissOnInsideTouch = true;
    private boolean dismissOnOutsideTouch = true;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder anchorView(View anchorView) {
      anchor = anchorView;
      return this;
    }

    /** The layout to inflate as the tooltip, and the id of its text view. */
    public Builder contentView(int contentViewId, int textViewId) {
      this.layout = contentViewId;
      this.textViewId = textViewId;
      return this;
    }

    public Builder text(int textRes) {
      text = textRes;
      return this;
    }

    public Builder gravity(int gravity) {
      this.gravity = gravity;
      return this;
    }

    public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
      this.dismissOnOutsideTouch = dismissOnOutsideTouch;
      return this;
    }

    public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
      this.dismissOnInsideTouch = dismissOnInsideTouch;
      return this;
    }

    public Builder modal(boolean modal) {
      return this;
    }

    public Builder animated(boolean animated) {
      return this;
    }

    /**
     * Unlike the library's build(), which throws IllegalArgumentException when no anchor view is
     * set, this stub checks nothing; a missing anchor fails only in show().
     */
    public SimpleTooltip build() {
      return new SimpleTooltip(this);
    }
  }
}
