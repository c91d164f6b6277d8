/*
 * Loads the community's custom links once in the background through the app's API client and
 * records the outcome in two flags. The instance belongs to the current VoiceStormApp object, so a
 * new app object gets fresh flags. start sets running before queueing the job; the job's success
 * or failure clears it. complete turns true only after the links are stored.
 */
package com.garlevio.android.voicestorm;

import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;

/**
 * The work left for after the first screen shows: loading the community's custom links (the menu's
 * and the feed's quick links) into ContentCache. Once per app process; again after a failure.
 */
public class StartupTasks {
    private static StartupTasks instance;

    private final VoiceStormApp app;
    private boolean running;
    private boolean complete;

    private StartupTasks(VoiceStormApp app) {
        this.app = app;
    }

    public static StartupTasks getInstance() {
        // Compared by identity: when the app object has changed, a new instance is built and the
        // old flags are dropped.
        if (instance == null || instance.app != VoiceStormApp.getInstance()) {
            instance = new StartupTasks(VoiceStormApp.getInstance());
        }
        return instance;
    }

    public boolean isComplete() {
        return complete;
    }

    public void start() {
        // Only a job that is still in flight blocks another start; complete is not checked here.
        if (running) {
            return;
        }
        running = true;
        app.getApiClient().addJobInBackground(new ApiJob<DsApiCustomLinks>() {
            @Override
            public DsApiResponse<DsApiCustomLinks> fetchResponse() {
                return BroadcastApi.getCustomLinks();
            }

            @Override
            protected void onSuccess() {
                // The links are cached before complete is set, so once isComplete is true they are
                // in ContentCache.
                ContentCache.setCustomLinks(getResult());
                running = false;
                complete = true;
            }

            @Override
            protected void onFailure() {
                running = false;
            }
        });
    }
}
