/*
 * Loads the newsletter by its id from ContentCache or through BroadcastDetailsLoader, showing a
 * loading message in the meantime. onNewsletter caches and shows a successful result. On failure,
 * handleError is tried first with fetchNewsletter as the retry, and the default error message
 * appears only when it returns false. showNewsletter fills the headline and body, clears the
 * message, dismisses the broadcast's notification and, when a notification id was passed,
 * acknowledges it.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;

/**
 * Shows the newsletter of a broadcast (arguments BUNDLE_NEWSLETTER_ID, BroadcastId and NotificationId),
 * from ContentCache or else loaded first, and marks the broadcast read as its detail screen does.
 */
public class ViewNewsletterFragment extends BaseStatusFragment {
  public static final String TAG = ViewNewsletterFragment.class.getName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setContentLayout(R.layout.fragment_view_newsletter);
    // There is no pull-to-refresh here; a reload happens only through handleError's retry.
    swipeRefreshLayout.setEnabled(false);
    DsApiNewsletter newsletter = ContentCache.getNewsletter(getArgs().getString("BUNDLE_NEWSLETTER_ID"));
    if (newsletter == null) {
      showMessage(getString(R.string.progress_bar_loading), true);
      fetchNewsletter();
    } else {
      showNewsletter(newsletter);
    }
    return getContentView();
  }

  @CallbackKeep
  private void fetchNewsletter() {
    BroadcastDetailsLoader.getInstance(getFragmentManager()).fetchNewsletter(getArgs().getString("BUNDLE_NEWSLETTER_ID"),
        createCallback("onNewsletter"));
  }

  @CallbackKeep
  private void onNewsletter(DsApiResponse<DsApiNewsletter> response) {
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cacheNewsletter(response.result);
      showNewsletter(response.result);
    } else if (!handleError(false, null, createCallback("fetchNewsletter"), response.error)) {
      showMessage(getString(R.string.newsletter_error_default), false);
    }
  }

  private void showNewsletter(DsApiNewsletter newsletter) {
    ((TextView) findView(R.id.newsletter_headline)).setText(newsletter.headline);
    ((TextView) findView(R.id.newsletter_body)).setText(newsletter.body);
    showMessage(null, false);
    // Runs on every show, cached or fetched, so reopening the newsletter repeats it; a missing
    // BroadcastId extra passes 0.
    NotificationTaskFragment.dismissBroadcastById(getContext(), getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId"));
    // Read with get and a cast so that an absent extra stays null rather than turning into the 0
    // that getLong would return.
    Long notificationId = (Long) getArgs().get("com.garlevio.android.voicestorm.NotificationId");
    if (notificationId != null) {
      NotificationTaskFragment.postNotificationAcknowledge(getContext(), ContentCache.getNotification(notificationId),
          DsApiEnums.NotificationActionSource.Default, 0);
    }
  }
}
