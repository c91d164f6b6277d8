/*
 * Base view model for editing one profile question: it holds the question, a background executor
 * and a main-thread runner, and drives a ProfileQuestionView. setQuestion, or loadQuestion by id,
 * stores the question, lets the subclass react in onQuestionLoaded and then refreshes the save
 * button from isValid. loadQuestionView later pushes the stored question to the view. setView must
 * come before any call that reaches the view, and subclasses supply save, isValid and hasChanges.
 */
package com.garlevio.android.voicestorm.profile.edit;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.task.TaskRunner;
import com.garlevio.android.voicestorm.task.TaskRunnerProvider;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ProfileQuestionViewModel extends ViewModel {
    protected ProfileQuestionView view;
    /**
     * Mirrors whether the view's save button is currently enabled, not whether the answer differs
     * from the saved one.
     */
    protected boolean changed;
    protected Executor executor;
    protected DsApiProfileQuestion question;
    protected ProfileManager profileManager;
    protected TaskRunner mainThreadRunner;

    public void setView(ProfileQuestionView view) {
        this.view = view;
    }

    public void loadQuestionView() {
        view.showQuestion(question);
    }

    protected ProfileManager createProfileManager() {
        return ProfileManager.getInstance();
    }

    protected Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected TaskRunner createMainThreadRunner() {
        return TaskRunnerProvider.get();
    }

    {
        // Runs before any subclass constructor body, so overrides of these factories cannot rely
        // on subclass fields.
        executor = createExecutor();
        profileManager = createProfileManager();
        mainThreadRunner = createMainThreadRunner();
    }

    protected void notifyChanged() {
        // The view is told only when validity flips. With changed false and isValid true, changed
        // becomes true and setSaveEnabled(true) is sent; a second call while isValid is still true
        // does nothing.
        if (changed != isValid()) {
            changed = !changed;
            view.setSaveEnabled(changed);
        }
    }

    @Override
    protected void onCleared() {
        // Swapped for a no-op view so callbacks that arrive after clearing reach no fragment. The
        // executor cast requires createExecutor to return an ExecutorService.
        view = new NoOpQuestionView();
        ((ExecutorService) executor).shutdown();
        super.onCleared();
    }

    static class NoOpQuestionView implements ProfileQuestionView {
        @Override
        public void showQuestion(DsApiProfileQuestion question) {

        }

        @Override
        public void onSelectionChanged(Set<Long> selected) {

        }

        @Override
        public void onError(DsApiResponse response, Runnable runnable) {

        }

        @Override
        public void setSaveEnabled(boolean enabled) {

        }

        @Override
        public void onSubmitted() {

        }
    }

    public void loadQuestion(long questionId) {
        setQuestion(profileManager.getProfileQuestion(questionId));
    }

    public void setQuestion(DsApiProfileQuestion question) {
        this.question = question;
        onQuestionLoaded();
        notifyChanged();
    }

    protected void onQuestionLoaded() {

    }

    public abstract void save();

    public abstract boolean isValid();

    public abstract boolean hasChanges();

    public void onSubmitted() {

    }

    interface ProfileQuestionView {
        void showQuestion(DsApiProfileQuestion question);

        void onSelectionChanged(Set<Long> selected);

        void onError(DsApiResponse response, Runnable runnable);

        void setSaveEnabled(boolean enabled);

        void onSubmitted();
    }
}
