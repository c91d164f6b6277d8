/*
 * A retained, headless fragment that getInstance finds or adds under one tag. Each fetch method
 * wraps a BroadcastApi call in a supplier and passes it to load, which queues it as an ApiJob in
 * the background on the app's API client. The job runs the call and, on success and failure alike,
 * posts the callback with the current activity and the response.
 */
package com.garlevio.android.voicestorm.broadcast;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.util.function.Supplier;

/**
 * Headless fragment that loads what the manager's broadcast screens show: the manager's broadcasts,
 * a broadcast's details and a page of its recipients; and a broadcast's newsletter. Each callback
 * gets the response, successful or not.
 */
public class BroadcastDetailsLoader extends BaseFragment {
  public static final String FRAGMENT_TAG = BroadcastDetailsLoader.class.getName() + ".FRAGMENT_TAG";

  public static BroadcastDetailsLoader getInstance(FragmentManager fragmentManager) {
    BroadcastDetailsLoader fragment = (BroadcastDetailsLoader) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new BroadcastDetailsLoader();
      // Retained so that the same instance outlives configuration changes of the host activity;
      // the tag lookup finds it again afterwards.
      fragment.setRetainInstance(true);
      // It is added without a view and without a container, so it exists only to be found by its
      // tag.
      fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }
    return fragment;
  }

  public void fetchManagerBroadcasts(Callback callback) {
    load(() -> BroadcastApi.getManagerBroadcasts(DsApiCurrentUser.getInstance().getUserId(), 0, 100), callback);
  }

  public void fetchDetails(long broadcastId, Callback callback) {
    load(() -> BroadcastApi.getBroadcastDetails(broadcastId), callback);
  }

  /** The recipients that match the flags (viewed, acknowledged, shared post, viewed post; null: either). */
  public void fetchRecipients(long broadcastId, Boolean[] flags, Callback callback) {
    // The lambda captures the array itself and reads it only when the job runs, so changing its
    // entries in between changes the query.
    load(() -> BroadcastApi.getBroadcastRecipients(broadcastId, flags[0], flags[1], flags[2], flags[3], 0, 100), callback);
  }

  public void fetchNewsletter(String newsletterId, Callback callback) {
    load(() -> BroadcastApi.getNewsletter(newsletterId), callback);
  }

  private <T> void load(Supplier<DsApiResponse<T>> call, Callback callback) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<T>() {
      @Override
      public DsApiResponse<T> fetchResponse() {
        return call.get();
      }

      @Override
      protected void onSuccess() {
        // getActivity is read when the posted action runs, so the callback gets the activity
        // current at that moment, which is null while none is attached.
        post(() -> callback.invoke(getActivity(), getResponse()));
      }

      @Override
      protected void onFailure() {
        // Failures take the same path, and the callback tells them apart from the response itself.
        post(() -> callback.invoke(getActivity(), getResponse()));
      }
    });
  }
}
