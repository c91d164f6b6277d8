/*
 * Deletes one discussion comment on the server and then brings the local cache in line.
 * fetchResponse sends the delete for the comment's post and comment ids. On success the held
 * comment is marked as member-deleted, the cached entry for it is replaced at its existing
 * position, and a FetchCommentJob in EDIT mode is queued to refresh the comment from the server.
 * On failure the response is reported to listeners under the caller's requestCode.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class DeleteCommentJob extends ApiJob<DsApiSuccess> {
	DsApiDiscussionComment comment;
	int requestCode;
	public DeleteCommentJob(Context context, int requestCode, DsApiDiscussionComment comment) {
		super(context, new Params(5));
		this.requestCode = requestCode;
		this.comment = comment;
	}

	@Override
	public DsApiResponse<DsApiSuccess> fetchResponse() {
		return BroadcastApi.deleteComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentId,
			null);
	}

	@Override
	protected void onSuccess() {
		comment.setVisibilityStatus(DsApiEnums.CommentVisibilityStatus.MemberDeleted);
		ContentCache.replaceComment(ContentCache.getCommentPair(comment.postId, comment.parentCommentId, comment.commentId));
		// The same requestCode is handed on, so if the follow-up fetch fails, its failure is
		// reported under the code the caller used for the delete.
		FetchCommentJob fetchCommentJob = new FetchCommentJob(this.getContext(), requestCode, comment.postId, comment.commentId, FetchCommentJob.CommentOperation.EDIT);
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(fetchCommentJob);
	}

	@Override
	protected void onFailure() {
		ContentCache.notifyCommentResponse(requestCode, comment.postId, comment.parentCommentId, getResponse());
	}
}
