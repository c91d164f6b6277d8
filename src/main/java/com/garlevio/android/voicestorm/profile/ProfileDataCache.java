/*
 * Keeps the profile questions by id and their ids in arrival order. The user's answers are split
 * into answer id sets for choice questions and free text for free-text questions, and each store
 * carries its own loading flag. ProfileManager fills the cache with putQuestion and setAnswers and
 * reads it back through the getters.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.messaging.KeyValueStore;
import com.garlevio.android.voicestorm.messaging.ListHolder;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileDataCache {

    private KeyValueStore<Long, DsApiProfileQuestion> questionsById;
    private KeyValueStore<Long, Set<Long>> answerIdsByQuestion;
    private KeyValueStore<Long, String> freeTextByQuestion;
    /**
     * Holds a mutable list so that addQuestionId can append to it; duplicates are kept, so a
     * question put twice lists its id twice.
     */
    private ListHolder<List<Long>> questionIds;

    {
        questionIds = new ListHolder<>();
        // Start with a mutable empty list
        questionIds.setValue(new ArrayList<Long>());
        answerIdsByQuestion = new KeyValueStore<>();
        freeTextByQuestion = new KeyValueStore<>();
        questionsById = new KeyValueStore<>();
    }

    public List<Long> getQuestionIds() {
        return questionIds.getValue();
    }

    public DsApiProfileQuestion getQuestion(long questionId) {
        return questionsById.lookup(questionId);
    }

    public Set<Long> getAnswerIds(final long questionId) {
        return answerIdsByQuestion.lookup(questionId);
    }

    public String getFreeText(final long questionId) {
        return freeTextByQuestion.lookup(questionId);
    }

    /**
     * True as soon as either store has the key, even when the key maps to an empty answer set.
     */
    public boolean hasAnswers(long questionId) {
        return answerIdsByQuestion.containsKey(questionId)
            || freeTextByQuestion.containsKey(questionId);
    }

    public void addQuestionId(final long questionId) {
        this.questionIds.getValue().add(questionId);
    }

    public boolean isLoading() {
        return questionIds.isLoading()
            || questionsById.isLoading()
            || answerIdsByQuestion.isLoading();
    }

    /**
     * Replaces the id list with a new empty one rather than clearing it, so a list handed out
     * earlier by getQuestionIds keeps its old contents.
     */
    public void clearData() {
        questionsById.invalidate();
        answerIdsByQuestion.invalidate();
        questionIds.setValue(new ArrayList<Long>());
    }

    public void putQuestion(DsApiProfileQuestion question) {
        questionsById.put(question.question.questionId, question);
        addQuestionId(question.question.questionId);
    }

    /**
     * Replaces all stored answers. A choice question gets a set even when it has no answers, so
     * hasAnswers becomes true for it; e.g. answers 3 and 5 map to {3, 5}. A free-text question
     * keeps only its first answer's text and gets no entry at all when it has none.
     */
    public void setAnswers(List<DsApiProfileQuestion> profileQuestions) {
        answerIdsByQuestion.clear();
        freeTextByQuestion.clear();
        for (DsApiProfileQuestion updated : profileQuestions) {
            if (updated.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.FreeText) {
                if (updated.answers.size() > 0) {
                    freeTextByQuestion.put(updated.question.questionId, updated.answers.get(0).freeText);
                }
            } else {
                answerIdsByQuestion.put(updated.question.questionId, new HashSet<Long>());
                for (DsApiUserProfileQuestionAnswer answer : updated.answers) {
                    answerIdsByQuestion.lookup(updated.question.questionId).add(answer.answerId);
                }
            }
        }
    }

    public void setLoading(boolean loading) {
        questionsById.setLoading(loading);
        answerIdsByQuestion.setLoading(loading);
        questionIds.setLoading(loading);
    }
}
