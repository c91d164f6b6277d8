/*
 * Subscribes the user to a post or unsubscribes them from it, as chosen by the subscribe flag, and
 * records the outcome in the content cache. The job is queued at priority 5 and tagged with
 * sentBy, so jobs can be grouped by the caller that sent them. On success the flag is written into
 * the cache through setPostLiked for discussionId.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class DiscussionSubscribeJob extends ApiJob<DsApiSuccess> {
	private int requestCode;
	private String discussionId;
	private boolean subscribe;

	public DiscussionSubscribeJob(Context context, int requestCode, String discussionId, boolean subscribe, String sentBy) {
		super(context, tagged(5, sentBy));
		this.requestCode = requestCode;
		this.discussionId = discussionId;
		this.subscribe = subscribe;
	}

	/**
	 * Builds job params that carry one tag, e.g. priority 5 with the caller's sentBy string as the
	 * only tag.
	 */
	private static Params tagged(int priority, String tag) {
		Params jobParams = new Params(priority);
		jobParams.addTags(new String[]{tag});
		return jobParams;
	}

	@Override
	public DsApiResponse<DsApiSuccess> fetchResponse() {
		return subscribe ?
			BroadcastApi.subscribeToPost(discussionId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, null) :
			BroadcastApi.unsubscribeFromPost(discussionId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, null);
	}

	@Override
	protected void onFailure() {
		// Failure leaves the cache untouched and reports the response under requestCode.
		ContentCache.notifyPostResponse(requestCode, discussionId, getResponse());
	}

	@Override
	protected void onSuccess() {
		// The same boolean that chose the server call is stored, so it is true after
		// subscribeToPost and false after unsubscribeFromPost.
		ContentCache.setPostLiked(discussionId, subscribe);
	}

}
