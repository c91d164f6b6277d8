/*
 * Loads a single comment from the server and merges it into the content cache. The operation
 * chosen at construction decides how it is merged. ADD inserts the comment under its parent, or
 * replaces a copy that is already cached, while EDIT updates an existing cached entry. The
 * four-argument constructor defaults to ADD, and jobs are queued at priority 0. DeleteCommentJob
 * queues this job in EDIT mode after a delete to refresh the deleted comment.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import androidx.core.util.Pair;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class FetchCommentJob extends ApiJob<DsApiDiscussionIndividualComment> {
	private int requestCode;
	private String discussionId;
	private Long commentId;
	private CommentOperation operation;

	public FetchCommentJob(Context context, int requestCode, String discussionId, Long commentId) {
		this(context, requestCode, discussionId, commentId, CommentOperation.ADD);
	}

	/**
	 * Selects what onSuccess does with the fetched comment.
	 */
	public enum CommentOperation {
		ADD,
		EDIT
	}

	public FetchCommentJob(Context context, int requestCode, String discussionId, Long commentId, CommentOperation operation) {
		super(context, new Params(0));
		this.requestCode = requestCode;
		this.discussionId = discussionId;
		this.commentId = commentId;
		this.operation = operation;
	}

	@Override
	public DsApiResponse<DsApiDiscussionIndividualComment> fetchResponse() {
		return BroadcastApi.getComment(discussionId, DsApiEnums.UserActivitySourceEnum.Android, null, null, commentId, null);
	}

	@Override
	protected void onFailure() {
		// This job holds no parent id, so the failure is reported with parent id 0.
		ContentCache.notifyCommentResponse(requestCode, discussionId, 0, getResponse());
	}

	@Override
	protected void onSuccess() {
		// The parent id comes from the response and is 0 when the comment has no parent; e.g. a
		// reply under comment 42 yields 42, and a top-level comment yields 0.
		long parentCommentId = response.result.parentComment != null ? response.result.parentComment.commentId : 0;
		switch (operation) {
			case ADD:
				// Looking up first keeps ADD from inserting a second copy when the comment is
				// already cached: the fetched comment replaces it at its position.
				Pair<Integer, DsApiDiscussionComment> p = ContentCache.getCommentPair(discussionId, parentCommentId, this.commentId);
				if (p != null) ContentCache.replaceComment(new Pair<>(p.first, response.result.comment));
				else ContentCache.addComment(discussionId, parentCommentId, response.result.comment, false);
				break;
			case EDIT:
				ContentCache.updateComment(this.discussionId, response.result.comment);
				break;
		}
	}

}
