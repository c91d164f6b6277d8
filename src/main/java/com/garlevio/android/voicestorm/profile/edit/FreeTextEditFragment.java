/*
 * Shows one free-text profile question as an EditText and copies every change in its text into a
 * TextQuestionEditor view model. The question id travels in the fragment arguments. When
 * showQuestion is called, the stored answer is put into the field, the cursor is moved to its end
 * and the keyboard is raised.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;

/**
 * Loads an editable view for a question with free-form text answer.
 */
public class FreeTextEditFragment extends ProfileQuestionBaseFragment implements TextWatcher {
    public static final String QUESTION_SELECTION_CLASS_NAME = QuestionSelectionFragment.class.getName();
    private EditText editText;
    private TextQuestionEditor viewModel;

    public static FreeTextEditFragment newInstance(long questionId) {
        FreeTextEditFragment fragment = new FreeTextEditFragment();
        BundleBuilder b = BundleBuilder.create();
        b.putLong("com.garlevio.android.voicestorm.ProfileQuestionId", questionId);
        fragment.setArguments(b.build());
        return fragment;
    }

    @Override
    protected ProfileQuestionViewModel createViewModel() {
        // Scoped to this fragment and kept in a typed field, so text changes can call setAnswer
        // directly.
        viewModel = ViewModelProviders.of(this).get(TextQuestionEditor.class);
        return viewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_question_free_text_edit, container, false);
        editText = view.findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change replaces the stored answer with the whole current text.
        viewModel.setAnswer(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void showQuestion(DsApiProfileQuestion question) {
        super.showQuestion(question);
        // setText triggers onTextChanged, so the answer is written back to the view model
        // unchanged.
        editText.setText(viewModel.getAnswer());
        // Posted so it runs after the text set above is in place; setting the selection to the
        // text length puts the cursor at the end.
        editText.post(() -> {
            editText.setSelection(editText.getText().length());
            getBaseActivity().showKeyboard(editText);
        });
    }
}
