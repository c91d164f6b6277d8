/*
 * Background job that posts the current user through CurrentUserPoster and routes the result into
 * ProfileRepository's shared LiveData. The user response nested in the result decides which stream
 * is used: a successful one goes to the user stream and an unsuccessful one to the error stream.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.profile.model.ProfileLoadResult;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiUser;

public final class GetCurrentUserTask extends ApiJob<ProfileLoadResult> {
    GetCurrentUserTask() {
    }

    @Override
    public DsApiResponse<ProfileLoadResult> fetchResponse() {
        return new DsApiResponse<>(CurrentUserPoster.Companion.postCurrentUser(null, false, false));
    }

    @Override
    protected void onSuccess() {
        // The wrapped ProfileLoadResult carries its own user response, and that response's success
        // is what selects the user or error stream here.
        final DsApiResponse<DsApiUser> loadResponse = response.result.getUserResponse();
        if (ApiResponses.isSuccessful(loadResponse)) {
            ProfileRepository.INSTANCE.getUserLiveData().postValue(loadResponse.result);
        } else {
            ProfileRepository.INSTANCE.getErrorLiveData().postValue(loadResponse.error);
        }
    }

    @Override
    protected void onFailure() {
        // Error handled in onSuccess.
    }
}
