/*
 * Gives channel screens one reaction to a channel change. addChannel shows any message and reloads
 * the user's channels through ShareActions. When the load answers onChannelsLoaded, the screen
 * either gets the onLoadData hook that subclasses override or handles the error. finishWithError
 * ends the host activity with RESULT_ERROR and the error text under BUNDLE_SHARE_ERROR_MESSAGE.
 */
package com.garlevio.android.voicestorm.channel;

import android.content.Intent;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;

/**
 * Base of the screens that share to the user's channels (ChannelFilter holds them). When a channel
 * was added elsewhere they load again, and onLoadData tells the screen.
 */
public class BaseChannelFragment extends BaseScreenFragment {
  /** The screen's result code for an error, with its message (as ShareResultHandler reads it). */
  public static final int RESULT_ERROR = 2;

  /** The user's channels were loaded again. */
  protected void onLoadData() {
  }

  /** A channel was added (or removed): its message shows, and the channels load again. */
  protected void addChannel(boolean add, String text, long channelId) {
    // A null or empty text shows no toast, but the reload happens either way.
    if (!TextUtils.isEmpty(text)) {
      ViewUtils.showToast(getContext(), text);
    }
    // The callback names onChannelsLoaded by a string, so renaming that method breaks delivery of
    // the reload's result.
    ShareActions.get(getFragmentManager()).loadChannels(createCallback("onChannelsLoaded"));
  }

  @CallbackKeep
  private void onChannelsLoaded(DsApiResponse<?> response) {
    // Only a successful load refreshes the screen; a failed one goes to handleError, and
    // onLoadData is not called.
    if (ApiResponses.isSuccess(response)) {
      onLoadData();
    } else {
      handleError(true, null, null, response.error);
    }
  }

  /** Ends the screen with the error (its own message first, else the given one) for the screen that started it. */
  protected void finishWithError(boolean always, String message, Callback retry, DsApiError error) {
    Intent data = new Intent().putExtra("BUNDLE_SHARE_ERROR_MESSAGE", ErrorMessages.getMessage(getContext(), message, error));
    // The result is set before finish so the screen that started this one receives it.
    getActivity().setResult(RESULT_ERROR, data);
    getActivity().finish();
  }
}
