/*
 * Shows a fixed status message with or without progress. newInstance stores the message and a
 * no-progress flag in the fragment's arguments, and onCreateView reads them back to show the
 * message.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The place of a post while it loads (a message with progress) or when it cannot be loaded (the message alone). */
public class PostDetailFragment extends BaseStatusFragment {
  public static final String TAG = PostDetailFragment.class.getName();
  private static final String ARG_MESSAGE = "ARG_MESSAGE";
  private static final String ARG_NO_PROGRESS = "ARG_NO_PROGRESS";

  /**
   * The values live in the arguments Bundle rather than in fields, so they are still there when
   * the fragment is recreated from saved state.
   */
  public static PostDetailFragment newInstance(String message, boolean noProgress) {
    Bundle args = new Bundle();
    args.putString(ARG_MESSAGE, message);
    args.putBoolean(ARG_NO_PROGRESS, noProgress);
    PostDetailFragment fragment = new PostDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Pull-to-refresh is switched off because this fragment has no onRefresh of its own to run.
    swipeRefreshLayout.setEnabled(false);
    // The flag is inverted here: passing noProgress false shows the progress indicator next to the
    // message.
    showMessage(getArgs().getString(ARG_MESSAGE), !getArgs().getBoolean(ARG_NO_PROGRESS));
    return getContentView();
  }
}
