/*
 * Shows one broadcast notification at a time as a modal dialog over a transparent activity.
 * onCreate registers the activity as a ContentCache notification observer and passes the launch
 * intent's id to showNotification. If the notification is not cached, it is fetched through
 * NotificationTaskFragment, and the activity waits for onNotificationChanged or onResponse. Ids
 * that arrive later through onNewIntent go into a static queue. Each dialog dismissal advances
 * that queue through showNextPending, and the activity finishes once the queue is empty. While a
 * read confirmation is pending, back and dialog cancel are blocked, and onPause schedules a
 * relaunch if another activity has come above the popup.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.databinding.BroadcastPopupBinding;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class BroadcastPopupActivity extends BaseActivity
        implements ContentCache.UserNotificationListener, View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = BroadcastPopupActivity.class.getName();
    /**
     * Error code compared in onResponse; when a fetch fails with it, the id is removed from the
     * cached priority summary and the popup closes.
     */
    public static final String unsupportedBroadcastTag = TAG + "unsupported_broadcast";

    /**
     * Static, so it is shared by every instance of this activity. onNewIntent creates it lazily
     * with capacity 2, and showNextPending sets it back to null once it is drained, so null and
     * empty both mean nothing is queued.
     */
    private static Queue<Long> pendingNotificationIds;

    /**
     * True from onCreate until finish, a CTA click or a fatal response; onPause schedules
     * restartIfNotTop only while it is set.
     */
    boolean active;

    BroadcastPopupBinding binding;
    /**
     * Id currently shown or being fetched, -1 when the intent lacked the extra;
     * onNotificationChanged filters on it.
     */
    Long notificationId;

    DsApiUserNotification notification;

    /**
     * Reused across notifications and cleared at the start of each render.
     */
    SpannableBuilder headlineBuilder;
    /**
     * Dialog currently on screen, or null; finish, onClick and onDismiss reset it.
     */
    private AlertDialog dialog;

    @Override
    public int getThemeResId() {
        return R.style.TransparentTheme;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_broadcast_popup;
    }

    /**
     * After a one-second delay, scans the activity stack and keeps the highest index holding a
     * popup. If that popup is not the top entry, it is finished and started again with its own
     * intent, which brings it back to the front. Example: stack [Main, Popup, Detail] gives
     * indexTop 1 against size-1 of 2, so the popup is relaunched. With no popup in the stack,
     * activity stays null and nothing happens.
     */
    private void restartIfNotTop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AppCompatActivity> activityList = BaseActivity.getActivityStack();
                int indexTop = -1;
                AppCompatActivity activity = null;
                for (int index = 0; index < activityList.size(); index++) {
                    if (activityList.get(index).getClass().equals(BroadcastPopupActivity.class)) {
                        indexTop = index;
                        activity = activityList.get(index);
                    }
                }
                if (indexTop != activityList.size() - 1 && activity != null) {
                    // relaunch (top) popup activity
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                }
            }
        }, 1000);
    }

    /**
     * Takes the head of the queue and renders it, then drops the queue to null when it is empty.
     * With nothing queued, the activity finishes.
     */
    private void showNextPending() {
        if (pendingNotificationIds != null && pendingNotificationIds.size() > 0) {
            showNotification(pendingNotificationIds.remove());
            if (pendingNotificationIds.size() < 1) {
                pendingNotificationIds = null;
            }
        } else {
            finish();
        }

    }

    private void setProgressVisible(boolean visible) {
        binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * onResponse hands createCallback("fetchNotification") to handleError so a failed fetch can be
     * retried; request code 2343454 is the one onResponse matches.
     */
    @CallbackKeep
    private void fetchNotification() {
        setProgressVisible(true);
        NotificationTaskFragment.fetchUserNotification(this, notificationId, 2343454);
    }

    /**
     * True only when the server asked for a read confirmation and no confirmation date is
     * recorded; callers must ensure notification is non-null.
     */
    public boolean isReadConfirmationPending() {
        return notification.readConfirmationRequested && (notification.readConfirmationDate == null);
    }

    /**
     * Dismisses any open dialog before finishing and clears active, so later pauses schedule no
     * relaunch.
     */
    @Override
    public void finish() {
        Log.i(TAG, "onFinish");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        active = false;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a confirmation is pending, leaving the CTA button as the only
        // way out.
        if ((notification == null) || !isReadConfirmationPending()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the dialog and active before navigating, so the pause caused by the new screen
        // schedules no relaunch. Newsletter broadcasts open the newsletter viewer with the
        // Notification reason and Notifications as the up target. All others open the broadcast
        // detail with the Broadcast reason, and both pass the first notification id.
        if (v.getId() == R.id.cta_button) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            active = false;
            if (notification.broadcast.newsletter != null) {
                ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ViewNewsletter, BundleBuilder.create(new String[0])
                        .put("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
                        .put("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId)
                        .put("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification)
                        .put("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
                        .put("com.garlevio.android.voicestorm.HomeUpActivity", ActivityNavigator.ActivityDestination.Notifications.toString())
                        .put("BUNDLE_NEWSLETTER_ID", notification.broadcast.newsletter.newsletterId).build());
            } else {
                ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ViewBroadcastDetail, BundleBuilder.create(new String[0])
                        .put("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
                        .put("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast)
                        .put("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
                        .put("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId)
                        .build());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLaunchState().shouldExit()) {
            active = false;
            return;
        }
        // The visible content is an empty FrameLayout; the inflated binding is never attached here
        // but becomes the dialog's view.
        setContentView(new FrameLayout(getContext()));
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_broadcast_popup, null, false);

        notificationId = getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1);
        headlineBuilder = new SpannableBuilder();

        active = true;
        // Registered before the first showNotification, so the cache change that follows a fetch
        // reaches this activity; onDestroy unregisters it.
        ContentCache.addNotificationObserver(this);
        showNotification(getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1));
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy " + String.valueOf(active));
        ContentCache.removeNotificationObserver(this);
        super.onDestroy();
    }

    /**
     * Any dialog close moves on to the next queued id, or finishes when none is queued.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog = null;
        showNextPending();
    }

    /**
     * A new id is only queued, never shown at once. It must be non-negative, differ from the
     * current id and not already be queued. Example: while 7 is shown, intents carrying 9, 9 and 7
     * leave the queue as [9]. Without setIntent, getIntent still returns the launch intent, which
     * restartIfNotTop reuses.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Long newNotificationId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1);
        if (newNotificationId >= 0 && !newNotificationId.equals(notificationId)) {
            if (pendingNotificationIds == null) {
                pendingNotificationIds = new ArrayDeque<>(2);
            }
            if (!pendingNotificationIds.contains(newNotificationId)) {
                pendingNotificationIds.add(newNotificationId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (active) {
            this.restartIfNotTop();
        }
    }

    /**
     * A cache miss with a valid id starts a fetch and returns. The dialog is built later, when
     * onNotificationChanged gets a change for this id whose type is not 0, 1, 4 or 5 and calls
     * back here. A negative id is logged and skipped.
     */
    protected void showNotification(long notificationId) {
        this.notificationId = notificationId;
        this.notification = ContentCache.getNotification(this.notificationId);

        if (this.notification == null) {
            if (notificationId >= 0) {
                fetchNotification();
            } else {
                Log.e(TAG, "onCreate: no notificationId: " + getIntent().getExtras());
                showNextPending();
            }
            return;
        }

        // detach from a previous dialog
        if (binding.getRoot().getParent() instanceof ViewGroup) {
            ((ViewGroup) binding.getRoot().getParent()).removeAllViews();
        }

        setProgressVisible(false);

        headlineBuilder.clear();
        // show the priority icon
        Drawable priorityDrawable = DisplayUtils.getPriorityIcon(getContext(), notification.getPriority());
        // Scales the icon to the height of the headline's first glyph while keeping its aspect
        // ratio, which requires a non-empty headline. Example: glyph height 30 and icon 60x40 give
        // scale 0.75 and bounds 45x30. The icon is spanned over one space, and a second space
        // follows it as a gap.
        if (priorityDrawable != null) {
            Rect textBoundsRect = new Rect();
            binding.headlineText.getPaint().getTextBounds(notification.broadcast.headline, 0, 1, textBoundsRect);
            float scale = (float) textBoundsRect.height() / (float) priorityDrawable.getIntrinsicHeight();
            priorityDrawable.setBounds(0, 0, (int) ((float) (priorityDrawable.getIntrinsicWidth()) * scale),
                    textBoundsRect.height());
            headlineBuilder.pushSpan(new ImageSpan(priorityDrawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").popSpan();
            headlineBuilder.append(" ");
        }
        headlineBuilder.append(DisplayUtils.formatText(notification.broadcast.headline));
        binding.headlineText.setText(headlineBuilder.build());

        ViewUtils.setTextAndVisibility(binding.customMessageView, notification.broadcast.customMessage);

        binding.ctaButton.setOnClickListener(this);
        // The label asks for acknowledgement when a confirmation is pending; otherwise it offers
        // to view.
        binding.ctaButton.setText(getString(
                isReadConfirmationPending() ? R.string.broadcast_cta_urgent_popup_acknowledge : R.string.broadcast_cta_view));

        // Cancelable only when no confirmation is pending, matching onBackPressed.
        dialog = new AlertDialogBuilder(getContext()).setView(binding.getRoot()).setCancelable(!isReadConfirmationPending())
                .setOnDismissListener(BroadcastPopupActivity.this).show();

    }

    /**
     * Only changes whose cache key equals notificationId are handled. Type 0 moves to the next id,
     * and type 1 does so only when no read confirmation is requested. Types 4 and 5 are ignored,
     * and every other type re-renders the current id.
     */
    @Override
    public void onNotificationChanged(DsApiUserNotification notification, int changeType, Bundle extras) {
        if (!ContentCache.getNotificationKey(notification).equals(notificationId)) {
            // ignore changes to other notifications
            return;
        }
        setProgressVisible(false);
        switch (changeType) {
            case 0:
                showNextPending();
                break;
            case 1:
                if (!notification.readConfirmationRequested) {
                    showNextPending();
                }
                break;
            case 4:
            case 5:
                break;
            default:
                showNotification(notificationId);
        }

    }

    @Override
    public void onSummaryChanged(
            ContentCache.NotificationSummaryState notificationSummaryState, int updateType) {
        // not used
    }

    /**
     * A fatal error clears active, so no relaunch is scheduled. For the fetch request, the
     * unsupported-broadcast error removes the id from the summary and finishes. Any other error
     * goes to handleError with a retry callback, and when that returns false a generic toast is
     * shown and the popup finishes.
     */
    @Override
    public void onResponse(DsApiResponse responseNotification, int requestCode, Object extra) {
        setProgressVisible(false);
        if (ErrorMessages.isFatal(responseNotification.error)) {
            active = false;
        }
        switch (requestCode) {
            case 2343454: {
                if (unsupportedBroadcastTag.equals(responseNotification.error.code)) {
                    ContentCache.NotificationSummaryState state = ContentCache.getNotificationSummaryState();
                    for (DsApiUserNotificationsPrioritySummary prioritySummary : state.summary.notifications) {
                        // Only summary entries whose priority matches the returned notification
                        // are touched.
                        if (prioritySummary.getPriority().equals(((DsApiUserNotification) responseNotification.result).getPriority())) {
                            // Because notificationId is a Long, remove(Object) is chosen, deleting
                            // by value; the summary is saved and the toast shown only when the id
                            // was present.
                            if (prioritySummary.ids.remove(notificationId)) {
                                ContentCache.setNotificationSummaryState(state);
                                ViewUtils.showToast(getApplicationContext(),
                                        getString(R.string.broadcast_popup_unsupported_broadcast));
                            }
                        }
                    }
                    finish();
                } else if (!handleError(false, null,
                        createCallback("fetchNotification"), responseNotification.error)) {
                    ViewUtils.showToast(this, ErrorMessages.getMessage(getApplicationContext(), null, new DsApiError[]{}));
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onNotificationsPage(
            List<DsApiUserNotification> allNotifications, DsApiCursors cursors,
            int filter) {
        // not used
    }
}
