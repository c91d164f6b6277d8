/*
 * Runs subscription and category API calls off the main thread and returns each result to the
 * calling activity. Every public method wraps one BroadcastApi call in a Supplier and passes it to
 * load. load queues it as an ApiJob on the app's API client. Success and failure go the same way:
 * the response, followed by any extra values, is posted to the fragment and passed to the
 * callback.
 */
package com.garlevio.android.voicestorm.subscriptions;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.util.function.Supplier;

/**
 * Headless fragment that loads the user's category subscriptions, a category and the posts of a
 * category, and changes the user's subscriptions. Each callback gets the response, successful or not.
 */
public class SubscriptionsTaskFragment extends BaseFragment {
  public static final String FRAGMENT_TAG = SubscriptionsTaskFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * Returns the fragment already registered under FRAGMENT_TAG, or adds a new one. Each manager
   * therefore normally has one instance.
   */
  public static SubscriptionsTaskFragment getInstance(FragmentManager fragmentManager) {
    SubscriptionsTaskFragment fragment = (SubscriptionsTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new SubscriptionsTaskFragment();
      // The fragment is retained, so it outlives activity recreation. Results of jobs started
      // before a rotation still reach the new activity.
      fragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }
    return fragment;
  }

  public void loadUserSubscriptions(Callback callback, long userId) {
    load(() -> BroadcastApi.getUserCategorySubscriptions(userId), callback);
  }

  /** The callback gets the response and then the category id. */
  public void loadCategory(Callback callback, long categoryId) {
    load(() -> BroadcastApi.getCategory(categoryId), callback, categoryId);
  }

  /** All the community's categories, each with the user's subscription to it. */
  public void loadCategories(Callback callback, long userId) {
    load(() -> BroadcastApi.getCategories(userId), callback);
  }

  public void setSubscribed(Callback callback, long userId, long categoryId, boolean subscribed) {
    load(() -> BroadcastApi.setCategorySubscription(userId, categoryId, subscribed), callback);
  }

  public void loadPosts(Callback callback, long categoryId, int options, boolean flag, Integer offset, int limit) {
    load(() -> BroadcastApi.getCategoryPosts(categoryId, options, flag, offset, limit), callback);
  }

  /** The categories the user may submit posts to. */
  public void loadSubmitCategories(Callback callback) {
    load(BroadcastApi::getSubmitCategories, callback);
  }

  /** Submits the user's post to the category; the callback gets the response. */
  public void submitPost(Callback callback, String title, String text, long categoryId) {
    load(() -> BroadcastApi.submitPost(title, text, categoryId), callback);
  }

  /**
   * Builds the callback's arguments as the response followed by the values in after. For example,
   * loadCategory(cb, 7) delivers {response, 7L}, while the other methods deliver {response}. The
   * job uses FRAGMENT_TAG as its tag.
   */
  private <T> void load(Supplier<DsApiResponse<T>> call, Callback callback, Object... after) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<T>(FRAGMENT_TAG) {
      @Override
      public DsApiResponse<T> fetchResponse() {
        return call.get();
      }

      @Override
      protected void onSuccess() {
        deliver();
      }

      @Override
      protected void onFailure() {
        // Failures are delivered as well, so the callback has to check the response itself, as
        // ManageFeedActivity does with ApiResponses.isSuccess.
        deliver();
      }

      private void deliver() {
        Object[] results = new Object[after.length + 1];
        results[0] = getResponse();
        System.arraycopy(after, 0, results, 1, after.length);
        // getActivity() is read inside the posted runnable. The callback therefore gets the
        // activity attached when the result is delivered, not the one that made the request.
        SubscriptionsTaskFragment.this.post(() -> callback.invoke(getActivity(), results));
      }
    });
  }
}
