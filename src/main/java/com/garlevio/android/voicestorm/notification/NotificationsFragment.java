/*
 * Shows the cached notification list through an endless-scroll adapter that looks each row up in
 * ContentCache by id. Pages are requested through NotificationTaskFragment under request codes,
 * and results come back through the ContentCache listener. onNotificationsPage replaces or appends
 * ids and clears the stale flag, onNotificationChanged removes or redraws rows, and onResponse
 * reports errors. The observer is registered only between onCreateView and onDestroyView.
 */
package com.garlevio.android.voicestorm.notification;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiNotificationBroadcast;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;

import java.util.List;

/**
 * The user's notifications, newest first, a page at a time, kept in ContentCache's notification ids
 * and cursors. Opening one acknowledges it: a broadcast opens as the urgent popup's View opens it (its
 * newsletter or its detail), a post notification opens its post. Dismiss takes a row off.
 */
public class NotificationsFragment extends BaseStatusFragment implements ContentCache.UserNotificationListener,
    EndlessScrollAdapter.PaginationListener {
  public static final String TAG = NotificationsFragment.class.getName();
  private static final int PAGE_SIZE = 20;
  /**
   * Request codes tell page results and responses apart. onResponse accepts only RC_FIRST_PAGE
   * through RC_ACKNOWLEDGE, which relies on the four being consecutive.
   */
  private static final int RC_FIRST_PAGE = 7301;
  private static final int RC_NEXT_PAGE = 7302;
  private static final int RC_DISMISS = 7303;
  private static final int RC_ACKNOWLEDGE = 7304;

  private final EndlessScrollAdapter adapter = new EndlessScrollAdapter() {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new RecyclerView.ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
          R.layout.item_notification, parent, false).getRoot()) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      // The root was inflated through DataBindingUtil in onCreateViewHolder, which is why
      // getBinding finds its binding here.
      ShareActions.ItemNotificationBinding binding = DataBindingUtil.getBinding(holder.itemView);
      DsApiUserNotification notification = notificationAt(position);
      // A broadcast's own headline wins; otherwise the text follows the event type, e.g.
      // UserMention shows notification_user_mention.
      binding.headline.setText(notification.broadcast != null ? DisplayUtils.formatText(notification.broadcast.headline)
          : getString(typeText(notification.getNotificationType())));
      binding.headline.setTypeface(null, notification.groupedReadDate == null ? Typeface.BOLD : Typeface.NORMAL);
      // Captures this row's notification rather than its position, so the click dismisses the
      // right item even after rows shift.
      binding.dismiss.setOnClickListener(v -> dismiss(notification));
    }

    @Override
    public int getItemCount() {
      // The count reads the cached id list directly, so every change to that list must be followed
      // by a notify call, as removeRow and showRows do.
      return ContentCache.getNotificationIds().size();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    ShareActions.FragmentNotificationBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification, container, false);
    setContentView(binding.getRoot());
    ContentCache.initNotificationIds();
    getBaseActivity().setupRecyclerView(binding.notificationList, null);
    binding.notificationList.setAdapter(adapter);
    adapter.setPaginationListener(this);
    RecyclerItemClickHelper.attach(binding.notificationList).setOnItemClickListener((list, position, view) -> open(notificationAt(position)));
    ContentCache.addNotificationObserver(this);
    // Stale ids show a loading message and fetch the first page; otherwise the cached rows show at
    // once with no request.
    if (ContentCache.isNotificationIdsStale()) {
      showMessage(getString(R.string.progress_bar_loading), true);
      onRefresh();
    } else {
      showRows();
    }
    return getContentView();
  }

  @Override
  public void onDestroyView() {
    ContentCache.removeNotificationObserver(this);
    super.onDestroyView();
  }

  @CallbackKeep
  @Override
  public void onRefresh() {
    // A null cursor asks for the newest page, whose result replaces the ids in
    // onNotificationsPage.
    NotificationTaskFragment.enqueueNotificationTask(getContext(), null, PAGE_SIZE, RC_FIRST_PAGE);
  }

  @Override
  public void onLoadMore() {
    DsApiCursors cursors = ContentCache.getNotificationCursors();
    // With no cursors, or an afterId of zero or less, nothing is requested when the end of the
    // list is reached.
    if (cursors != null && cursors.afterId > 0) {
      NotificationTaskFragment.enqueueNotificationTask(getContext(), cursors.afterId, PAGE_SIZE, RC_NEXT_PAGE);
    }
  }

  @Override
  public void onReachTop() {
  }

  private static DsApiUserNotification notificationAt(int position) {
    // The position indexes the cached id list, and that entry keys the notification lookup; a
    // position past the list's end throws.
    return ContentCache.getNotification(ContentCache.getNotificationIds().get(position));
  }

  private static int typeText(DsApiEnums.NotificationEventType type) {
    switch (type) {
      case UserMention:
        return R.string.notification_user_mention;
      case ArticleCommentLike:
        return R.string.notification_comment_like;
      case ArticleCommentReply:
        return R.string.notification_comment_reply;
      default:
        return R.string.notification_post_approval;
    }
  }

  private void showRows() {
    // Redraws every row, then shows the empty text only when no ids remain and clears any message
    // otherwise.
    adapter.notifyDataSetChanged();
    showMessage(ContentCache.getNotificationIds().isEmpty() ? getString(R.string.notifications_empty) : null, false);
  }

  private void open(DsApiUserNotification notification) {
    // Only unread notifications are acknowledged; opening a read one just navigates.
    if (notification.groupedReadDate == null) {
      NotificationTaskFragment.postNotificationAcknowledge(getContext(), notification, DsApiEnums.NotificationActionSource.Default, RC_ACKNOWLEDGE);
    }
    DsApiNotificationBroadcast broadcast = notification.broadcast;
    if (notification.getNotificationType() == DsApiEnums.NotificationEventType.ArticleBroadcast) {
      // The broadcast id is sent both as BroadcastId and as ActivityId, alongside the
      // notification's cache key.
      BundleBuilder extras = BundleBuilder.create()
          .put("com.garlevio.android.voicestorm.NotificationId", ContentCache.getNotificationKey(notification))
          .put("com.garlevio.android.voicestorm.BroadcastId", broadcast.broadcastId)
          .put("com.garlevio.android.voicestorm.ActivityId", broadcast.broadcastId);
      // A broadcast with a newsletter opens the newsletter with reason Notification; without one
      // it opens the broadcast detail with reason Broadcast.
      if (broadcast.newsletter != null) {
        ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ViewNewsletter, extras
            .put("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification)
            .put("BUNDLE_NEWSLETTER_ID", broadcast.newsletter.newsletterId).build());
      } else {
        ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ViewBroadcastDetail, extras
            .put("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast).build());
      }
    } else if (broadcast != null && broadcast.post != null) {
      // Other types open a post only when an attached broadcast carries one; otherwise nothing
      // opens.
      ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ViewPostFull, BundleBuilder.create()
          .putString("com.garlevio.android.voicestorm.PostId", broadcast.post.postId)
          .put("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification).build());
    }
  }

  private void dismiss(DsApiUserNotification notification) {
    // The row goes before the request is sent, so the list changes at once whatever the request's
    // outcome.
    removeRow(notification);
    NotificationTaskFragment.dismissNotifications(getContext(), notification, RC_DISMISS);
  }

  private void removeRow(DsApiUserNotification notification) {
    // A notification missing from the cached ids gives a negative index, so removing the same
    // notification twice changes nothing the second time.
    int index = ContentCache.indexOfNotification(notification);
    if (index >= 0) {
      // The id leaves the cache first, and then the adapter is told that exact index, so count and
      // positions stay in step.
      ContentCache.getNotificationIds().remove(index);
      adapter.notifyItemRemoved(index);
    }
  }

  @Override
  public void onNotificationsPage(List<DsApiUserNotification> notifications, DsApiCursors cursors, int requestType) {
    // The first page replaces the ids and the next page appends to them; any other code returns
    // early and leaves the cursors and the stale flag as they were.
    if (requestType == RC_FIRST_PAGE) {
      ContentCache.setNotificationIds(notifications);
    } else if (requestType == RC_NEXT_PAGE) {
      ContentCache.appendNotificationIds(notifications);
    } else {
      return;
    }
    ContentCache.setNotificationCursors(cursors);
    ContentCache.setNotificationsStale(false);
    showRows();
  }

  @Override
  public void onNotificationChanged(DsApiUserNotification notification, int requestType, Bundle payload) {
    // 0: read (dismissed) elsewhere, off the list; else a row may show another state
    if (requestType == 0) {
      removeRow(notification);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onResponse(DsApiResponse response, int requestType, Object extra) {
    // Codes outside this fragment's range belong to other requests and are skipped.
    if (requestType < RC_FIRST_PAGE || requestType > RC_ACKNOWLEDGE) {
      return;
    }
    showMessage(null, false);
    // Clears the message, then passes the response's error to handleError with a retry callback
    // that reruns onRefresh.
    handleError(true, null, createCallback("onRefresh"), response.error);
  }

  @Override
  public void onSummaryChanged(ContentCache.NotificationSummaryState summary, int requestType) {
  }
}
