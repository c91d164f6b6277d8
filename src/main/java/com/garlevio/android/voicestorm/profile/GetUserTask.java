/*
 * Background job that fetches one user by id, logs the response, and posts either the user or the
 * error to ProfileRepository's shared LiveData.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiUser;

public final class GetUserTask extends ApiJob<DsApiUser> {
    final long userId;

    GetUserTask(final long userId) {
        super();
        this.userId = userId;
    }

    @Override
    public DsApiResponse<DsApiUser> fetchResponse() {
        DsApiResponse<DsApiUser> response = BroadcastApi.getUser(userId, 3);
        ApiResponses.logResponse("ProfileTaskFragment", "getUser", response);
        return response;
    }

    @Override
    protected void onSuccess() {
        // Unlike GetProfileTask, nothing is cached here, so the posted value is the only place the
        // user lands.
        ProfileRepository.INSTANCE.getUserLiveData().postValue(response.result);
    }

    @Override
    protected void onFailure() {
        ProfileRepository.INSTANCE.getErrorLiveData().postValue(response.error);
    }
}
