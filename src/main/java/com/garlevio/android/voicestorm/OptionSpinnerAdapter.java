/*
 * Keeps one Spinner as the AppCompat action bar's custom view. The static helpers recognise it by
 * checking that the custom view is a Spinner, then create it, read its adapter or remove it,
 * switching the title display to match. The adapter shows a list of any item type, takes each
 * row's id and text from a SpinnerItemProvider, and can style the closed row like the bar's title.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import java.util.List;

/**
 * A picker in the action bar (in place of the title): the spinner helpers, and an adapter over any
 * items that a SpinnerItemProvider names and numbers.
 */
public class OptionSpinnerAdapter<T> extends BaseAdapter {

  /** Gives the row id and title of an item. */
  public abstract static class SpinnerItemProvider<T> {
    public abstract long getItemId(T item);

    public abstract CharSequence getTitle(T item);
  }

  private final Context context;
  private final List<T> items;
  private final boolean titleStyle;
  private final SpinnerItemProvider<T> provider;

  /** With titleStyle, the chosen item reads as the screen title (the action bar's title text). */
  public OptionSpinnerAdapter(Context context, List<T> items, boolean titleStyle, SpinnerItemProvider<T> provider) {
    this.context = context;
    this.items = items;
    this.titleStyle = titleStyle;
    this.provider = provider;
  }

  /** The action bar's spinner, made and shown there when it has none; null without an action bar. */
  public static Spinner findSpinner(AppCompatActivity activity) {
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null && actionBar.getCustomView() instanceof Spinner) {
      return (Spinner) actionBar.getCustomView();
    }
    // Any other custom view already in the action bar is replaced by the new spinner, not reused.
    return createSpinner(activity);
  }

  /** A new spinner shown in the action bar in place of the title; null without an action bar. */
  public static Spinner createSpinner(AppCompatActivity activity) {
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar == null) {
      return null;
    }
    // The themed context makes the spinner draw in the action bar's theme, not the activity's.
    Spinner spinner = new Spinner(actionBar.getThemedContext());
    actionBar.setCustomView(spinner);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);
    return spinner;
  }

  /** The adapter of the action bar's spinner, or null when there is no spinner or it has none. */
  public static SpinnerAdapter getAdapter(AppCompatActivity activity) {
    ActionBar actionBar = activity.getSupportActionBar();
    return actionBar != null && actionBar.getCustomView() instanceof Spinner
        ? ((Spinner) actionBar.getCustomView()).getAdapter() : null;
  }

  /** Takes the spinner out of the action bar and brings the title back. */
  public static void reset(ActionBar actionBar) {
    // Only a Spinner custom view is removed. Any other custom view, and the title setting, are
    // left as they are.
    if (actionBar != null && actionBar.getCustomView() instanceof Spinner) {
      actionBar.setCustomView(null);
      actionBar.setDisplayShowCustomEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
    }
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the spinner shows no rows.
    return items == null ? 0 : items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return provider.getItemId(items.get(position));
  }

  @Override
  public boolean hasStableIds() {
    // Ids come from the provider, so it must give every item a distinct id that does not change
    // while the list is shown.
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // getView draws the closed spinner and getDropDownView draws each open row. Both share row()
    // and differ only in layout and, here, the title style.
    TextView view = row(convertView, parent, android.R.layout.simple_spinner_item, position);
    if (titleStyle) {
      TextViewCompat.setTextAppearance(view, androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
    }
    return view;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return row(convertView, parent, android.R.layout.simple_spinner_dropdown_item, position);
  }

  private TextView row(View convertView, ViewGroup parent, int layout, int position) {
    // A recycled view is reused as is, which assumes it is a TextView from the same layout.
    TextView view = (TextView) (convertView != null ? convertView
        : LayoutInflater.from(context).inflate(layout, parent, false));
    view.setText(provider.getTitle(items.get(position)));
    return view;
  }
}
