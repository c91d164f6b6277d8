package com.garlevio.android.voicestorm.activity;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.AsyncDivisionsLoader;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.util.Collections;
import java.util.List;

/**
 * Headless fragment, one per FragmentManager and retained, that runs a screen's post actions in the
 * background and hands the results to the callback it was given.
 */
public class DocumentActionDialog extends BaseFragment {
  public static final String TAG = DocumentActionDialog.class.getName();

  public static DocumentActionDialog getInstance(FragmentManager fragmentManager) {
    DocumentActionDialog fragment = (DocumentActionDialog) fragmentManager.findFragmentByTag(TAG);
    if (fragment == null) {
      fragment = new DocumentActionDialog();
      fragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(fragment, TAG).commit();
    }
    return fragment;
  }

  /** Loads the post; the callback gets the response (success or not) and the list of post ids asked for. */
  public void loadPost(String postId, Callback callback) {
    final List<String> postIds = Collections.singletonList(postId);
    VoiceStormApp.getInstance().getApiClient().a(new AsyncDivisionsLoader<DsApiPosts>() {
      @Override
      public DsApiResponse<DsApiPosts> fetchResponse() {
        return BroadcastApi.getPosts(postIds);
      }

      @Override
      protected void onFailure() {
        post(() -> callback.invoke(getActivity(), getResponse(), postIds));
      }

      @Override
      protected void onSuccess() {
        post(() -> callback.invoke(getActivity(), getResponse(), postIds));
      }
    });
  }
}
