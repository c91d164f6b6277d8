/*
 * Static helpers for screens built in code: setting text together with visibility, hiding views,
 * setting margins, searching a view tree by visibility or content description, building tint
 * lists, ordering spans, limiting input length, and an "empty" line that showEmptyView adds or
 * removes as a group's content changes. TextViewBuilder builds that line.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.graphics.ColorUtils;

import com.garlevio.abm.R;

import java.util.Arrays;
import java.util.Comparator;

/**
 * View helpers shared by the screens.
 */
public class ViewUtils {
  /**
   * Marks the empty line so that showEmptyView can find it again with findViewWithTag and never
   * adds a second one.
   */
  private static final String EMPTY_VIEW_TAG = "ViewUtils.emptyView";

  public static void showToast(Context context, CharSequence message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /** Shows the text, or hides the view when the text is empty. A null view is skipped. */
  public static void setTextAndVisibility(TextView view, CharSequence text) {
    if (view != null) {
      view.setText(text);
      // Null and "" both count as empty and hide the view with GONE, so it takes no space.
      view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
  }

  public static void hide(View... views) {
    for (View view : views) {
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  public static void setMarginStart(int margin, View... views) {
    for (View view : views) {
      // Each view's params must be MarginLayoutParams; setting them back makes the view lay out
      // again with the new margin.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      params.setMarginStart(margin);
      view.setLayoutParams(params);
    }
  }

  /** True when a direct child other than those with the given ids is visible. */
  public static boolean hasVisibleChildren(ViewGroup group, Integer... exceptIds) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // Only direct children are checked; the ids are boxed, so contains matches child.getId() by
      // value.
      if (child.getVisibility() == View.VISIBLE && !Arrays.asList(exceptIds).contains(child.getId())) {
        return true;
      }
    }
    return false;
  }

  /** True when the view or one of its descendants is described by that string. */
  public static boolean hasContentDescription(ViewGroup group, @StringRes int description) {
    String text = group.getContext().getString(description);
    if (TextUtils.equals(group.getContentDescription(), text)) {
      return true;
    }
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // Groups are searched recursively, and the next call checks the group's own description
      // first; leaf views are compared directly.
      if (child instanceof ViewGroup ? hasContentDescription((ViewGroup) child, description)
          : TextUtils.equals(child.getContentDescription(), text)) {
        return true;
      }
    }
    return false;
  }

  /** The colour as a tint that fades by the theme's disabled alpha when the view is disabled. */
  public static ColorStateList createTintList(Context context, @ColorInt int color) {
    TypedValue value = new TypedValue();
    // 0.5 is used when the theme does not define disabledAlpha.
    float disabledAlpha = context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true)
        ? value.getFloat() : 0.5f;
    // Scales the colour's own alpha: an opaque colour (alpha 255) with a disabledAlpha of 0.38
    // gets alpha round(96.9) = 97.
    int faded = ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * disabledAlpha));
    // A ColorStateList uses the first state set that matches, so the disabled entry comes first
    // and the empty set, which matches every state, comes last.
    return new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}}, new int[] {faded, color});
  }

  /** The theme's link colour. */
  @ColorInt
  public static int getLinkColor(View view) {
    TypedArray a = view.getContext().obtainStyledAttributes(new int[] {android.R.attr.textColorLink});
    // Color.BLUE is returned when the theme has no link colour.
    int color = a.getColor(0, Color.BLUE);
    // The TypedArray must be recycled after use.
    a.recycle();
    return color;
  }

  /** The background of a row that is not selected: none. */
  public static Drawable getDefaultBackground() {
    return new ColorDrawable(Color.TRANSPARENT);
  }

  /** Copies every rule (anchor and alignment) of one set of params to another. */
  public static void copyRules(RelativeLayout.LayoutParams from, RelativeLayout.LayoutParams to) {
    int[] rules = from.getRules();
    // getRules holds one entry per verb, with 0 meaning unset, so copying every entry also clears
    // any rule on the target that the source lacks.
    for (int verb = 0; verb < rules.length; verb++) {
      to.addRule(verb, rules[verb]);
    }
  }

  /** The spans of that type in the range, in the order they start in the text. */
  public static <T> T[] getSpans(Spanned text, int start, int end, Class<T> type) {
    T[] spans = text.getSpans(start, end, type);
    // getSpans gives no order by position, hence the sort; spans starting at the same index keep
    // their relative order, because Arrays.sort on objects is stable.
    Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
    return spans;
  }

  /** Like subSequence, but an end that would split a surrogate pair (an emoji) moves before it. */
  public static CharSequence safeSubSequence(CharSequence text, int start, int end) {
    // For "a" followed by an emoji (length 3), end 2 would cut after the high surrogate at index
    // 1, so end becomes 1 and the result is "a"; an end at the text's length is never moved.
    if (end > start && end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
      end--;
    }
    return text.subSequence(start, end);
  }

  /**
   * Shows an "empty" line in the group while it holds no other content (no view that is not a
   * group), and removes the line once it does.
   */
  public static void showEmptyView(ViewGroup target) {
    View empty = target.findViewWithTag(EMPTY_VIEW_TAG);
    // The empty line itself is ignored, so it never counts as content.
    if (hasContent(target, empty)) {
      if (empty != null) {
        ((ViewGroup) empty.getParent()).removeView(empty);
      }
    } else if (empty == null) {
      // Added only when missing; call this again after changing the group's content to keep the
      // line in step.
      TextView text = new TextViewBuilder(target.getContext())
          .setText(target.getContext().getString(R.string.empty_list)).setPadding(16).build();
      text.setTag(EMPTY_VIEW_TAG);
      target.addView(text);
    }
  }

  private static boolean hasContent(ViewGroup group, View ignored) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // A nested group with no leaf views counts as no content: a target holding only an empty
      // LinearLayout gets the empty line.
      if (child != ignored && (child instanceof ViewGroup ? hasContent((ViewGroup) child, ignored) : true)) {
        return true;
      }
    }
    return false;
  }

  /** Cuts text that is too long to the limit, the last character being an ellipsis. */
  public static class MaxLengthFilter implements InputFilter {
    private final int max;

    public MaxLengthFilter(int max) {
      this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Room left once the replaced range is removed: with max 10, a field of 8 characters and
      // nothing selected, 2 remain.
      int room = max - (dest.length() - (dend - dstart));
      if (room >= end - start) {
        // Null keeps the input as typed.
        return null;
      }
      if (room <= 0) {
        // An empty string rejects the input.
        return "";
      }
      // One character of room goes to the ellipsis, so 5 characters typed into 2 of room keep the
      // first one plus "…". With 1 of room only the ellipsis is kept. safeSubSequence keeps an
      // emoji from being cut in half.
      return TextUtils.concat(safeSubSequence(source, start, start + room - 1), "\u2026");
    }
  }

  /** Builds a plain TextView in code; padding in dp, text size in sp. */
  public static class TextViewBuilder {
    private final TextView view;

    public TextViewBuilder(Context context) {
      view = new TextView(context);
    }

    public TextViewBuilder setText(CharSequence text) {
      view.setText(text);
      return this;
    }

    public TextViewBuilder setPadding(int dp) {
      // The same dp value pads all four sides.
      int px = DisplayUtils.dpToPx(view.getContext(), dp);
      view.setPadding(px, px, px, px);
      return this;
    }

    public TextViewBuilder setTextSize(int sp) {
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
      return this;
    }

    public TextView build() {
      return view;
    }
  }
}
