/*
 * Holds the single selected time zone for the edit screen and runs the load and save requests as
 * background jobs on the JobManager. Each job calls the ProfileManager off the main thread, then
 * posts its outcome through the TaskRunner, where the listener is called. On failure the listener
 * gets a Runnable that repeats the same request. selectedTimeZone is null until a load succeeds or
 * resetSelection runs, so isSelected and selectTimeZone need one of those to have happened first.
 * onCleared swaps in a no-op listener so that job results arriving later do not reach the old
 * screen.
 */
package com.garlevio.android.voicestorm.profile.edit;

import androidx.lifecycle.ViewModel;

import com.birbit.android.jobqueue.JobManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.task.TaskRunner;
import com.garlevio.android.voicestorm.task.TaskRunnerProvider;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.submit.BackgroundTask;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.List;

public class TimeZoneEditViewModel extends ViewModel {
    private ProfileManager repository = ProfileManager.getInstance();
    private JobManager executor = VoiceStormApp.getInstance().getApiClient();

    private TimeZoneEditListener listener;
    private DsApiTimeZone selectedTimeZone;
    /**
     * Captured once when the view model is created; both the load and the save use this same user
     * object.
     */
    private DsApiUser currentUser = DsApiCurrentUser.getInstance().getUser();
    private TaskRunner taskRunner = TaskRunnerProvider.get();

    interface TimeZoneEditListener {
        void onTimeZoneChanged(DsApiTimeZone selectedTimeZone);
        void onTimeZonesLoaded(List<DsApiTimeZone> timeZones);

        void onSaveSucceeded();

        void onRequestError(DsApiResponse response, Runnable runnable);
    }

    @Override
    protected void onCleared() {
        // Replacing rather than nulling the listener keeps the posted lambdas from failing when
        // they call it after clearing.
        listener = new NoOpListener();
        super.onCleared();
    }

    //always returns true; the listener is notified only when the selection changes
    public boolean selectTimeZone(DsApiTimeZone timeZone) {
        // Comparison is by id, so an equal zone from another list instance is not treated as a
        // change and no redraw is triggered.
        if(!DisplayUtils.areEqual(timeZone.id, selectedTimeZone.id)) {
            selectedTimeZone = timeZone;
            listener.onTimeZoneChanged(selectedTimeZone);
        }

        return true;
    }

    public boolean hasChanges() {
        // True when the repository does not report the current selection as the selected profile
        // time zone.
        return !repository.isTimeZoneSelected(selectedTimeZone);
    }

    public void loadTimeZones() {
        executor.addJobInBackground(new BackgroundTask() {
            @Override
            public void execute() {
                DsApiResponse response = repository.getTimeZones(currentUser.timeZone);
                taskRunner.post(() -> {
                    if (ApiResponses.isSuccessful(response)){
                        // The selection is set before the list is delivered, because binding each
                        // row calls isSelected and needs it.
                        selectedTimeZone = repository.getTimeZone();
                        listener.onTimeZonesLoaded(((DsApiTimeZones) response.result).timeZones);
                    } else {
                        // The retry calls loadTimeZones again, which queues a new background job.
                        listener.onRequestError(response, () -> loadTimeZones());
                    }
                });
            }
        });
    }

    public void resetSelection() {
        selectedTimeZone = repository.getTimeZone();
    }

    public void setListener(TimeZoneEditListener listener) {
        this.listener = listener;
    }

    public boolean isSelected(DsApiTimeZone timeZone) {
        return DisplayUtils.areEqual(timeZone.id, selectedTimeZone.id);
    }

    public void saveTimeZone() {
        executor.addJobInBackground(new BackgroundTask() {
            @Override
            public void execute() {
                // selectedTimeZone is read when the job runs, not when saveTimeZone is called.
                DsApiResponse response = repository.updateUserTimeZone(currentUser, selectedTimeZone);
                taskRunner.post(() -> {
                    if (ApiResponses.isSuccessful(response)) {
                        listener.onSaveSucceeded();
                    } else {
                        listener.onRequestError(response, () -> saveTimeZone());
                    }
                });
            }
        });
    }

    public DsApiTimeZone getSelectedTimeZone() {
        return selectedTimeZone;
    }

    static class NoOpListener implements TimeZoneEditListener{

        @Override
        public void onTimeZoneChanged(DsApiTimeZone selectedTimeZone) {

        }

        @Override
        public void onTimeZonesLoaded(List<DsApiTimeZone> timeZones) {

        }

        @Override
        public void onSaveSucceeded() {

        }

        @Override
        public void onRequestError(DsApiResponse response, Runnable runnable) {

        }
    }
}
