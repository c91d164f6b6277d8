/*
 * Process-wide profile state: a singleton exposing three shared LiveData streams (user, profile,
 * error) and a cache of profiles keyed by id. The load methods only queue jobs on the app's API
 * client and return at once. The jobs later post their results into these streams, so callers
 * observe the LiveData rather than a return value. Every load shares the one error stream, so an
 * error there may come from any of them.
 */
package com.garlevio.android.voicestorm.profile;

import androidx.lifecycle.MutableLiveData;

import com.garlevio.android.voicestorm.BaseManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.messaging.KeyValueStore;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiUser;

public final class ProfileRepository extends BaseManager {
    public static final ProfileRepository INSTANCE;
    private static final MutableLiveData<DsApiUser> userLiveData;
    private static final MutableLiveData<DsApiProfile> profileLiveData;
    private static final MutableLiveData<DsApiError> errorLiveData;
    private static final KeyValueStore<Long, DsApiProfile> profileCache;

    static {
        INSTANCE = new ProfileRepository();
        userLiveData = new MutableLiveData<>();
        profileLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        profileCache = new KeyValueStore<>();
    }

    private ProfileRepository() {
    }

    @Override
    public void clear() {
        // Only the profile cache is emptied, and the LiveData streams keep their last posted
        // values.
        profileCache.invalidate();
    }

    public final MutableLiveData<DsApiProfile> getProfileLiveData() {
        return profileLiveData;
    }

    public final MutableLiveData<DsApiUser> getUserLiveData() {
        return userLiveData;
    }

    public final MutableLiveData<DsApiError> getErrorLiveData() {
        return errorLiveData;
    }

    public final KeyValueStore<Long, DsApiProfile> getProfileCache() {
        return profileCache;
    }

    public final void loadUser(final long userId) {
        VoiceStormApp appContext = VoiceStormApp.getInstance();
        // The outcome arrives later on userLiveData or errorLiveData, not from this call.
        appContext.getApiClient().addJobInBackground(new GetUserTask(userId));
    }

    public final void loadCurrentUser() {
        VoiceStormApp appContext = VoiceStormApp.getInstance();
        appContext.getApiClient().addJobInBackground(new GetCurrentUserTask());
    }

    /**
     * The profile is put in the cache under this id on success, which makes
     * getProfileCache().lookup(profileId) return it.
     */
    public final void loadProfile(final long profileId) {
        runProfileTask(profileId);
    }

    private final void runProfileTask(final long profileId) {
        VoiceStormApp appContext = VoiceStormApp.getInstance();
        appContext.getApiClient().addJobInBackground(new GetProfileTask(profileId));
    }
}
