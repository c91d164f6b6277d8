/*
 * Records that a post was viewed. enqueue builds a job and hands it to the app's API client queue
 * in the background. fetchResponse then posts the view event to the server from the worker, and
 * onSuccess marks the post as viewed in the content cache. A failed post leaves the cache
 * untouched.
 */
package com.garlevio.android.voicestorm.jobs;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class PostViewedJob extends ApiJob<DsApiSuccess> {
  private String mediaId;
  private DsApiEnums.UserActivityReasonEnum reason;
  private String detail;

  private PostViewedJob(String mediaId, DsApiEnums.UserActivityReasonEnum reason, String detail) {
    super(new Params(5));
    this.mediaId = mediaId;
    this.reason = reason;
    this.detail = detail;
  }

  /**
   * The constructor is private, so this is the only way to create the job. It returns before the
   * queue has actually added the job.
   */
  public static void enqueue(String mediaId, DsApiEnums.UserActivityReasonEnum reason, String detail) {
    PostViewedJob job = new PostViewedJob(mediaId, reason, detail);
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(job);
  }

  @Override
  public DsApiResponse<DsApiSuccess> fetchResponse() {
    DsApiResponse<DsApiSuccess> response = BroadcastApi.postViewEvent(mediaId, (String)null, (Long)null, DsApiEnums.UserActivitySourceEnum.Android, reason, detail);
    ApiResponses.log("PostViewedJob", "postEventPostMediaView", response);
    return response;
  }

  @Override
  protected void onSuccess() {
    ContentCache.markPostViewed(mediaId);
  }

  @Override
  protected void onFailure() {
  }
}
