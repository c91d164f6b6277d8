/*
 * Builds an AlertDialog entirely from the fragment's arguments bundle, which holds texts, button
 * labels, the progress and cancelable flags, the caller's extras and a parcelable callback, so
 * everything survives recreation. The show methods fill that bundle and add the dialog under TAG;
 * onCreateDialog reads it back, and onClick copies it, swaps the callback for the pressed button
 * and hands the copy to that callback.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;

/**
 * The app's message, confirm and progress dialog. A pressed button is reported to the callback with
 * a bundle: the dialog's extras and {@link #ARG_BUTTON}, the DialogInterface button. Texts are
 * strings or string resource ids.
 */
public class MessageDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
  public static final String TAG = MessageDialogFragment.class.getName() + ".TAG";
  /** The pressed button (DialogInterface.BUTTON_POSITIVE, _NEGATIVE) in the result bundle. */
  public static final String ARG_BUTTON = "ARG_BUTTON";
  public static final String ARG_TITLE = "ARG_TITLE";
  public static final String ARG_MESSAGE = "ARG_MESSAGE";
  public static final String ARG_POSITIVE = "ARG_POSITIVE";
  public static final String ARG_NEGATIVE = "ARG_NEGATIVE";
  private static final String ARG_CALLBACK = "ARG_CALLBACK";
  private static final String ARG_PROGRESS = "ARG_PROGRESS";
  private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

  /** Gets the buttons of a confirm dialog. */
  public interface ConfirmDialogListener {
    void onDialogButtonPressed(Bundle result);
  }

  /**
   * Title and message are stored before the extras, so an extras key equal to an ARG_ key replaces
   * that value.
   */
  public static MessageDialogFragment newInstance(String title, String message, Bundle extras) {
    MessageDialogFragment dialog = new MessageDialogFragment();
    dialog.args().putString(ARG_TITLE, title);
    dialog.setMessage(message);
    if (extras != null) {
      dialog.setExtras(extras);
    }
    return dialog;
  }

  /** Shows a message with an OK button. */
  public static MessageDialogFragment show(FragmentActivity activity, String message, boolean cancelable) {
    return show(activity, message, cancelable, false);
  }

  /** Shows a progress dialog with the message, until {@link #dismissProgress}. */
  public static MessageDialogFragment showProgress(FragmentActivity activity, String message, boolean cancelable) {
    return show(activity, message, cancelable, true);
  }

  /**
   * Every dialog made here has no title and is added under the same TAG; the progress flag decides
   * in onCreateDialog between the button dialog and the progress layout.
   */
  private static MessageDialogFragment show(FragmentActivity activity, String message, boolean cancelable, boolean progress) {
    MessageDialogFragment dialog = newInstance(null, message, null);
    dialog.args().putBoolean(ARG_CANCELABLE, cancelable);
    dialog.args().putBoolean(ARG_PROGRESS, progress);
    dialog.show(activity.getSupportFragmentManager(), TAG);
    return dialog;
  }

  /**
   * Only this manager's own fragments are scanned, not child managers; every progress dialog among
   * them is closed, and dismissAllowingStateLoss lets this run after state has been saved.
   */
  public static void dismissProgress(FragmentManager fragmentManager) {
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment instanceof MessageDialogFragment && fragment.requireArguments().getBoolean(ARG_PROGRESS)) {
        ((MessageDialogFragment) fragment).dismissAllowingStateLoss();
      }
    }
  }

  /**
   * Creates the arguments bundle on first use, so setters work on a fresh instance and all later
   * reads share one bundle.
   */
  private Bundle args() {
    if (getArguments() == null) {
      setArguments(new Bundle());
    }
    return getArguments();
  }

  public void setMessage(String message) {
    args().putString(ARG_MESSAGE, message);
  }

  public void setPositiveButtonText(String text) {
    args().putString(ARG_POSITIVE, text);
  }

  public void setNegativeButtonText(String text) {
    args().putString(ARG_NEGATIVE, text);
  }

  /** Values handed back with the pressed button. */
  public void setExtras(Bundle extras) {
    args().putAll(extras);
  }

  /**
   * Kept as a Parcelable in the arguments, so the callback is saved and restored with the dialog.
   */
  public void setCallback(Callback callback) {
    args().putParcelable(ARG_CALLBACK, callback);
  }

  /** The fragment (the listener itself) gets the pressed button in onDialogButtonPressed. */
  public void setConfirmListener(Fragment fragment, ConfirmDialogListener listener) {
    // The callback keeps only the fragment; onDialogButtonPressed is looked up by name on its
    // class and gets the result bundle.
    setCallback(new FragmentCallback(fragment, "onDialogButtonPressed"));
  }

  private CharSequence text(String key) {
    Object value = args().get(key);
    // An Integer is read as a string resource id, anything else is cast to CharSequence; a missing
    // key gives null.
    return value instanceof Integer ? getText((Integer) value) : (CharSequence) value;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Dialogs from newInstance store no flag, so they default to cancelable.
    setCancelable(args().getBoolean(ARG_CANCELABLE, true));
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(text(ARG_TITLE));
    if (args().getBoolean(ARG_PROGRESS)) {
      View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_progress, null);
      ((TextView) view.findViewById(R.id.progress_message)).setText(text(ARG_MESSAGE));
      return builder.setView(view).create();
    }
    CharSequence positive = text(ARG_POSITIVE);
    // Without a positive text the system OK label is used, so a non-progress dialog always has a
    // positive button.
    builder.setMessage(text(ARG_MESSAGE)).setPositiveButton(positive != null ? positive : getText(android.R.string.ok), this);
    if (text(ARG_NEGATIVE) != null) {
      builder.setNegativeButton(text(ARG_NEGATIVE), this);
    }
    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Copying leaves the arguments intact for later clicks and recreation; the copy carries
    // everything the arguments hold except the callback, plus ARG_BUTTON.
    Bundle result = new Bundle(args());
    Callback callback = result.getParcelable(ARG_CALLBACK);
    result.remove(ARG_CALLBACK);
    result.putInt(ARG_BUTTON, which);
    if (callback != null) {
      callback.invoke(getActivity(), result);
    }
  }
}
