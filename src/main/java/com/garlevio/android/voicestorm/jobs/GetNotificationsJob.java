/*
 * Requests a page of the user's notifications in the New, Read and Acknowledged states and passes
 * the result to the content cache. afterId and beforeId page through the list, and pageSize
 * defaults to 50 when null. A first page, with neither id set, goes to appendNotifications, while
 * any paged request goes to appendNotificationsAndNotify. Failures are reported under requestCode
 * and logged with the inherited TAG.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;

import java.util.Arrays;
import java.util.List;

public class GetNotificationsJob extends ApiJob<DsApiUserNotifications> {
	private int requestCode;
	private Long afterId;
	private Long beforeId;
	private Integer pageSize;
	public GetNotificationsJob(Context context, int requestCode, Long afterId, Long beforeId, Integer pageSize, String sentBy) {
		super(context, tagged(5, sentBy));
		this.requestCode = requestCode;
		this.afterId = afterId;
		this.beforeId = beforeId;
		this.pageSize = pageSize;
	}

	private static Params tagged(int priority, String tag) {
		Params jobParams = new Params(priority);
		jobParams.addTags(new String[]{tag});
		return jobParams;
	}

	@Override
	public DsApiResponse<DsApiUserNotifications> fetchResponse() {
		// Arrays.asList gives a fixed-size list of these three states, and no other state is
		// requested.
		List<DsApiEnums.UserNotificationState> states = Arrays.asList(DsApiEnums.UserNotificationState.New, DsApiEnums.UserNotificationState.Read, DsApiEnums.UserNotificationState.Acknowledged);
		// E.g. a null pageSize asks for 50 notifications, while a pageSize of 20 asks for 20.
		return BroadcastApi.getUserNotifications(null, states, afterId, beforeId, pageSize != null ? pageSize : 50);
	}

	@Override
	protected void onFailure() {
		ContentCache.notifyNotificationResponse(getResponse(), requestCode, null);
		ApiResponses.logResponse(TAG, "GetNotificationsJob", getResponse());
	}

	@Override
	protected void onSuccess() {
		if (null == afterId && null == beforeId) ContentCache.appendNotifications(response, requestCode);
		else ContentCache.appendNotificationsAndNotify(response, requestCode);
	}

}
