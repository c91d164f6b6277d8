/*
 * Looks up users matching the text typed after a mention marker and passes the matches to a
 * callback. The query token supplies the text, and a leading '@' is stripped before the type-ahead
 * request, which uses the User search type. On success the callback receives the original token
 * together with the result list, so it can match the results to the query that produced them.
 * Delivery needs the job's context to be an Activity; otherwise, or when there is no callback, the
 * result is only logged.
 */
package com.garlevio.android.voicestorm.jobs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.linkedin.android.spyglass.tokenization.QueryToken;

public class MentionTypeAheadJob extends ApiJob<DsApiTypeAhead> {
	private QueryToken queryProvider;
	private Callback callback;

	public MentionTypeAheadJob(Context context, String sentBy, QueryToken queryProvider, Callback callback) {
		super(context, tagged(5, sentBy));
		this.queryProvider = queryProvider;
		this.callback = callback;
	}

	private static Params tagged(int priority, String tag) {
		Params jobParams = new Params(priority);
		jobParams.addTags(new String[]{tag});
		return jobParams;
	}

	@Override
	public DsApiResponse<DsApiTypeAhead> fetchResponse() {
		String input = queryProvider.getTokenString();
		// drop the leading mention marker
		if (!TextUtils.isEmpty(input) && '@' == input.charAt(0)) input = input.substring(1);
		DsApiResponse<DsApiTypeAhead> response = BroadcastApi.postTypeAhead(input, DsApiEnums.SearchRequestType.User, null, true, true, false, null, false, 33, true);
		ApiResponses.logResponse("CommentMentionTypeAheadJob", "postTypeAhead", response);
		return response;
	}

	@Override
	protected void onSuccess() {
		if (callback != null) {
			Context context = getContext();
			if (context instanceof Activity) {
				Object[] results = {queryProvider, response.result.results};
				callback.invoke((Activity) context, results);
			} else Log.d("CommentMentionTypeAhead", "onSuccess: context is not Activity" + context);
		} else Log.d("CommentMentionTypeAhead", "onSuccess: null callback");
	}

	@Override
	protected void onFailure() {
	}

}
