/*
 * Shows a list of profile question answers as checkbox rows and routes each checkbox tap to a
 * MultiSelectViewModel, which holds the selection. The adapter keeps only the answer list. Each
 * row reads its checked state from the owner when bound, writes back through select or deselect
 * when tapped, and then shows whatever result the owner reports.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;

import java.util.Collections;
import java.util.List;

public class AnswerOptionsAdapter extends RecyclerView.Adapter {
    private List<DsApiUserProfileQuestionAnswer> answers;
    private MultiSelectViewModel owner;

    public AnswerOptionsAdapter(MultiSelectViewModel listener) {
        this.owner = listener;
        // Starts empty, so getItemCount is 0 until setAnswers supplies a list.
        this.answers = Collections.emptyList();
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnswerOptionViewHolder) {
            ((AnswerOptionViewHolder) holder).bind(getAnswer(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnswerOptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false));
    }

    public void setAnswers(List<DsApiUserProfileQuestionAnswer> answers) {
        // Keeps the caller's list itself rather than a copy, and redraws every row.
        this.answers = answers;
        notifyDataSetChanged();
    }

    private DsApiUserProfileQuestionAnswer getAnswer(int position) {
        return answers.get(position);
    }

    class AnswerOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DsApiUserProfileQuestionAnswer answer;
        TextView answerText;
        CheckBox checkBox;

        public AnswerOptionViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
            checkBox.setOnClickListener(this);
        }

        void bind(DsApiUserProfileQuestionAnswer answer) {
            this.answer = answer;
            answerText.setText(this.answer.answer);
            // The checked state comes from the owner, not from the row, so a recycled row never
            // keeps the previous answer's tick.
            checkBox.setChecked(owner.isSelected(this.answer.answerId));
        }

        @Override
        public void onClick(View v) {
            if (owner.isSelected(answer.answerId)) {
                boolean deselected = owner.deselect(answer.answerId);
                checkBox.setChecked(!deselected);
            } else {
                boolean selected = owner.select(answer.answerId);
                checkBox.setChecked(selected);
            }
        }
    }
}
