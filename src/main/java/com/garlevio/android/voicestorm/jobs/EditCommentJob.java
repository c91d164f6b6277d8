/*
 * Sends a comment's edited plain text and entity-tagged text to the server and stores the comment
 * the server returns. The job carries the caller's sentBy tag at priority 5. On success the cache
 * entry for the post is updated from response.result rather than from the local comment object, so
 * the cache holds the server's version. On failure listeners are told using the comment's post and
 * parent ids.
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

/**
 * Sends edited comment text; requestCode tags the response reported on failure.
 */
public class EditCommentJob extends ApiJob<DsApiDiscussionComment> {
	DsApiDiscussionComment comment;
	int requestCode;

	public EditCommentJob(Context context, int requestCode, DsApiDiscussionComment comment, String sentBy) {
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
		return BroadcastApi.editComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentId,
			comment.commentText, comment.commentTextWithEntities, null);
	}

	@Override protected void onSuccess() {
		ContentCache.updateComment(comment.postId, response.result);
	}

	@Override
	protected void onFailure() {
		ContentCache.notifyCommentResponse(requestCode, comment.postId, comment.parentCommentId, getResponse());
	}
}
