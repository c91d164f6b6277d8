/*
 * Collects a message dialog's title, message and positive button as string resource ids in a
 * Bundle, then shows them through a MessageDialogFragment.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.MessageDialogFragment;

/**
 * Builds a message dialog from string resources; it is shown as a {@link MessageDialogFragment}, so it
 * stays across recreation.
 */
public class DialogBuilder {

  public static class Builder {
    /**
     * Holds only the ids that were set. Setting one twice keeps the last value, and an unset key
     * is simply absent from the arguments.
     */
    private final Bundle args = new Bundle();

    public Builder setTitle(@StringRes int title) {
      args.putInt(MessageDialogFragment.ARG_TITLE, title);
      return this;
    }

    public Builder setMessage(@StringRes int message) {
      args.putInt(MessageDialogFragment.ARG_MESSAGE, message);
      return this;
    }

    public Builder setPositiveButton(@StringRes int text) {
      args.putInt(MessageDialogFragment.ARG_POSITIVE, text);
      return this;
    }

    public void show(FragmentManager fragmentManager) {
      MessageDialogFragment dialog = new MessageDialogFragment();
      dialog.setArguments(args);
      // Shown under MessageDialogFragment.TAG, so the fragment manager can find the dialog by that
      // tag.
      dialog.show(fragmentManager, MessageDialogFragment.TAG);
    }
  }
}
