/*
 * Background job that fetches one profile by id and logs the response. On success it stores the
 * profile in the repository's profile cache and then posts it to the profile LiveData. On failure
 * it posts the error to the shared error stream instead.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProfile;

public final class GetProfileTask extends ApiJob<DsApiProfile> {
    final long profileId;

    GetProfileTask(final long profileId) {
        super();
        this.profileId = profileId;
    }

    @Override
    public DsApiResponse<DsApiProfile> fetchResponse() {
        DsApiResponse<DsApiProfile> response = BroadcastApi.getProfile(profileId);
        ApiResponses.logResponse("ProfileTaskFragment", "getProfile", response);
        return response;
    }

    @Override
    protected void onSuccess() {
        // Caching comes before posting, so an observer reacting to the post can already read the
        // profile back with getProfileCache().lookup(profileId).
        ProfileRepository.INSTANCE.getProfileCache().put(profileId, response.result);
        ProfileRepository.INSTANCE.getProfileLiveData().postValue(response.result);
    }

    @Override
    protected void onFailure() {
        ProfileRepository.INSTANCE.getErrorLiveData().postValue(response.error);
    }
}
