/*
 * Base for a screen that edits the answer to one profile question, whose id comes from the
 * arguments. A subclass supplies the ProfileQuestionViewModel, and this class is its view: it
 * wires save and discard to the view model and passes validity on to the done button. A successful
 * submit tells the activity's ProfileEditViewModel which question changed, then goes back. A
 * failed call keeps a retry action, which runs when the error handling reports RESULT_OK.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.EditableFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;

import java.util.Set;

public abstract class ProfileQuestionBaseFragment extends EditableFragment implements ProfileQuestionViewModel.ProfileQuestionView {
    protected TextView questionText;
    private ProfileQuestionViewModel viewModel;

    @Override
    public void setSaveEnabled(boolean enabled) {
        // The view model can report validity before the menu and done button exist.
        // onCreateOptionsMenu sets the state again once they do.
        if (doneButton != null) {
            doneButton.setEnabled(enabled);
        }
    }

    @Override
    public void onDiscardChanges() {
        viewModel.onSubmitted();
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onSaveChanges() {
        viewModel.save();
    }

    @Override
    public boolean hasUnsavedChanges() {
        return viewModel.hasChanges();
    }

    @Override
    public void showQuestion(DsApiProfileQuestion question) {
        questionText.setText(question.question.name);
    }

    protected abstract ProfileQuestionViewModel createViewModel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created and attached here, before any view exists, so loadQuestion can
        // start at once. loadQuestionView fills the view later.
        viewModel = createViewModel();
        viewModel.setView(this);
        viewModel.loadQuestion(getArgs().getLong("com.garlevio.android.voicestorm.ProfileQuestionId"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reads validity directly, because setSaveEnabled calls made before the menu existed had
        // no button to change.
        doneButton.setEnabled(viewModel.isValid());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionText = view.findViewById(R.id.profile_question);
        // Runs after questionText is found, because showQuestion writes into it.
        viewModel.loadQuestionView();
    }

    @Nullable
    Runnable pendingAction;

    @Override
    public void onSelectionChanged(Set<Long> selected) {
    }

    @Override
    public void onSubmitted() {
        // Scoped to the activity, so this is the same ProfileEditViewModel that the edit screen
        // holds. It learns which question id has a new answer before the screen goes back.
        ProfileEditViewModel profileEditViewModel = ViewModelProviders.of(getBaseActivity()).get(ProfileEditViewModel.class);
        profileEditViewModel.updateQuestionAnswer(getArgs().getLong("com.garlevio.android.voicestorm.ProfileQuestionId"));
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onError(DsApiResponse response, Runnable runnable) {
        pendingAction = runnable;
        // handleError gets a callback to the two-argument onActivityResult below with RESULT_OK,
        // which runs pendingAction. When handleError returns false, a generic message dialog shows
        // instead.
        if (!handleError(false, null, createCallback("onActivityResult").withArgs(Activity.RESULT_OK, null), response.error)) {
            MessageDialogFragment.show(getBaseActivity(), ErrorMessages.getMessage(getBaseActivity(), null, new DsApiError[]{}), false);
        }
    }

    @CallbackKeep
    protected boolean onActivityResult(int resultCode, Intent data) {
        // Returns true only when it ran a retry. A result other than RESULT_OK, or no pending
        // action, returns false. This two-argument method is reached by name through
        // createCallback.
        if (resultCode == Activity.RESULT_OK && pendingAction != null) {
            pendingAction.run();
            return true;
        }
        return false;
    }
}
