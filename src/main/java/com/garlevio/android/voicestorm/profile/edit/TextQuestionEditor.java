/*
 * Edits the free-text answer of a profile question as a working string. The string is taken from
 * profileManager when the question loads and again after each submit. isValid and hasChanges
 * compare it with the question's required flag and the stored text. save sends it on the executor
 * and reports the result to the view on the main thread.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.text.TextUtils;

import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;

public class TextQuestionEditor extends ProfileQuestionViewModel {
    private String answerText;

    private String getDefaultAnswer() {
        return profileManager.getFreeText(question.question.questionId);
    }

    public void setAnswer(String text) {
        answerText = text;
        notifyChanged();
    }

    @Override
    public boolean isValid() {
        // TextUtils treats both null and "" as empty, so a required question rejects either one.
        return !question.question.required || !TextUtils.isEmpty(answerText);
    }

    @Override
    public boolean hasChanges() {
        return !DisplayUtils.areEqual(answerText, getDefaultAnswer());
    }

    @Override
    protected void onQuestionLoaded() {
        super.onQuestionLoaded();
        answerText = (String) DisplayUtils.copyValue(getDefaultAnswer());
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        answerText = (String) DisplayUtils.copyValue(getDefaultAnswer());
    }

    public String getAnswer() {
        return answerText;
    }

    @Override
    public void save() {
        executor.execute(() -> {
            // The text is sent under the question's first answer id, so the question must have at
            // least one answer entry.
            final DsApiResponse response = profileManager.updateFreeText(question.question.questionId, question.answers.get(0).answerId, answerText);
            mainThreadRunner.post(() -> {
                if (ApiResponses.isSuccess(response)) {
                    // After success, the working text is taken again from profileManager.
                    answerText = (String) DisplayUtils.copyValue(getDefaultAnswer());
                    view.onSubmitted();
                } else {
                    view.onError(response, this::save);
                }
            });
        });
    }
}
