/*
 * Fetches a page of comments for a discussion, optionally around an anchor comment, and stores it
 * in the content cache. The two cursors decide the kind of page. With neither set, the result
 * replaces the cached comment list. With only afterCursor set, the comments are appended as older
 * ones, and with only beforeCursor set they are prepended as newer ones. Failures are reported
 * under requestCode and the anchor id.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;

public class GetDiscussionCommentsJob extends ApiJob<DsApiDiscussionComments> {
	private int requestCode;
	private String discussionId;
	private long anchorId;
	private Long afterCursor, beforeCursor;
	private Integer limit;

	public GetDiscussionCommentsJob(Context context, int requestCode, String discussionId, long anchorId, Long afterCursor, Long beforeCursor, Integer limit) {
		super(context, new Params(5));
		this.requestCode = requestCode;
		this.discussionId = discussionId;
		this.afterCursor = afterCursor;
		this.beforeCursor = beforeCursor;
		this.limit = limit;
		this.anchorId = anchorId;
	}

	@Override
	public DsApiResponse<DsApiDiscussionComments> fetchResponse() {
		// An anchorId of 0 or less sends no anchor, and a null limit becomes 10; e.g. anchorId 0
		// with limit null requests 10 comments without an anchor.
		return BroadcastApi.getDiscussionComments(discussionId, 0 < anchorId ? anchorId : null, afterCursor, beforeCursor, limit != null ? limit : 10);
	}

	@Override
	protected void onFailure() {
		ContentCache.notifyCommentResponse(requestCode, discussionId, anchorId, getResponse());
	}

	@Override protected void onSuccess() {
		if (afterCursor == null && beforeCursor == null) {
			ContentCache.setDiscussionComments(
				discussionId, anchorId,
				response.result, response.result.cursors);
		} else if (afterCursor != null && beforeCursor == null) {
			ContentCache.appendOlderComments(discussionId, anchorId, response.result.comments, response.result.cursors);
		} else if (afterCursor == null) {
			// This branch is reached only when beforeCursor alone is set. With both cursors set,
			// no branch matches and the response is not stored.
			ContentCache.prependNewerComments(discussionId, anchorId, response.result.comments, response.result.cursors);
		}
	}
}
