/*
 * Rebuilds all its children on every bind, in a fixed order: the question view at index 0, one
 * option view per option, and then a vote count when one applies. bind looks through the survey's
 * answers for one to the first question. That answer decides which option is marked, whether the
 * options can be tapped and whether the count is shown. A tap disables the options and reports the
 * choice to the listener. The view does not redraw itself after a tap, so the chosen mark only
 * appears on a later bind with the updated post.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.Collections;

/**
 * A quick poll in a post: its question and one button per answer. Once answered, the chosen answer
 * is marked, the buttons are off and the number of votes shows.
 */
public class QuickPollView extends LinearLayout {
    public interface QuickPollListener {
        void onAnswerSelected(String postId, long surveyId, long questionId, long answerId);
    }

    /**
     * May be null, in which case a tap still disables the options but reports nothing.
     */
    private QuickPollListener listener;

    public QuickPollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A quick poll of one question with two answers (yes or no, true or false). */
    public static boolean isTrueFalseSurvey(DsApiSurveyWithAnswers survey) {
        // The null checks run before each size call, so a survey with no questions list or no
        // options list returns false instead of throwing.
        return survey.getType() == DsApiEnums.SurveyType.QuickPoll && survey.questions != null && survey.questions.size() == 1
                && survey.questions.get(0).options != null && survey.questions.get(0).options.size() == 2;
    }

    public void setListener(QuickPollListener listener) {
        this.listener = listener;
    }

    public void bind(DsApiPost post) {
        // Clearing first keeps repeated binds of the same view from stacking old children under
        // new ones.
        removeAllViews();
        DsApiSurveyWithAnswers survey = post.survey;
        if (survey == null || survey.questions == null || survey.questions.isEmpty()) {
            return;
        }
        // Only the first question is shown; any further questions are ignored.
        DsApiQuestionWithOptions question = survey.questions.get(0);
        TextView questionView = new TextView(getContext(), null, 0, R.style.FeedPollQuestion);
        questionView.setText(question.text);
        addView(questionView);
        Long answered = null;
        for (DsApiAnswer answer : survey.answers != null ? survey.answers : Collections.<DsApiAnswer>emptyList()) {
            // If several answers match the question, the last one in the list wins.
            if (answer.questionId == question.id) {
                answered = answer.optionId;
            }
        }
        for (DsApiOption option : question.options) {
            TextView button = new TextView(getContext(), null, 0, R.style.FeedPollOption);
            boolean chosen = answered != null && answered == option.optionId;
            button.setText(chosen ? getContext().getString(R.string.quick_poll_chosen, option.text) : option.text);
            button.setSelected(chosen);
            // Any earlier answer disables every option, the chosen one included.
            button.setEnabled(answered == null);
            button.setOnClickListener(v -> {
                // Starts at 1 to skip the question view. The vote count cannot be among the
                // children here, because it is added only when an answer exists, and options are
                // only enabled when none does.
                for (int i = 1; i < getChildCount(); i++) {
                    getChildAt(i).setEnabled(false);
                }
                if (listener != null) {
                    listener.onAnswerSelected(post.postId, survey.id, question.id, option.optionId);
                }
            });
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // A negative totalCompleted hides the count. The same number picks the plural form and is
        // formatted into the text; for example, 3 selects the plural entry for 3 and shows 3.
        if (answered != null && survey.totalCompleted >= 0) {
            TextView votes = new TextView(getContext());
            votes.setText(getResources().getQuantityString(R.plurals.quick_poll_votes, survey.totalCompleted, survey.totalCompleted));
            addView(votes);
        }
    }
}
