/*
 * Adds or removes the user's reaction on a comment, as chosen by the add flag, and mirrors the
 * result in the content cache. The job is queued at priority 0. On success the cache's liked state
 * for the comment under the given anchor is set to add: true after a reaction is added and false
 * after one is removed. anchorId is passed only to the cache, never to the server call.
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

public class PostReactionJob extends ApiJob<DsApiSuccess> {
	private String discussionId;
	private int requestCode;
	private long anchorId;
	private long commentId;
	private boolean add;

	public PostReactionJob(Context context, int requestCode, String discussionId, long anchorId, long commentId, boolean add) {
		super(context, new Params(0));
		this.discussionId = discussionId;
		this.requestCode = requestCode;
		this.anchorId = anchorId;
		this.commentId = commentId;
		this.add = add;
	}

	@Override public DsApiResponse<DsApiSuccess> fetchResponse() {
		return add ?
			BroadcastApi.addCommentReaction(discussionId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, commentId, null) :
			BroadcastApi.removeCommentReaction(discussionId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, commentId, null);
	}

	@Override protected void onSuccess() {
		ContentCache.setCommentLiked(discussionId, anchorId, commentId, add);
	}

	@Override protected void onFailure() {
		// On failure the like state is left as it was and the response is reported under requestCode.
		ContentCache.notifyCommentResponse(requestCode, discussionId, anchorId, getResponse());
	}

}
