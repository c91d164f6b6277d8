package com.garlevio.android.voicestorm.profile.model;

import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiUser;

import f.i.b.d_2;

public final class ProfileLoadResult {
    private DsApiResponse<DsApiUser> userResponse;

    public final DsApiResponse<DsApiUser> getUserResponse() {
        return this.userResponse;
    }

    public ProfileLoadResult(DsApiResponse<DsApiUser> postResponse, DsApiResponse<DsApiUser> userResponse, DsApiResponse<DsApiProviders> providersResponse) {
        this();
        this.userResponse = userResponse;
        if (postResponse != null && !ApiResponses.isSuccessful(postResponse)) 
        {
            DsApiError error = postResponse.error;
            d_2.a(error, "_postResponse.error");
            Exception exception = postResponse.exception;
        } else {
            if (userResponse != null && !ApiResponses.isSuccessful(userResponse)) {
                DsApiError error = userResponse.error;
                d_2.a(error, "_userResponse.error");
                Exception exception = userResponse.exception;
            } else {
                if (providersResponse != null && !ApiResponses.isSuccessful(providersResponse)) {
                    DsApiError error = providersResponse.error;
                    d_2.a(error, "_providersResponse.error");
                    Exception exception = providersResponse.exception;
                }
            }
        }
    }

    public ProfileLoadResult() {
        new DsApiError();
    }
}
