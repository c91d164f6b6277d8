/*
 * Reports one media view event to the server as a queued background job. The constructor captures
 * the media id, event type, reason and detail, and fetchResponse posts them with the Android
 * activity source and logs the response. The success and failure hooks do nothing, so the outcome
 * shows up only in the log.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class MediaEventJob extends ApiJob<DsApiSuccess> {
  private final String mediaId;
  private final DsApiEnums.MediaViewEventTypeEnum eventType;
  private final DsApiEnums.UserActivityReasonEnum reason;
  private final String detail;

  public MediaEventJob(Context ctx, String mediaId, DsApiEnums.MediaViewEventTypeEnum eventType, DsApiEnums.UserActivityReasonEnum reason, String detail) {
    // Params(5) sets the job queue priority to 5, the same priority the other jobs in this package
    // use.
    super(ctx, new Params(5));
    this.mediaId = mediaId;
    this.eventType = eventType;
    this.reason = reason;
    this.detail = detail;
  }

  @Override
  protected void onSuccess() {

  }

  @Override
  protected void onFailure() {

  }

  @Override
  public DsApiResponse<DsApiSuccess> fetchResponse() {
    DsApiResponse<DsApiSuccess> response = BroadcastApi.postMediaViewEvent(mediaId, eventType, null, DsApiEnums.UserActivitySourceEnum.Android, reason, detail);
    ApiResponses.log("MediaEventJob", "postEventPostMediaView", response);
    return response;
  }
}
