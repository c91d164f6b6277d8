/*
 * getInstance returns the fragment already added under FRAGMENT_TAG, or adds a new retained one,
 * so one instance outlives activity recreation. search queues an ApiJob on the app's API client
 * that calls BroadcastApi.searchPosts. On success and on failure alike, the job posts back through
 * the fragment and calls the callback with the current activity, the query and the job's response.
 */
package com.garlevio.android.voicestorm.feed;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSearch;

/**
 * Headless fragment that searches the posts. The callback gets the query and then the response,
 * successful or not, so a late answer to an older query can be told apart.
 */
public class SearchTaskFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = SearchTaskFragment.class.getName() + ".FRAGMENT_TAG";

    public static SearchTaskFragment getInstance(FragmentManager fragmentManager) {
        SearchTaskFragment fragment = (SearchTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SearchTaskFragment();
            // Retained, so the same fragment, and the jobs that capture it, survive a
            // configuration change while the activity is recreated.
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        }
        return fragment;
    }

    /**
     * Query, offset and limit are passed to searchPosts unchanged, and the same query goes back to
     * the callback.
     */
    public void search(String query, Callback callback, Integer offset, int limit) {
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSearch>(FRAGMENT_TAG) {
            @Override
            public DsApiResponse<DsApiSearch> fetchResponse() {
                return BroadcastApi.searchPosts(query, offset, limit);
            }

            @Override
            protected void onSuccess() {
                // getActivity is read when the posted action runs, not when the job ends, so after
                // a recreation it is the new activity, or null if the fragment is detached.
                SearchTaskFragment.this.post(() -> callback.invoke(getActivity(), query, getResponse()));
            }

            @Override
            protected void onFailure() {
                // Failure uses the same path as success, so the callback must inspect the response
                // to tell the two apart.
                SearchTaskFragment.this.post(() -> callback.invoke(getActivity(), query, getResponse()));
            }
        });
    }
}
