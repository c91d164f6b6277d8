/*
 * Runs notification-related API calls as background jobs on the app's API client and routes each
 * outcome to one of two places. Most static methods report through ContentCache, either caching
 * results or notifying listeners with a request code, while the preference and dismissal calls
 * hand their outcome to a FragmentCallback. Each job's fetchResponse makes the BroadcastApi call,
 * and onSuccess, onFailure or notifyResult reports the outcome. The fragment is a retained
 * headless instance looked up by tag through obtain. The two preference methods are instance
 * methods that use its activity, strings and fragment manager, so it must be attached both when
 * they are called and when their jobs finish.
 */
package com.garlevio.android.voicestorm.notification;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentManager;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;
import com.garlevio.android.voicestorm.jobs.GetNotificationsJob;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment designed to interact with the API service to perform notification-related
 * operations and forward the results to the callback method provided.
 *
 */
public class NotificationTaskFragment extends BaseFragment {
	public static final String
			FRAGMENT_TAG = NotificationTaskFragment.class.getName() + ".FRAGMENT_TAG";

	/**
	 * Returns the instance already registered under FRAGMENT_TAG, or adds a new one.
	 * setRetainInstance keeps that instance, and the jobs' references to it, across activity
	 * recreation.
	 */
	public static NotificationTaskFragment obtain(FragmentManager manager) {
		NotificationTaskFragment fragment = (NotificationTaskFragment)
				manager.findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new NotificationTaskFragment();
			fragment.setRetainInstance(true);
			manager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
		}
		return fragment;
	}

	@Override
	public void onStop() {
		super.onStop();
		// cancel queued jobs tagged with this fragment's tag
		VoiceStormApp.getInstance().getApiClient().cancelJobsInBackground(null, TagConstraint.ANY, FRAGMENT_TAG);
	}

	/**
	 * The job is tagged with FRAGMENT_TAG, so a queued fetch is cancelled by onStop. after and
	 * limit are passed to GetNotificationsJob unchanged.
	 */
	public static void enqueueNotificationTask(Context context, Long after, int limit, int requestCode) {
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new GetNotificationsJob(context, requestCode, after, null, limit, FRAGMENT_TAG));
	}


	/**
	 * Retrieve and cache a single notification for updated values. Failures are reported to
	 * listeners through ContentCache.
	 * @param notificationId id for notification being updated
	 * @param requestCode code used to tag the refresh request for listeners
	 */
	public static void fetchUserNotification(Context context, Long notificationId, int requestCode) {
		// Failure reports the response together with the notification id. Success reports nothing
		// here unless caching is refused.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiUserNotification>(context) {
			@Override
			public DsApiResponse<DsApiUserNotification> fetchResponse() {
				return BroadcastApi.getUserNotification(notificationId, (Long) null);
			}

			@Override
			protected void onFailure() {
				ContentCache.notifyNotificationResponse(response, requestCode, notificationId);
				ApiResponses.logResponse(FRAGMENT_TAG, "fetchUserNotification", getResponse());
			}

			@Override
			protected void onSuccess() {
				// When ContentCache.cacheNotification returns false, the successful response is
				// given an error whose code is BroadcastPopupActivity.unsupportedBroadcastTag, and
				// it is reported to listeners as if the call had failed.
				if (!ContentCache.cacheNotification(response.result)) {
					response.error = new DsApiError();
					response.error.code = BroadcastPopupActivity.unsupportedBroadcastTag;
					ContentCache.notifyNotificationResponse(response, requestCode, notificationId);
				}
			}
		});
	}

	public static void fetchNotificationsSummary(Context context, final int requestCode) {
		// Params(0) gives this job priority 0 in the job queue. On success the summary response
		// replaces the cached summary; on failure listeners are notified with no subject object.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiUserNotificationsSummary>(context, new Params(0)) {
			@Override
			public DsApiResponse<DsApiUserNotificationsSummary> fetchResponse() {
				return BroadcastApi.getUserNotificationsSummary((Long) null);
			}

			@Override
			protected void onFailure() {
				ContentCache.notifyNotificationResponse(getResponse(), requestCode, null);
				ApiResponses.logResponse(FRAGMENT_TAG, "getUserNotificationsSummary", getResponse());
			}

			@Override
			protected void onSuccess() {
				ContentCache.setNotificationSummary(getResponse());
			}
		});
	}

	/**
	 * Request API removes notification from notifications feed.
	 * @param context from fragment making request
	 * @param notification object to delete
	 * @param requestCode code used by call back listeners to reference this request
	 */
	public static void dismissNotifications(Context context, final DsApiUserNotification notification,
			final int requestCode) {
		// Every id in notification.notificationIds is dismissed in a single call. Success marks
		// the notification read in ContentCache. Failure is reported with the notification object,
		// so listeners can tell which one failed.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(context) {
			@Override
			public DsApiResponse<DsApiSuccess> fetchResponse() {
				return BroadcastApi.dismissUserNotifications(null, notification.notificationIds);
			}

			@Override
			protected void onFailure() {
				ContentCache.notifyNotificationResponse(getResponse(), requestCode, notification);
			}

			@Override
			protected void onSuccess() {
				ContentCache.markNotificationRead(notification);
			}
		});
	}

	/**
	 * Request API recognizes summary/aggregate notification as read.
	 * @param notification summary object to acknowledge
	 * @param source {@link DsApiEnums.NotificationActionSource} acknowledging the notification as seen by
	 *               a user.
	 * @param requestCode code used by call back listeners to reference this request
	 */
	public static void postNotificationAcknowledge(Context context, final DsApiUserNotification notification,
			final DsApiEnums.NotificationActionSource source, final int requestCode) {
		// Follows the same pattern as dismissNotifications, except that success marks the whole
		// group read through markNotificationGroupedRead.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(context) {
			@Override
			public DsApiResponse<DsApiSuccess> fetchResponse() {
				return BroadcastApi.acknowledgeUserNotifications(null, notification.notificationIds, null, source);
			}

			@Override
			protected void onFailure() {
				ContentCache.notifyNotificationResponse(getResponse(), requestCode, notification);
				ApiResponses.logResponse(FRAGMENT_TAG, "postNotificationAcknowledge", getResponse());
			}

			@Override
			protected void onSuccess() {
				ContentCache.markNotificationGroupedRead(notification);
			}
		});
	}

	/**
	 * API service call to get user notification preferences.
	 */
	public void fetchUserNotificationPreferences(FragmentCallback callback) {
		// The job's result is the partitioned PreferencesResult wrapped in a new DsApiResponse,
		// and the real API outcome travels inside it as result.response. Both onFailure and
		// onSuccess pass that result on, so the receiver must check result.response itself. A null
		// callback simply drops the result.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<PreferencesResult>() {
			@Override
			public DsApiResponse<PreferencesResult> fetchResponse() {
				DsApiResponse<DsApiUserNotificationPreferences>
						response = BroadcastApi.getUserNotificationPreferences(DsApiCurrentUser.getInstance().getUserId());
				ApiResponses.logResponse(FRAGMENT_TAG, "postUserNotificationPreferences", response);
				return new DsApiResponse<>(partitionPreferences(response));
			}

			@Override
			protected void onFailure() {
				if (callback != null) {
					callback.invoke(getActivity(), new Object[]{getResponse().result});
				}
			}

			@Override
			protected void onSuccess() {
				if (callback != null) {
					callback.invoke(getActivity(), new Object[]{getResponse().result});
				}
			}
		});
	}

	/**
	 * API service call to post altered user notification preferences.
	 */
	public void postUserNotificationPreferences(final Map<String, Boolean> preferences, FragmentCallback callback) {
		// A one-element array lets the anonymous job replace the captured dialog reference,
		// because a captured local must stay effectively final. The progress dialog is shown on
		// the calling thread before the job is queued.
		final MessageDialogFragment[] messageFragment = {
				MessageDialogFragment.showProgress(getActivity(),
						getString(R.string.notification_settings_saving), false)
		};
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<PreferencesResult>() {
			@Override
			public DsApiResponse<PreferencesResult> fetchResponse() {
				long start = System.currentTimeMillis();
				// Post updated user preferences
				DsApiResponse<DsApiUserNotificationPreferences>
						response = BroadcastApi.postUserNotificationPreferences(DsApiCurrentUser.getInstance().getUserId(), preferences, null, null, null, null, null, null);
				ApiResponses.logResponse(FRAGMENT_TAG, "postUserNotificationPreferences", response);
				// Enforces a visible saving pause. If the post took under 2000 ms,
				// DisplayUtils.sleep is passed the fixed 2000 rather than the remainder, so a 500
				// ms call returns after about 2.5 s while a 2.1 s call returns at once.
				long duration = System.currentTimeMillis() - start;
				if (duration < 2000L) {
					DisplayUtils.sleep(2000L);
				}
				return new DsApiResponse<>(partitionPreferences(response));
			}

			@Override
			protected void notifyResult(boolean success) {
				// The dialog is looked up again by MessageDialogFragment.TAG and dismissed only if
				// it is still present. The callback then receives the PreferencesResult whatever
				// the outcome, so success is judged from result.response.
				messageFragment[0] = (MessageDialogFragment) getFragmentManager()
						.findFragmentByTag(MessageDialogFragment.TAG);
				if (messageFragment[0] != null) {
					messageFragment[0].dismiss();
				}
				// report the result to the caller
				if (callback != null) {
					callback.invoke(getActivity(), new Object[]{getResponse().result});
				}
			}

			// Left empty because notifyResult above does the reporting for both outcomes.
			@Override
			protected void onFailure() {
			}

			@Override
			protected void onSuccess() {
			}
		});
	}

	/**
	 * Splits preferences by category: "Email" entries go to emailPreferences, "Mobile" entries to
	 * mobilePreferences, and any other category is dropped, with server order kept in each list. A
	 * failed response yields a result whose lists are both empty but which still carries the
	 * response. Called from fetchResponse inside the jobs.
	 */
	@WorkerThread
	public PreferencesResult partitionPreferences(DsApiResponse<DsApiUserNotificationPreferences> response) {
		PreferencesResult result = new PreferencesResult(response);
		if (ApiResponses.isSuccess(response)) {
			for (DsApiUserNotificationPreference preference : response.result.preferences) {
				switch (preference.category) {
					case "Email":
						result.emailPreferences.add(preference);
						break;
					case "Mobile":
						result.mobilePreferences.add(preference);
						break;
				}
			}
		}
		return result;
	}

	/**
	 * REST call to dismiss a {@link DsApiBroadcastInfo}.
	 */
	public static void dismissBroadcast(final BaseActivity activity, final DsApiBroadcastInfo broadcast,
			final FragmentCallback callback) {
		// The callback receives the whole DsApiResponse on both paths and decides success itself.
		// It is invoked without a null check, so it must not be null.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(activity) {
			@Override
			public DsApiResponse<DsApiSuccess> fetchResponse() {
				return BroadcastApi.dismissBroadcast(broadcast.id, (Long) null);
			}

			@Override
			protected void onFailure() {
				callback.invoke(activity, new Object[]{getResponse()});
			}

			@Override
			protected void onSuccess() {
				callback.invoke(activity, new Object[]{getResponse()});
			}
		});
	}

	/**
	 * REST call to dismiss a user notification by id.
	 */
	public static void dismissUserNotification(final BaseActivity activity, final Long notificationId,
			final FragmentCallback callback) {
		// Same contract as dismissBroadcast, but the target is a single notification id.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(activity) {
			@Override
			public DsApiResponse<DsApiSuccess> fetchResponse() {
				return BroadcastApi.dismissUserNotification(notificationId, (Long) null);
			}

			@Override
			protected void onFailure() {
				callback.invoke(activity, new Object[]{getResponse()});
			}

			@Override
			protected void onSuccess() {
				callback.invoke(activity, new Object[]{getResponse()});
			}
		});
	}

	/**
	 * Dismisses a broadcast by id without reporting the result.
	 */
	public static void dismissBroadcastById(final Context context, final long broadcastId) {
		// Both handlers are empty, so neither success nor failure is reported anywhere.
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(context) {
			@Override
			public DsApiResponse<DsApiSuccess> fetchResponse() {
				return BroadcastApi.dismissBroadcast(broadcastId, (Long) null);
			}

			@Override
			protected void onFailure() {

			}

			@Override
			protected void onSuccess() {

			}
		});
	}

	/**
	 * The lists start out empty and non-null, and partitionPreferences fills them. response is the
	 * unpartitioned API reply, which callers use to test for success and to read errors.
	 */
	public static class PreferencesResult {
		List<DsApiUserNotificationPreference>
				emailPreferences = new ArrayList<>(),
				mobilePreferences = new ArrayList<>();
		DsApiResponse<DsApiUserNotificationPreferences> response;

		public PreferencesResult(DsApiResponse<DsApiUserNotificationPreferences> response) {
			this.response = response;
		}
	}
}
