/*
 * Reports to the server that a discussion was viewed and, once the server accepts it, marks the
 * post as viewed in the content cache. Callers go through the static enqueueView, which builds the
 * job with the view reason and referrer and hands it to the app's job client in the background.
 * The constructor is private, so outside this class enqueueView is the only way to make one. The
 * response is logged before it is returned, and a failure changes nothing.
 */
package com.garlevio.android.voicestorm.jobs;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class DiscussionViewedJob extends ApiJob<DsApiSuccess> {
	private String discussionId;
	private DsApiEnums.UserActivityReasonEnum reason;
	private String referrer;

	private DiscussionViewedJob(String discussionId, DsApiEnums.UserActivityReasonEnum reason, String referrer) {
		super(new Params(5));
		this.discussionId = discussionId;
		this.reason = reason;
		this.referrer = referrer;
	}

	public static void enqueueView(String discussionId, DsApiEnums.UserActivityReasonEnum reason, String referrer) {
		DiscussionViewedJob job = new DiscussionViewedJob(discussionId, reason, referrer);
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(job);
	}

	@Override
	public DsApiResponse<DsApiSuccess> fetchResponse() {
		DsApiResponse<DsApiSuccess> response = BroadcastApi.postEventPostDiscussionView(discussionId, null, DsApiEnums.UserActivitySourceEnum.Android, reason, referrer);
		ApiResponses.logResponse("DiscussionViewedJob", "postEventPostDiscussionView", response);
		return response;
	}

	@Override
	protected void onSuccess() {
		ContentCache.markPostViewed(discussionId);
	}

	@Override
	protected void onFailure() {

	}

}
