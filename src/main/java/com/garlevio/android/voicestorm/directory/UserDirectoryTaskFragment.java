/*
 * Runs directory searches on the app's background API client and hands each response back through
 * a headless fragment. getOrCreate returns the fragment registered under its tag, or adds a new
 * one, so repeated calls share one instance. search queues a job that calls the directory endpoint
 * and logs the result. Success and failure both post the same callback with the response, so the
 * caller must check whether the response succeeded.
 */
package com.garlevio.android.voicestorm.directory;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class UserDirectoryTaskFragment extends BaseFragment {

	private static final String TASK_FRAGMENT_TAG = UserDirectoryTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	public static UserDirectoryTaskFragment getOrCreate(FragmentManager fm) {
		UserDirectoryTaskFragment fragment = (UserDirectoryTaskFragment) fm.findFragmentByTag(TASK_FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new UserDirectoryTaskFragment();
			fragment.setRetainInstance(true);
			// The fragment has no view and is retained across configuration changes.
			fm.beginTransaction().add(fragment, TASK_FRAGMENT_TAG).commitAllowingStateLoss();
		}
		return fragment;
	}

	public void search(
			final String query,
			final DsApiEnums.UserDirectorySearchType searchType,
			final Integer offset,
			final Integer displayLimit,
			final Callback callback) {

		VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiDirectoryUsers>() {

			@Override
			public DsApiResponse<DsApiDirectoryUsers> fetchResponse() {
				DsApiResponse<DsApiDirectoryUsers> response = BroadcastApi.searchDirectory(
						query,
						searchType,
						offset,
						displayLimit);
				ApiResponses.logResponse("UserDirectoryTaskFragment", "search", response);
				return response;
			}

			@Override
			protected void onSuccess() {
				// The callback runs through post, with whatever activity is attached when it
				// fires.
				UserDirectoryTaskFragment.this.post(() -> callback.invoke(
						UserDirectoryTaskFragment.this.getActivity(),
						new Object[]{getResponse()}));
			}

			@Override
			protected void onFailure() {
				UserDirectoryTaskFragment.this.post(() -> callback.invoke(
						UserDirectoryTaskFragment.this.getActivity(),
						new Object[]{getResponse()}));
			}
		});
	}
}
