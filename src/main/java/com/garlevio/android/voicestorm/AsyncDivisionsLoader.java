package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;

import d.a.a.a.i;
import d.a.a.a.o;
import d.a.a.a.q;

import java.lang.ref.WeakReference;

public abstract class AsyncDivisionsLoader<T> extends i {
	public static final String TAG = com.garlevio.android.voicestorm.AsyncDivisionsLoader.class.getSimpleName();
	protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	public abstract DsApiResponse<T> fetchResponse();

	protected WeakReference<Context> contextRef;
	protected transient DsApiResponse<T> response;

	public AsyncDivisionsLoader() {
		super(new o(5));
	}

	public AsyncDivisionsLoader(Context context) {
		this(context, new o(5));
	}

	public AsyncDivisionsLoader(o d2ConnectorConfig) {
		super(d2ConnectorConfig);
	}

	public AsyncDivisionsLoader(Context context, o d2ConnectorConfig) {
		super(d2ConnectorConfig);
		contextRef = new WeakReference<>(context);
	}

	@Override
	protected int e() {
		return 0;
	}

	@Override
	protected q a(Throwable t, int currentAttempt, int plannedAttempts) {
		return q.f;
	}

	protected abstract void onFailure();

	protected abstract void onSuccess();

	protected void notifyResult(boolean success) {
		if (i()) {
			// We were requested to be cancelled
			return;
		}
		if (success) {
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
	public void l() {
		response = fetchResponse();
		notifyResult(ApiResponses.isSuccess(response));
	}

	@Override
	public void k() {
	}

	@Override
	protected void a(int cancelReason, @Nullable Throwable throwable) {
		notifyResult(false);
	}

	protected Context getContext() {
		return contextRef.get();
	}

	public DsApiResponse<T> getResponse() {
		return response;
	}

	public AsyncDivisionsLoader(String id) {
		super(configFor(id));
	}

	private static o configFor(String id) {
		o d2ConnectorConfig = new o(5);
		d2ConnectorConfig.a(new String[]{id});
		return d2ConnectorConfig;
	}

	public T getResult() {
		return response.result;
	}
}
