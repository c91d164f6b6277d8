/*
 * Stand-in under the shortened name the app's code uses for the SimpleTooltip library
 * (io.github.douglasjunior.androidSimpleTooltip), which is served on no registry this build reaches:
 * a tooltip in a popup window by its anchor view. g_2 is SimpleTooltip (a = dismiss, b = isShowing,
 * c = show); j is its Builder (a(View) = anchorView, a(int, int) = contentView(layout, text view id),
 * b(int) = text, a(int) = gravity, a() = build; the boolean setters a-d are the dismiss and overlay
 * options, kept by the stand-in only as touch dismissal).
 */
package e.c.a.a;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class g_2 {
  private final PopupWindow popup;
  private final View anchor;
  private final int gravity;

  private g_2(j builder) {
    View content = LayoutInflater.from(builder.context).inflate(builder.layout, null);
    ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
    popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setOutsideTouchable(builder.dismissOnTouch);
    content.setOnClickListener(v -> a());
    anchor = builder.anchor;
    gravity = builder.gravity;
  }

  /** Dismisses the tooltip. */
  public void a() {
    popup.dismiss();
  }

  /** Whether it shows. */
  public boolean b() {
    return popup.isShowing();
  }

  /** Shows it below (Gravity.BOTTOM) or above (Gravity.TOP) its anchor. */
  public void c() {
    if (anchor.getWindowToken() == null) {
      return;
    }
    if (gravity == Gravity.TOP) {
      View content = popup.getContentView();
      content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      popup.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    } else {
      popup.showAsDropDown(anchor);
    }
  }

  public static final class j {
    private final Context context;
    private View anchor;
    private int layout;
    private int textViewId;
    private int text;
    private int gravity = Gravity.BOTTOM;
    private boolean dismissOnTouch = true;

    public j(Context context) {
      this.context = context;
    }

    public j a(View anchorView) {
      anchor = anchorView;
      return this;
    }

    public j a(int contentLayout, int textViewId) {
      this.layout = contentLayout;
      this.textViewId = textViewId;
      return this;
    }

    public j b(int textRes) {
      text = textRes;
      return this;
    }

    public j a(int gravity) {
      this.gravity = gravity;
      return this;
    }

    /** Dismiss on a touch outside. */
    public j d(boolean dismiss) {
      dismissOnTouch = dismiss;
      return this;
    }

    public j c(boolean value) {
      return this;
    }

    public j b(boolean value) {
      return this;
    }

    public j a(boolean value) {
      return this;
    }

    public g_2 a() {
      return new g_2(this);
    }
  }
}
