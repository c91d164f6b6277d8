/*
 * Posts a new comment, either top-level or as a reply, and adds the comment the server returns to
 * the content cache. The comment object passed in acts as a draft whose post id, text and parent
 * id drive the request. On success the server's comment is added under the draft's post and parent
 * id, and on failure the response is reported with those same ids.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class ReplyCommentJob extends ApiJob<DsApiDiscussionComment> {
	DsApiDiscussionComment comment;
	int requestCode;
	public ReplyCommentJob(Context context, int requestCode, DsApiDiscussionComment comment, String sentBy) {
		super(context, tagged(5, sentBy));
		this.requestCode = requestCode;
		this.comment = comment;
	}

	private static Params tagged(int priority, String tag) {
		Params jobParams = new Params(priority);
		jobParams.addTags(new String[]{tag});
		return jobParams;
	}

	@Override
	public DsApiResponse<DsApiDiscussionComment> fetchResponse() {
		// a non-positive parent id means a top-level comment
		Long parentCommentId = null;
		// E.g. a parentCommentId of 0 sends null, while 17 sends 17.
		if (0 < comment.parentCommentId) parentCommentId = comment.parentCommentId;
		return BroadcastApi.postComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentText,
			comment.commentTextWithEntities, parentCommentId, null);
	}

	@Override protected void onSuccess() {
		// This local variable shadows the field, so below, this.comment is the draft and comment
		// is the server's copy.
		DsApiDiscussionComment comment = response.result;
		ContentCache.addComment(this.comment.postId, this.comment.parentCommentId, comment, false);
	}

	@Override
	protected void onFailure() {
		// Passes requestCode so the listener can tell which request failed.
		ContentCache.notifyCommentResponse(requestCode, comment.postId, comment.parentCommentId, getResponse());
	}
}
