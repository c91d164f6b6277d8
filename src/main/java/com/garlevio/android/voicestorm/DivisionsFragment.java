/*
 * Screen that shows the community's divisions, lets the user change their selection and saves it
 * to their profile. The view starts from the divisions cached in ApiConfigManager, or fetches them
 * in a GetDivisionsJob whose result comes back in onDivisions. A toolbar icon switches between
 * edit and save, and saving goes through ProfileTaskFragment to onSaveDivisions. Callbacks are
 * looked up by method name through createCallback, so the strings "onDivisions", "fetchDivisions"
 * and "onSaveDivisions" must match the method names. Fetch jobs carry DIVISIONS_FRAGMENT_TAG and
 * are cancelled in onStop.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.databinding.FragmentDivisionsBinding;
import com.garlevio.android.voicestorm.jobs.GetDivisionsJob;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.profile.edit.ProfileEditViewModel;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.Collection;

public class DivisionsFragment extends BaseScreenFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Tag given to every fetch job so that onStop can cancel all of them at once.
	 */
	public static final String DIVISIONS_FRAGMENT_TAG = DivisionsFragment.class.getName() + "FRAGMENT_TAG";

	ProfileEditViewModel editViewModel;
	FragmentDivisionsBinding binding;

	/**
	 * Set once the user picks discard in the exit dialog, so the back press that follows is not
	 * asked to confirm again.
	 */
	boolean discarding;
	private ImageView editIcon;
	private boolean saveEnabled;
	private boolean editing;

	/**
	 * Syncs the view's edit mode with the icon. While editing, the icon shows "done" and is
	 * enabled only if saveEnabled is true; otherwise it shows "edit" and is always enabled.
	 * editIcon is null until onCreateOptionsMenu runs.
	 */
	private void updateEditIcon() {
		binding.divisionsView.setEditMode(editing);
		if (editIcon != null) {
			editIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), editing ? R.drawable.ic_done_white_selector : R.drawable.ic_edit));
			editIcon.setEnabled(!editing || saveEnabled);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			getBaseActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stops the refresh spinner in either case. On failure, handleError gets a retry callback that
	 * runs fetchDivisions, and a generic toast is shown only if handleError did not deal with the
	 * error.
	 */
	@CallbackKeep
	private void onDivisions(DsApiResponse<DsApiDivisions> response) {
		binding.swipeRefreshLayout.setRefreshing(false);
		if (ApiResponses.isSuccess(response)) {
			binding.setDivisions(response.result);
		} else if (!handleError(false, null, createCallback("fetchDivisions"), response.error)) {
			ViewUtils.showToast(getContext(), ErrorMessages.getMessage(getContext(), null, new DsApiError[]{}));
		}
	}

	/**
	 * Closes the progress dialog opened by onSaveClicked. The shared view model is updated only if
	 * it already holds a loaded profile. The view's changes are reset before leaving the screen.
	 */
	@CallbackKeep
	private void onSaveDivisions(DsApiResponse<DsApiUser> response) {
		MessageDialogFragment.dismissProgress(getFragmentManager());
		if (ApiResponses.isSuccess(response)) {
			if (editViewModel.isLoaded()) {
				editViewModel.setDivisions(response.result.divisions);
			}
			binding.divisionsView.setChanges(null);
			BaseActivity.notifyUserChanged();
			getBaseActivity().onBackPressed();
		} else if (!handleError(false, null, null, new DsApiError[]{response.error})) {
			binding.setErrorMessage(ErrorMessages.getMessage(getContext(), null, new DsApiError[]{}));
		}
	}

	@Override
	public boolean confirmExit() {
		if (binding.divisionsView.hasChanges() && !discarding) {
			new AlertDialogBuilder(getContext()).setMessage(R.string.dialog_title_save_changes).setPositiveButton(R.string.dialog_save_changes_positive, (dialog1, which) -> onSaveClicked(null)).setNegativeButton(R.string.dialog_save_changes_negative, (dialog, which) -> {
				discarding = true;
				getBaseActivity().onBackPressed();
			}).show();
			return true;
		}
		return false;
	}

	/**
	 * Stores the validation message in the binding and whether saving is allowed, then refreshes
	 * the icon's enabled state.
	 */
	public void setSaveState(boolean saveEnabled, String errorMessage) {
		binding.setErrorMessage(errorMessage);
		this.saveEnabled = saveEnabled;
		updateEditIcon();
	}

	public DivisionsFragment() {
		// Required empty public constructor
	}

	@CallbackKeep
	public void fetchDivisions() {
		// Does nothing when divisions are disabled for the community, so onDivisions is never
		// called and the spinner is not cleared by it.
		if (ApiConfigManager.getInstance().getCommunitySettings().enableDivisions) {
			VoiceStormApp.getInstance().getApiClient().addJobInBackground(new GetDivisionsJob(getActivity(), createCallback("onDivisions"), DIVISIONS_FRAGMENT_TAG));
		}
	}

	/**
	 * The view argument is not read, which lets the exit dialog call this with null. Progress
	 * stays up until onSaveDivisions dismisses it.
	 */
	public void onSaveClicked(View view) {
		MessageDialogFragment.showProgress(getActivity(), getString(R.string.progress_bar_saving), false);
		Collection<DsApiDivision> divisions = binding.divisionsView.getSelectedDivisions();
		ProfileTaskFragment.attach(getFragmentManager()).updateDivisions(divisions, createCallback("onSaveDivisions"));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Scoped to the activity, so the profile data is shared with other fragments of the same
		// activity.
		editViewModel = ViewModelProviders.of(getBaseActivity()).get(ProfileEditViewModel.class);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_divisions, menu);
		editIcon = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.menu_discussion_custom_view, getBaseActivity().getToolbar(), false);
		// The first tap enters edit mode; later taps save, but only while the binding holds no
		// error message.
		editIcon.setOnClickListener(v -> {
			if (!editing) {
				editing = true;
				updateEditIcon();
			} else if (TextUtils.isEmpty(binding.getErrorMessage())) {
				onSaveClicked(v);
			}
		});
		MenuItem editMenuItem = menu.findItem(R.id.menu_divisions_edit);
		editMenuItem.setActionView(editIcon);
		// The menu always opens in edit mode.
		editing = true;
		updateEditIcon();
		getBaseActivity().resetActionBar();
		getBaseActivity().setTitle(R.string.divisions_title);
		getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_up_indicator);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// False on a fresh start; restored from onSaveInstanceState after recreation.
		editing = savedInstanceState != null && savedInstanceState.getBoolean("BUNDLE_EDITING_DIVISIONS");
		binding = FragmentDivisionsBinding.inflate(inflater, container, false);
		binding.swipeRefreshLayout.setColorSchemeColors(VoiceStormApp.getAccentColor());
		binding.swipeRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh is turned off, so onRefresh is not started by the user's gesture.
		binding.swipeRefreshLayout.setEnabled(false);
		binding.setFragment(this);
		getBaseActivity().hideKeyboard(null);

		DsApiDivisions divisions = ApiConfigManager.getInstance().getDivisions();
		binding.setUser(DsApiCurrentUser.getInstance().getUser());
		// No cached divisions triggers a fetch; cached divisions are shown only if DivisionsView
		// reports there are some.
		if (divisions == null) {
			fetchDivisions();
		} else if (DivisionsView.hasDivisions(divisions)) {
			binding.setDivisions(divisions);
		}
		binding.hiddenView.setVisibility(View.GONE);
		return binding.getRoot();
	}

	@Override
	public void onRefresh() {
		// Leaves edit mode before reloading.
		editing = false;
		updateEditIcon();
		fetchDivisions();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putBoolean("BUNDLE_EDITING_DIVISIONS", editing);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending fetches so that onDivisions does not run on a stopped fragment.
		VoiceStormApp.getInstance().getApiClient().cancelJobsInBackground(null, TagConstraint.ANY, DIVISIONS_FRAGMENT_TAG);
	}
}
