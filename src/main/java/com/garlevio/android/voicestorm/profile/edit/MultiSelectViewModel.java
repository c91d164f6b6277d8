/*
 * Keeps the chosen answer ids for a selectable profile question. The set is seeded from the
 * answers stored in profileManager when the question loads, and seeded again after a successful
 * submit. select and deselect apply the single-answer and required rules and call notifyChanged.
 * save sends a copy of the set on the executor and posts the outcome back to the view through
 * mainThreadRunner.
 */
package com.garlevio.android.voicestorm.profile.edit;

import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiSelectViewModel extends ProfileQuestionViewModel {
    /**
     * Edited selection; it can differ from the stored answers until a save succeeds and
     * onSubmitted reloads it.
     */
    private Set<Long> selectedIds = new HashSet<>();

    private Set<Long> loadSavedIds() {
        return profileManager.getAnswerIds(question.question.questionId);
    }

    @Override
    public void save() {
        // the ids are taken here, on the UI thread that changes the selection
        List<Long> ids = new ArrayList<>();
        for (Long id: selectedIds) {
            ids.add(id);
        }
        // The request runs on the executor, and the result is handled on the main thread because
        // it calls into the view.
        executor.execute(() -> {
            final DsApiResponse response = profileManager.updateAnswers(question.question.questionId, ids);
            mainThreadRunner.post(() -> {
                if (ApiResponses.isSuccess(response)) {
                    view.onSubmitted();
                } else {
                    // The retry calls save again, so it sends the selection as it stands when the
                    // retry runs.
                    view.onError(response, this::save);
                }
            });
        });
    }

    public boolean select(long id) {
        // Single-answer questions keep at most one id: the old id is dropped, and the view is told
        // with the now empty set before the new id is added.
        if (question.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.SingleAnswer) {
            if (selectedIds.size() > 0) {
                selectedIds.clear();
                view.onSelectionChanged(selectedIds);
            }
        }
        selectedIds.add(id);
        notifyChanged();
        return true;
    }

    public boolean isSelected(long answerId) {
        return selectedIds.contains(answerId);
    }

    public boolean deselect(long id) {
        // A required question refuses to drop its last selection, and the caller gets false.
        if (question.question.required && selectedIds.size() == 1) {
            return false;
        }
        boolean removed = selectedIds.remove(id);
        notifyChanged();
        return removed;
    }

    @Override
    protected void onQuestionLoaded() {
        super.onQuestionLoaded();
        selectedIds.addAll(loadSavedIds());
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        selectedIds.clear();
        selectedIds.addAll(loadSavedIds());
    }

    @Override
    public boolean hasChanges() {
        // A stored id missing from the selection means a change; otherwise only extra selected ids
        // are left, and the size check catches them. Stored {1,2} and selected {1,2,3}: no id is
        // missing, but the sizes 2 and 3 differ, so the result is true.
        for (long id: profileManager.getAnswerIds(question.question.questionId)) {
            if (selectedIds.contains(id) == false) {
                return true;
            }
        }
        return selectedIds.size() != profileManager.getAnswerIds(question.question.questionId).size();
    }

    @Override
    public boolean isValid() {
        if (question.question.required && selectedIds.size() < 1) {
            return false;
        }
        return question.question.getQuestionType() != DsApiEnums.ProfileQuestionTypeEnum.SingleAnswer || selectedIds.size() <= 1;
    }
}
