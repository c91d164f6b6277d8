/*
 * Screen for choosing the targets of one target definition; it drives a TargetEditViewModel and
 * acts as its listener. onCreate loads the definition, the options menu takes the title and the
 * done button state from it, and onCreateView builds the list and starts loading the rows. Success
 * refreshes the activity-level ProfileEditViewModel and goes back. Failure passes a retry to
 * handleError, which can run it through onActivityResult.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.EditableFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.util.List;
import java.util.Set;

public class TargetEditFragment extends EditableFragment implements TargetEditViewModel.Listener {
    public static final String TAG = TargetEditFragment.class.getName();
    private TargetEditViewModel viewModel;
    private TargetAdapter adapter;

    /**
     * Retry from the latest failed save; it stays null until a save fails.
     */
    @Nullable
    Runnable pendingRetry;

    public static TargetEditFragment newInstance(long targetId) {
        TargetEditFragment result = new TargetEditFragment();
        BundleBuilder builder = BundleBuilder.create();
        builder.putLong("BUNDLE_TARGET_ID", targetId);
        result.setArguments(builder.build());
        return result;
    }

    @Override
    public void onDiscardChanges() {
        // Resets the selection to the stored targets before leaving, so unsaved choices are
        // dropped.
        viewModel.reload();
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onSaveChanges() {
        onSaveClicked(null);
    }

    @Override
    public boolean hasUnsavedChanges() {
        return viewModel.hasChanges();
    }

    @Override
    public void onValidityChanged(boolean valid) {
        // doneButton can still be null here; onCreateOptionsMenu applies the current validity
        // again once the menu exists.
        if (doneButton != null) {
            doneButton.setEnabled(valid);
        }
    }

    public void onSaveClicked(View button) {
        viewModel.save();
    }

    @Override
    public void onSaved() {
        // Scoped to the activity, so it is shared beyond this fragment; the changed target item is
        // refreshed there before going back.
        final ProfileEditViewModel mainViewModel = ViewModelProviders.of(getBaseActivity()).get(ProfileEditViewModel.class);
        final long targetId = getArgs().getLong("BUNDLE_TARGET_ID");
        mainViewModel.updateTargetItem(targetId);
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The listener is set before loading so that later callbacks reach this fragment. The
        // bundle id is loaded as a target definition here because getName in the menu and
        // loadTargets in onCreateView both read that definition.
        viewModel = ViewModelProviders.of(this).get(TargetEditViewModel.class);
        viewModel.setListener(this);
        viewModel.loadTarget(getArgs().getLong("BUNDLE_TARGET_ID"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getBaseActivity().setTitle(viewModel.getName());

        // Sends the current validity directly, since updateValidity reports only changes.
        onValidityChanged(viewModel.isValid());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_target_edit, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TargetAdapter(viewModel);
        recyclerView.setAdapter(adapter);

        getBaseActivity().hideKeyboard(null);
        // Rows are built on the view model's executor and arrive through onTargetsLoaded.
        viewModel.loadTargets();

        return recyclerView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTargetsLoaded(List<IndexedValue> items) {
        adapter.setItems(items);
    }

    @Override
    public void onSelectionChanged(Set<Long> ids) {
        if (ids.isEmpty()) {
            // An empty set means a single-choice definition dropped its previous target, so all
            // rows are rebound and the old box is unchecked.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(DsApiResponse response, Runnable retry) {
        pendingRetry = retry;
        // handleError gets a callback that names onActivityResult with RESULT_OK. When it returns
        // false, a message built from an empty error list is shown instead.
        if (!handleError(false, null, createCallback("onActivityResult").withArgs(Activity.RESULT_OK, null), new DsApiError[]{response.error})) {
            MessageDialogFragment.show(getBaseActivity(), ErrorMessages.getMessage(getBaseActivity(), null, new DsApiError[0]), false);
        }
    }

    @CallbackKeep
    protected boolean onActivityResult(int resultCode, Intent data) {
        // The stored retry repeats save with the current selection. This method is reached through
        // the callback that onError names by string, so keep the two names in step.
        if (resultCode == Activity.RESULT_OK && pendingRetry != null) {
            pendingRetry.run();
            return true;
        }
        return false;
    }
}
