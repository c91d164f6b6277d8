/*
 * Runs type-ahead searches for a query as a queued job and delivers the merged hits on the main
 * thread. Both enqueue methods first cancel the queued jobs carrying this class's tag, then add
 * the new one. One method binds a Callback and an activity, the other a weakly held
 * TypeAheadListener. fetchResponse issues one search per requested result type plus a user search
 * and merges the hits into one response. onSuccess, or onFailure with a fatal error, hands that
 * response to whichever receiver was bound, and ScopedTypeAheadJob repeats the flow with searches
 * limited to scope ids.
 */
package com.garlevio.android.voicestorm.jobs;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.app.AppCompatActivity;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TypeAheadJob extends ApiJob<DsApiTypeAhead> {
  /**
   * Serves both as the queue tag that groups these jobs for cancellation and as the log tag.
   */
  public static transient String className = TypeAheadJob.class.getName();
  private int statusCode;

  /**
   * Called on the main thread with the job's query and its response. When delivered from
   * onFailure, the response carries a fatal error rather than hits.
   */
  public interface TypeAheadListener {
    void onResult(@NonNull @Size(min = 1) String query, @NonNull DsApiResponse<DsApiTypeAhead> taResp);
  }

  private Callback callback;

  /**
   * Builds a ScopedTypeAheadJob, so searches are limited to scopeIds. The job is added only from
   * the cancel callback, once the earlier tagged jobs are cancelled, so it may not be queued yet
   * when this returns.
   */
  public static TypeAheadJob enqueueWithCallback(@NonNull AppCompatActivity activity, @NonNull String query, @Nullable List<Long> scopeIds, @NonNull Callback callback, @Nullable DsApiEnums.SearchRequestResponseType... searchTypes) {
    final TypeAheadJob job = new ScopedTypeAheadJob(activity, query, scopeIds, callback, searchTypes);
    // Cancel pending jobs with the same tag, then add this one
    VoiceStormApp.getInstance().getApiClient().cancelJobsInBackground(result -> VoiceStormApp.getInstance().getApiClient().addJobInBackground(job), TagConstraint.ALL, new String[] {className});
    return job;
  }

  /**
   * The callback takes precedence over the listener. Only the activity constructor sets the
   * callback, so the cast of getContext belongs to that path. The listener is read again inside
   * the posted runnable because it can be collected between the check and the run, in which case
   * nothing is delivered.
   */
  private void notifyListener() {
    if (callback != null) {
      MAIN_HANDLER.post(() -> callback.invoke((Activity) getContext(), new Object[] { query, getResponse() }));
    } else if (listenerRef != null && listenerRef.get() != null) {
      MAIN_HANDLER.post(() -> {
        TypeAheadListener listener = listenerRef.get();
        if (listener != null) listener.onResult(query, getResponse());
      });
    }
  }

  @Override
  public DsApiResponse<DsApiTypeAhead> fetchResponse() {
    // The Tag search, when requested, runs first and is the only one whose failure can stop the
    // job. A fatal error returns that response at once, while a non-fatal error falls through to
    // the other searches.
    ArrayList<DsApiTypeAheadResult> results = new ArrayList<>();
    DsApiResponse<DsApiTypeAhead> taResp = null;
    if (hasSearchType(DsApiEnums.SearchRequestResponseType.Tag)) {
      taResp = BroadcastApi.postTypeAhead(getQuery(), DsApiEnums.SearchRequestType.Tag, 10, true, true, true, null, true, 33, true);
      ApiResponses.log(className, className, taResp);
      if (ApiResponses.isSuccess(taResp)) {
        results.addAll(taResp.result.results);
      } else if (ErrorMessages.isFatal(taResp.error)) {
        return taResp;
      }
    }
    // The User search runs whatever searchTypes holds, and its response object is the one
    // returned, unless it failed while another search found hits.
    taResp = BroadcastApi.postTypeAhead(getQuery(), DsApiEnums.SearchRequestType.User, 10, true, true, true, null, true, 33, false);
    ApiResponses.log(className, className, taResp);
    if (ApiResponses.isSuccess(taResp)) {
      results.addAll(taResp.result.results);
    }
    if (hasSearchType(DsApiEnums.SearchRequestResponseType.Group)) {
      DsApiResponse<DsApiTypeAhead> extraResp = BroadcastApi.postTypeAhead(getQuery(), DsApiEnums.SearchRequestType.Group, 10, true, true, true, null, true, 33, false);
      ApiResponses.log(className, className, extraResp);
      if (ApiResponses.isSuccess(extraResp)) {
        results.addAll(extraResp.result.results);
      }
    }
    if (hasSearchType(DsApiEnums.SearchRequestResponseType.Email)) {
      DsApiResponse<DsApiTypeAhead> extraResp = BroadcastApi.postTypeAhead(getQuery(), DsApiEnums.SearchRequestType.Email, 10, true, true, true, null, true, 33, true);
      ApiResponses.log(className, className, extraResp);
      if (ApiResponses.isSuccess(extraResp)) {
        results.addAll(extraResp.result.results);
      }
    }
    // The merged results are returned on the user search response, or on a new one when it failed
    if (results.size() > 0) {
      // For example, Tag finds 2 hits, User fails without a fatal error and Group finds 3: results
      // holds 5, and the failed User response is replaced by a fresh one that is given all 5. With
      // no hits at all, the User response is returned unchanged, whether it succeeded or failed.
      if (!ApiResponses.isSuccess(taResp)) taResp = new DsApiResponse<>(new DsApiTypeAhead());
      taResp.result.results = results;
    }
    return taResp;
  }

  @Override
  protected void onSuccess() {
    notifyListener();
  }

  @Override
  protected void onFailure() {
    // Only a fatal error is passed on to the receiver; any other failure delivers nothing.
    if (getResponse() != null && ErrorMessages.isFatal(getResponse().error)) {
      notifyListener();
    } else {
      MAIN_HANDLER.postDelayed(() -> { },2000);
    }

  }

  private WeakReference<TypeAheadListener> listenerRef;
  private DsApiEnums.SearchRequestResponseType[] searchTypes;
  private String query;

  public String getQuery() { return query; }

  /**
   * Linear scan of the requested types; duplicates in the array do not change the answer.
   */
  protected boolean hasSearchType(DsApiEnums.SearchRequestResponseType searchType) {
    for (DsApiEnums.SearchRequestResponseType rt : searchTypes) {
      if (rt == searchType) {
        return true;
      }
    }
    return false;
  }

  private TypeAheadJob(@NonNull AppCompatActivity activity, @NonNull String query, @NonNull Callback callback, @Nullable DsApiEnums.SearchRequestResponseType... searchTypes) {
    super(activity, newOptions());
    this.searchTypes = searchTypes;
    this.callback = callback;
    this.query = query;
  }

  public static TypeAheadJob enqueueWithListener(@NonNull String query, @NonNull TypeAheadListener listener, @Nullable DsApiEnums.SearchRequestResponseType... searchTypes) {
    // Same cancel-then-add sequence as enqueueWithCallback, but this builds the unscoped job with
    // no context, so results go only to the weakly held listener.
    final TypeAheadJob job = new TypeAheadJob(query, listener, searchTypes);
    // Cancel pending jobs with the same tag, then add this one
    VoiceStormApp.getInstance().getApiClient().cancelJobsInBackground(result -> VoiceStormApp.getInstance().getApiClient().addJobInBackground(job), TagConstraint.ALL, new String[] {className});
    return job;
  }

  private TypeAheadJob(@NonNull String query, @NonNull TypeAheadListener listener, @Nullable DsApiEnums.SearchRequestResponseType... searchTypes) {
    super(null, newOptions());
    // Held weakly so that a queued search does not keep the listener, and whatever owns it, alive.
    listenerRef = new WeakReference<>(listener);
    this.searchTypes = searchTypes;
    this.query = query;
  }

  /**
   * Gives each job priority 5 and the class-name tag that both enqueue methods cancel by.
   */
  private static Params newOptions() {
    Params opts = new Params(5);
    opts.addTags(new String[] {className});
    return opts;
  }

  @Override
  protected void onCancel(int statusCode, @Nullable Throwable throwable) {
    super.onCancel(statusCode, throwable);
    // Records the code the queue passed when cancelling this job.
    this.statusCode = statusCode;
  }

  /**
   * Variant created by enqueueWithCallback. Its fetchResponse follows the parent's order, early
   * return and merge rules, but every search goes through searchTypeAheadInScopes with the stored
   * scope ids, which may be null.
   */
  static class ScopedTypeAheadJob extends TypeAheadJob {
    private List<Long> scopeIds;

    public List<Long> getScopeIds() {
      return scopeIds;
    }

    private ScopedTypeAheadJob(@NonNull AppCompatActivity activity, @NonNull String query, @Nullable List<Long> scopeIds, @NonNull Callback callback, @Nullable DsApiEnums.SearchRequestResponseType... searchTypes) {
      super(activity, query, callback, searchTypes);
      this.scopeIds = scopeIds;
    }

    @Override
    public DsApiResponse<DsApiTypeAhead> fetchResponse() {
      ArrayList<DsApiTypeAheadResult> results = new ArrayList<>();
      DsApiResponse<DsApiTypeAhead> taResp = null;
      if (hasSearchType(DsApiEnums.SearchRequestResponseType.Tag)) {
        taResp = BroadcastApi.searchTypeAheadInScopes(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.Tag, 10, true, true, true, null, true, 33, true);
        ApiResponses.log(className, className, taResp);
        if (ApiResponses.isSuccess(taResp)) {
          results.addAll(taResp.result.results);
        } else if (ErrorMessages.isFatal(taResp.error)) {
          return taResp;
        }
      }
      // As in the parent, the user search runs whatever types were requested.
      taResp = BroadcastApi.searchTypeAheadInScopes(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.User, 10, true, true, true, null, true, 33, false);
      ApiResponses.log(className, className, taResp);
      if (ApiResponses.isSuccess(taResp)) {
        results.addAll(taResp.result.results);
      }
      if (hasSearchType(DsApiEnums.SearchRequestResponseType.Group)) {
        DsApiResponse<DsApiTypeAhead> extraResp = BroadcastApi.searchTypeAheadInScopes(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.Group, 10, true, true, true, null, true, 33, true);
        ApiResponses.log(className, className, extraResp);
        if (ApiResponses.isSuccess(extraResp)) {
          results.addAll(extraResp.result.results);
        }
      }
      if (hasSearchType(DsApiEnums.SearchRequestResponseType.Email)) {
        DsApiResponse<DsApiTypeAhead> extraResp = BroadcastApi.searchTypeAheadInScopes(getScopeIds(), getQuery(), DsApiEnums.SearchRequestType.Email, 10, true, true, true, null, true, 33, true);
        ApiResponses.log(className, className, extraResp);
        if (ApiResponses.isSuccess(extraResp)) {
          results.addAll(extraResp.result.results);
        }
      }
      // The merged results are returned on the user search response, or on a new one when it failed
      if (results.size() > 0) {
        if (!ApiResponses.isSuccess(taResp)) taResp = new DsApiResponse<>(new DsApiTypeAhead());
        taResp.result.results = results;
      }
      return taResp;
    }
  }
}
