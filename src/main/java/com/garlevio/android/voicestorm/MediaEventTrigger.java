/*
 * Turns each PlaybackView playback callback into one MediaEventCallback call with the matching
 * event type, and passes itself so the receiver can read the attached tag. sendMediaEvent queues
 * the server jobs for an event.
 */
package com.garlevio.android.voicestorm;

import androidx.appcompat.app.AppCompatActivity;

import com.garlevio.android.voicestorm.customviews.PlaybackView;
import com.garlevio.android.voicestorm.jobs.MediaEventJob;
import com.garlevio.android.voicestorm.jobs.PostViewedJob;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class MediaEventTrigger implements PlaybackView.PlaybackEventListener {
	public interface MediaEventCallback {
		void onMediaEvent(MediaEventTrigger mediaEventTrigger, DsApiEnums.MediaViewEventTypeEnum eventType);
	}

	private MediaEventCallback callback;
	/**
	 * Caller-supplied data, such as which media item this trigger belongs to.
	 */
	private Object tag;

	public MediaEventTrigger(MediaEventCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns this so a trigger can be created and tagged in one expression.
	 */
	public MediaEventTrigger setTag(Object data) {
		this.tag = data;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void onSeekedBackward() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackSeekedBackward);
	}

	@Override
	public void onSeventyFivePercent() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackSeventyFivePercent);
	}

	@Override
	public void onEnded() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackEnded);
	}

	@Override
	public void onPaused() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackPaused);
	}

	@Override
	public void onSeekedForward() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackSeekedForward);
	}

	@Override
	public void onTwentyFivePercent() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackTwentyFivePercent);
	}

	@Override
	public void onStarted() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackStarted);
	}

	@Override
	public void onFiftyPercent() {
		callback.onMediaEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackFiftyPercent);
	}

	/**
	 * Queues a MediaEventJob for every event type. A start event also queues a post-viewed record.
	 * A null reason is sent as Organic for both jobs.
	 */
	public static void sendMediaEvent(AppCompatActivity activity, DsApiEnums.MediaViewEventTypeEnum eventType, String mediaId, DsApiEnums.UserActivityReasonEnum mediaViewReason, String mediaSource) {
		if (eventType == DsApiEnums.MediaViewEventTypeEnum.PlaybackStarted) {
			PostViewedJob.enqueue(mediaId, null != mediaViewReason ? mediaViewReason : DsApiEnums.UserActivityReasonEnum.Organic, mediaSource);
		}
		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new MediaEventJob(activity, mediaId, eventType, null == mediaViewReason ? DsApiEnums.UserActivityReasonEnum.Organic : mediaViewReason, mediaSource));
	}
}
