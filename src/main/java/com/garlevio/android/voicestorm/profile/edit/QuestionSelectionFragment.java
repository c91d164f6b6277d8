/*
 * Shows a selectable profile question as a list of answer options backed by a
 * MultiSelectViewModel. createViewModel supplies the view model, onCreateView builds the list and
 * hands that view model to the adapter, and showQuestion fills the adapter with the question's
 * answers. onSelectionChanged redraws all rows when a single-answer question drops its previous
 * choice.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;

import java.util.Set;

public class QuestionSelectionFragment extends ProfileQuestionBaseFragment {
    public static final String TAG = QuestionSelectionFragment.class.getName();

    private MultiSelectViewModel viewModel;
    private AnswerOptionsAdapter adapter;
    private RecyclerView recyclerView;

    public static QuestionSelectionFragment newInstance(long questionId) {
        QuestionSelectionFragment result = new QuestionSelectionFragment();
        BundleBuilder builder = BundleBuilder.create();
        // Arguments survive fragment recreation, unlike constructor parameters, which is why the
        // id goes into the bundle.
        builder.putLong("com.garlevio.android.voicestorm.ProfileQuestionId", questionId);
        result.setArguments(builder.build());
        return result;
    }

    @Override
    protected ProfileQuestionViewModel createViewModel() {
        // Scoped to this fragment, so the same view model and its selection survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(MultiSelectViewModel.class);
        return viewModel;
    }

    @Override
    public void onSelectionChanged(Set<Long> ids) {
        // The view model passes an empty set only after clearing a previous single answer, so only
        // that case needs every row rebound from isSelected.
        if (ids.size() == 0) {
            // the selected recyclerview items need to be updated since only one answer is allowed
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View result = inflater.inflate(R.layout.fragment_profile_question_selection_edit, container, false);

        questionText = result.findViewById(R.id.profile_question);
        recyclerView = result.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the viewModel field, which only createViewModel assigns, so
        // createViewModel must have run before this view is built.
        adapter = new AnswerOptionsAdapter(viewModel);
        recyclerView.setAdapter(adapter);

        getBaseActivity().hideKeyboard(null);
        return result;
    }

    @Override
    public void showQuestion(DsApiProfileQuestion question) {
        super.showQuestion(question);

        recyclerView.setVisibility(View.VISIBLE);

        adapter.setAnswers(question.answers);
    }
}
