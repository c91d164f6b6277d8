/*
 * Loads the list of divisions from the server and stores it in the shared ApiConfigManager. The
 * response is logged as it arrives, and on success its result becomes the configured divisions.
 * After the base class's result handling, notifyResult hands the whole response to the callback on
 * the main thread, whatever the success flag, casting getContext() to Activity for the call.
 */
package com.garlevio.android.voicestorm.jobs;

import android.app.Activity;
import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivisions;

public class GetDivisionsJob extends ApiJob<DsApiDivisions> {
	private final Callback callback;

	public GetDivisionsJob(Activity activity, Callback callback, String sentBy) {
		super(activity, tagged(5, sentBy));
		this.callback = callback;
	}

	private static Params tagged(int priority, String tag) {
		Params jobParams = new Params(priority);
		jobParams.addTags(new String[]{tag});
		return jobParams;
	}

	@Override
	public DsApiResponse<DsApiDivisions> fetchResponse() {
		DsApiResponse<DsApiDivisions> response = BroadcastApi.getDivisions();
		ApiResponses.logResponse("GetDivisionsJob","getDivisions",response);
		return response;
	}

	@Override
	protected void onSuccess() {
		ApiConfigManager.getInstance().setDivisions(response.result);
	}

	@Override
	protected void notifyResult(final boolean success) {
		super.notifyResult(success);
		// With a null callback, the delivery is not posted and the event is only logged.
		if (null != callback) {
			// deliver the response on the main thread
			MAIN_HANDLER.post(new Runnable() {
				@Override public void run() {
					callback.invoke((Activity) getContext(), new Object[]{response});
				}
			});
		} else Log.d("GetDivisionsJob", "onSuccess: null callback");
	}

	@Override
	protected void onFailure() {
	}

}
