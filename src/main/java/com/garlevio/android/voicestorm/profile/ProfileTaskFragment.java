/*
 * Runs user and profile requests on the app's job queue or on AsyncTask's pool, and hands each
 * result to a Callback through post() together with the fragment's activity. Updates start from a
 * copy of the shared current user, change some fields and go through PostUserTask. That task
 * updates, reloads and optionally fetches providers, then replaces the shared user and providers
 * on the UI thread. attach() keeps one retained instance per FragmentManager, and each callback
 * reads getActivity() when it runs.
 */
package com.garlevio.android.voicestorm.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.submit.BackgroundTask;
import com.garlevio.android.voicestorm.task.TaskRunnerProvider;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.auth.DsApiAccess;
import com.garlevio.dsapi.v1.access.AccessStore;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPhoneNumber;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Headless fragment that runs user and profile API calls and reports the results to Callback
 * objects with its current activity.
 */
public class ProfileTaskFragment extends BaseFragment {
    public static final String FRAGMENT_TAG;

    static {
        // The tag is the class name plus a suffix; attach() looks the instance up by it.
        FRAGMENT_TAG = ProfileTaskFragment.class.getName() + ".FRAGMENT_TAG";
    }

    /**
     * Pairs the loaded bitmap with the upload response. Either one may be null.
     */
    static class ImageResult {
        Bitmap bitmap;
        DsApiResponse<DsApiSuccess> response;

        ImageResult(Bitmap bitmap, DsApiResponse<DsApiSuccess> response) {
            this.bitmap = bitmap;
            this.response = response;
        }
    }

    /**
     * Does network I/O, so call it only on a worker thread. A null bitmap returns null. Failed
     * JPEG compression at quality 80, or compression that yields no bytes, returns an error
     * response without uploading.
     */
    static DsApiResponse<DsApiSuccess> compressAndUpload(final long profileId, final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Compresses into memory, and the whole byte array goes to putUserProfileImage as
        // image/jpeg.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
            // Error responses built here carry only an error code and never reach the server.
            return new DsApiResponse<>(new DsApiError("bitmap-compress-error"));
        }
        final byte[] bitmapBytes = out.toByteArray();
        if (bitmapBytes == null || bitmapBytes.length <= 0) {
            return new DsApiResponse<>(new DsApiError("no-bitmap-error"));
        }
        final DsApiResponse<DsApiSuccess> response = BroadcastApi.putUserProfileImage(profileId, bitmapBytes, "image/jpeg");
        // Logs every upload response, failed or not, before returning it.
        ApiResponses.logResponse("ProfileTaskFragment", "putUserProfileImage", response);
        return response;
    }

    /**
     * Reuses the instance found by tag, or adds a new retained one, so repeated calls share one
     * fragment. commitAllowingStateLoss lets this run after state is saved; the add is then not
     * kept if the activity is restored.
     */
    public static ProfileTaskFragment attach(final FragmentManager fragmentManager) {
        // The cast assumes anything under this tag is a ProfileTaskFragment.
        ProfileTaskFragment fragment = (ProfileTaskFragment)fragmentManager.findFragmentByTag(ProfileTaskFragment.FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ProfileTaskFragment();
            // Retained, so the same instance survives activity recreation and later attach() calls
            // find it.
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(fragment, ProfileTaskFragment.FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    public void uploadProfileImage(final Context context, final Uri uri, final Callback callback) {
        // The user id is read from the stored credentials at call time and used as the profile id
        // for the upload.
        long userId = DsApiAccess.from(context).getCredentials().getUserId();
        // Start is deferred through post(); the task then runs on AsyncTask.THREAD_POOL_EXECUTOR,
        // so it is not serialized behind other AsyncTasks.
        post(() -> new ProfileImageTask(this, context, uri, userId, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    public void loadCurrentUser(final Callback callback) {
        // With a null user, PostUserTask skips the update and only reloads the current user.
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new PostUserTask(callback, null, false, false));
    }

    public void updatePrimaryLanguage(final String primaryLanguage, final Callback callback) {
        // The edited user comes from DisplayUtils.copyUser; the shared current user is replaced
        // only by the reload in onResult.
        DsApiUser targetUser = DisplayUtils.copyUser(DsApiCurrentUser.getInstance().getUser());
        // Only primaryLanguage changes on the copy; postUser lower-cases it before sending, so
        // "EN" goes out as "en".
        targetUser.primaryLanguage = primaryLanguage;
        // fetchProviders is true here, so the provider list is reloaded after a language change.
        saveUser(targetUser, true, callback);
    }

    public void loadUser(final long userId, final Callback callback) {
        // Issues the same request as GetUserTask, but hands the whole response to the callback on
        // success and on failure instead of using the repository LiveData.
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiUser>() {
            @Override
            public DsApiResponse<DsApiUser> fetchResponse() {
                DsApiResponse<DsApiUser> response = BroadcastApi.getUser(userId, 3);
                ApiResponses.logResponse("ProfileTaskFragment", "getUser", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                // getActivity() is read inside the posted lambda, so the callback gets the
                // activity current at delivery, which is null if the fragment is detached then.
                ProfileTaskFragment.this.post(() -> callback.invoke(ProfileTaskFragment.this.getActivity(), new Object[]{response}));
            }

            @Override
            protected void onFailure() {
                ProfileTaskFragment.this.post(() -> callback.invoke(ProfileTaskFragment.this.getActivity(), new Object[]{response}));
            }
        });
    }

    public void updateName(final String firstName, final String lastName, final String primaryNumber, final Callback callback) {
        DsApiUser targetUser = DisplayUtils.copyUser(DsApiCurrentUser.getInstance().getUser());
        // A new phone-number object replaces the previous one, so only primaryNumber is sent.
        DsApiPhoneNumber dsApiPhoneNumber = new DsApiPhoneNumber();
        dsApiPhoneNumber.primaryNumber = primaryNumber;
        targetUser.phoneNumber = dsApiPhoneNumber;
        targetUser.firstName = firstName;
        targetUser.lastName = lastName;
        saveUser(targetUser, false, callback);
    }

    public void updateDivisions(final Collection<DsApiDivision> updatedDivisions, final Callback callback) {
        // The caller's collection is copied, so appending hidden divisions leaves it unchanged.
        ArrayList<DsApiDivision> divisions = new ArrayList<>(updatedDivisions);
        DsApiUser targetUser = DisplayUtils.copyUser(DsApiCurrentUser.getInstance().getUser());
        // Divisions with memberHidden set are appended from the current user, so they are kept
        // even if updatedDivisions leaves them out. No duplicate check is made.
        for (DsApiDivision targetDivision : targetUser.divisions) {
            // Example: an input of A and B, with C hidden on the current user, sends A, B and C.
            if (targetDivision.memberHidden) {
                divisions.add(targetDivision);
            }
        }
        // The whole list is replaced on the copy, so a division that is neither in the input nor
        // hidden is dropped from the update.
        targetUser.divisions = divisions;
        // forceUpdate is true here, so access and settings are stored again after a successful
        // reload.
        saveUserWithDivisions(targetUser, false, true, callback);
    }

    public void saveUser(final DsApiUser user, final boolean fetchProviders, final Callback callback) {
        // With fetchProviders true, PostUserTask also loads providers after a successful reload;
        // updateSettings is always false on this path.
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new PostUserTask(callback, user, fetchProviders, false));
    }

    public void saveUserWithDivisions(final DsApiUser user, final boolean fetchProviders, final boolean forceUpdate, final Callback callback) {
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new PostUserTask(callback, user, fetchProviders, forceUpdate));
    }

    public void saveCurrentUser(final Callback callback) {
        // Sends whatever DsApiCurrentUser holds, with no field changed, then reloads it.
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new PostUserTask(callback, DsApiCurrentUser.getInstance().getUser(), false, false));
    }

    /**
     * On the worker this updates the user (if one was given), reloads the current user and
     * optionally loads providers. It then passes the three responses to onResult on the UI thread.
     */
    private class PostUserTask extends BackgroundTask {
        /**
         * Filled by execute() on the worker and read by onResult on the UI thread.
         */
        private DsApiResponse<?>[] responses;
        private Callback callback;
        private DsApiUser user;
        private boolean fetchProviders;
        /**
         * Comes from saveUserWithDivisions' forceUpdate and is read in onResult only when
         * fetchProviders is false.
         */
        private boolean updateSettings;

        private PostUserTask(Callback callback, DsApiUser user, boolean fetchProviders, boolean updateSettings) {
            this.user = user;
            this.callback = callback;
            this.fetchProviders = fetchProviders;
            this.updateSettings = updateSettings;
        }

        @Override
        public void execute() {
            // Each response starts null, so the array slot for a skipped step stays null.
            DsApiResponse<DsApiProviders> getProvidersResponse = null;
            DsApiResponse<DsApiUser> postUserResponse = null;
            if (user != null) {
                postUserResponse = ProfileTaskFragment.postUser(user);
            }
            DsApiResponse<DsApiUser> getUserResponse = null;
            // The reload runs when there was no update or the update succeeded. After a failed
            // update, getUserResponse stays null.
            if (postUserResponse == null || ApiResponses.isSuccessful(postUserResponse)) {
                getUserResponse = BroadcastApi.getCurrentUser(3);
                ApiResponses.logResponse("PostCurrentUserTask", "getUser", getUserResponse);
                // Providers load only after a successful reload and only when requested, so slot 2
                // may be null.
                if (ApiResponses.isSuccessful(getUserResponse) && this.fetchProviders) {
                    getProvidersResponse = BroadcastApi.getProviders(DsApiEnums.ProviderListTypeEnum.All);
                    ApiResponses.logResponse("PostCurrentUserTask", "getProviders", getProvidersResponse);
                }
            }
            // The order is fixed as [update, reload, providers], because onResult reads the
            // responses by index.
            responses = new DsApiResponse[] { postUserResponse, getUserResponse, getProvidersResponse };
            // Results reach the UI thread through TaskRunnerProvider, while the callback itself is
            // delivered later through the fragment's post().
            TaskRunnerProvider.get().post(() -> onResult(responses));
        }

        @UiThread
        private void onResult(final DsApiResponse<?>[] responses) {
            final DsApiResponse postUserResponse = responses[0];
            // A failed update is reported on its own. The reload was skipped, so the current user
            // and providers are left untouched.
            if (postUserResponse != null && !ApiResponses.isSuccessful(postUserResponse)) {
                if (callback != null) {
                    // getActivity() is read at delivery, so the failed update may be handed to a
                    // null activity if the fragment is detached.
                    ProfileTaskFragment.this.post(() -> callback.invoke(ProfileTaskFragment.this.getActivity(), new Object[]{postUserResponse}));
                }
                return;
            }
            final DsApiResponse getUserResponse = responses[1];
            final DsApiResponse getProvidersResponse = responses[2];
            ApiConfigManager api = ApiConfigManager.getInstance();
            if (ApiResponses.isSuccessful(getUserResponse)) {
                // The shared current user is replaced only after a successful reload.
                DsApiCurrentUser.getInstance().setUser((DsApiUser)getUserResponse.result);
                // When providers were requested, updateSettings is never consulted, so a call with
                // both flags true does not store access and settings again.
                if (fetchProviders) {
                    if (ApiResponses.isSuccessful(getProvidersResponse)) {
                        api.setProviders(((DsApiProviders) getProvidersResponse.result).providers);
                    } else {
                        // A provider failure clears the providers and marks the user response
                        // failed with the provider error. The callback then sees one failed
                        // response.
                        api.setProviders(Collections.emptyMap());
                        // The response is changed in place after the shared user was already set
                        // from it, so the user stays updated even though the callback sees a
                        // failure.
                        getUserResponse.success = false;
                        getUserResponse.error = getProvidersResponse.error;
                    }
                } else if (updateSettings) {
                    // Queued as its own job, so onResult goes on to the callback without waiting
                    // for the store writes.
                    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new BackgroundTask() {
                        @Override
                        public void execute() {
                            // getContext() is read when this background task runs, not when it was
                            // submitted.
                            AccessStore.storeAccess(ProfileTaskFragment.this.getContext(), DsApiAccess.getAccess());
                            AccessStore.storeSettings(ProfileTaskFragment.this.getContext(), AccessStore.loadSettings(ProfileTaskFragment.this.getContext()));
                        }
                    });
                }
            } else {
                // A failed reload also clears the providers.
                api.setProviders(Collections.emptyMap());
            }
            if (callback != null) {
                // Every path that reaches this line ran the reload, so getUserResponse is non-null
                // here.
                ProfileTaskFragment.this.post(() -> callback.invoke(ProfileTaskFragment.this.getActivity(), new Object[]{getUserResponse}));
            }
        }

    }

    /**
     * Every field of the given user goes into one update, so fields left unset on it are sent as
     * they are. Updates log under this class's name, apart from reloads logged under
     * PostCurrentUserTask.
     */
    @WorkerThread
    public static DsApiResponse<DsApiUser> postUser(final DsApiUser user) {
        // Does network I/O, so worker thread only. user.primaryLanguage must be non-null because
        // it is lower-cased before sending.
        DsApiResponse<DsApiUser> putUserResponse = BroadcastApi.updateUser(
            user.id,
            user.address,
            user.affiliations,
            user.apiInfo,
            user.birthday,
            user.divisions,
            user.email,
            user.externalApiUserId,
            user.firstName,
            user.getGender(),
            user.languages,
            user.lastName,
            user.location,
            user.managerUserId,
            user.phoneNumber,
            user.primaryLanguage.toLowerCase(),
            user.profileUrls,
            user.timeZone,
            user.title,
            user.scheduleSettings
        );
        ApiResponses.logResponse("ProfileTaskFragment", "postUser", putUserResponse);
        return putUserResponse;
    }

    public void loadProfile(final long profileId, final Callback callback) {
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiProfile>() {
            @Override
            public DsApiResponse<DsApiProfile> fetchResponse() {
                DsApiResponse<DsApiProfile> response = BroadcastApi.getProfile(profileId);
                ApiResponses.logResponse("ProfileTaskFragment", "getProfile", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                ProfileTaskFragment.this.post(() -> callback.invoke(ProfileTaskFragment.this.getActivity(), new Object[]{response}));
            }

            // The retry callback carries the same profileId and callback, so a retry from the
            // error shown reissues this request.
            @Override
            protected void onFailure() {
                // Unlike loadUser, a failure here shows an error on the fragment and the callback
                // is not called.
                ProfileTaskFragment.this.post(() -> ProfileTaskFragment.this.handleError(true,
                        ProfileTaskFragment.this.getString(R.string.profile_load_error_default),
                        ProfileTaskFragment.this.createCallback("loadProfile").withArgs(profileId, callback), response.error));
            }
        });
    }

}
