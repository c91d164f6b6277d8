/*
 * Runs one API call as a background job: onRun asks the subclass for a response through
 * fetchResponse, keeps it, and reports success or failure by ApiResponses.isSuccess. Both outcomes
 * are posted to the main thread, so onSuccess and onFailure may touch views, while fetchResponse
 * runs on the job's thread. Retries are off, so a throw in onRun cancels the job, and onCancel
 * reports through the same failure path. A context, when given, is held weakly so that a waiting
 * job does not keep it alive.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.lang.ref.WeakReference;

public abstract class ApiJob<T> extends Job {
	public static final String TAG = com.garlevio.android.voicestorm.ApiJob.class.getSimpleName();
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread the job
	 * runs on.
	 */
	protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	public abstract DsApiResponse<T> fetchResponse();

	protected WeakReference<Context> contextRef;
	/**
	 * Transient, so it is not part of the job's serialized state; it stays null until onRun has
	 * set it.
	 */
	protected transient DsApiResponse<T> response;

	public ApiJob() {
		super(new Params(5));
	}

	public ApiJob(Context context) {
		this(context, new Params(5));
	}

	public ApiJob(Params params) {
		super(params);
	}

	public ApiJob(Context context, Params params) {
		super(params);
		contextRef = new WeakReference<>(context);
	}

	@Override
	protected int getRetryLimit() {
		// Together with CANCEL below, this gives exactly one attempt: a failing call is reported,
		// never repeated.
		return 0;
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable t, int currentAttempt, int plannedAttempts) {
		return RetryConstraint.CANCEL;
	}

	protected abstract void onFailure();

	protected abstract void onSuccess();

	protected void notifyResult(boolean success) {
		if (isCancelled()) {
			// We were requested to be cancelled
			return;
		}
		if (success) {
			// Posted rather than called, so the callback runs later on the main thread, after
			// onRun has returned.
			MAIN_HANDLER.post(() -> {
				onSuccess();
			});
		} else {
			MAIN_HANDLER.post(() -> {
				onFailure();
			});
		}
	}

	@Override
	public void onRun() {
		response = fetchResponse();
		notifyResult(ApiResponses.isSuccess(response));
	}

	@Override
	public void onAdded() {
	}

	@Override
	protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
		notifyResult(false);
	}

	protected Context getContext() {
		// Meant for jobs built with a context; it gives null once that context has been garbage
		// collected.
		return contextRef.get();
	}

	public DsApiResponse<T> getResponse() {
		return response;
	}

	public ApiJob(String id) {
		// The id becomes the job's single tag, so queued jobs can be found or cancelled by it.
		super(configFor(id));
	}

	private static Params configFor(String id) {
		Params params = new Params(5);
		params.addTags(new String[]{id});
		return params;
	}

	public T getResult() {
		// Reads the stored response, so it is meaningful only after onRun has run.
		return response.result;
	}
}
