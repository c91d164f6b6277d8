/*
 * Reduces up to three API responses from a profile load to one outcome: the user response, plus
 * the error and exception of the first unsuccessful response. Responses are checked in the order
 * post, user, providers, and null ones are skipped.
 */
package com.garlevio.android.voicestorm.profile.model;

import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiUser;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileLoadResult {
    private DsApiResponse<DsApiUser> userResponse;
    /**
     * Starts as an empty DsApiError from the no-argument constructor and is overwritten only when
     * a response failed.
     */
    private DsApiError error;
    private Exception exception;

    public final DsApiResponse<DsApiUser> getUserResponse() {
        return this.userResponse;
    }

    /** The error of the first failed response (post, user, providers); an empty one when none failed. */
    public final DsApiError getError() {
        return this.error;
    }

    public final Exception getException() {
        return this.exception;
    }

    public ProfileLoadResult(DsApiResponse<DsApiUser> postResponse, DsApiResponse<DsApiUser> userResponse, DsApiResponse<DsApiProviders> providersResponse) {
        // Chaining to this() installs the empty error first, so getError is non-null when every
        // response succeeded or was null.
        this();
        this.userResponse = userResponse;
        // If post succeeds while user and providers both fail, only the user response's error and
        // exception are kept.
        if (postResponse != null && !ApiResponses.isSuccessful(postResponse)) 
        {
            this.error = postResponse.error;
            // Throws when the failed response has a null error, so a failure without an error
            // object ends construction.
            Intrinsics.checkNotNullExpressionValue(error, "_postResponse.error");
            this.exception = postResponse.exception;
        } else {
            if (userResponse != null && !ApiResponses.isSuccessful(userResponse)) {
                this.error = userResponse.error;
                Intrinsics.checkNotNullExpressionValue(error, "_userResponse.error");
                this.exception = userResponse.exception;
            } else {
                if (providersResponse != null && !ApiResponses.isSuccessful(providersResponse)) {
                    this.error = providersResponse.error;
                    Intrinsics.checkNotNullExpressionValue(error, "_providersResponse.error");
                    this.exception = providersResponse.exception;
                }
            }
        }
    }

    public ProfileLoadResult() {
        this.error = new DsApiError();
    }
}
