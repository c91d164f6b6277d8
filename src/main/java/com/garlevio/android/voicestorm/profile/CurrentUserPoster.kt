/*
 * Sends an edited user profile to the broadcast API, then reloads the current user and, if asked,
 * the provider list, and returns all three responses in one ProfileLoadResult. The steps run in a
 * fixed order. The update runs only when a user is given. The reload runs only when there was no
 * update or the update succeeded. The provider fetch runs only after a successful reload. Each
 * response that comes back is logged through ApiResponses.
 */
package com.garlevio.android.voicestorm.profile

import androidx.annotation.WorkerThread
import com.garlevio.android.voicestorm.profile.model.ProfileLoadResult
import com.garlevio.dsapi.v1.ApiResponses
import com.garlevio.dsapi.v1.BroadcastApi
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiEnums
import com.garlevio.dsapi.v1.type.DsApiProviders
import com.garlevio.dsapi.v1.type.DsApiUser
import java.util.Locale

class CurrentUserPoster {
    companion object {
        /**
         * Posts the given user (if any), then reloads the current user and,
         * when withProviders is set, the provider list.
         * Reloading is skipped if posting the user failed.
         */
        @WorkerThread
        fun postCurrentUser(user: DsApiUser?, withProviders: Boolean, notifyChange: Boolean): ProfileLoadResult {
            // Each response stays null unless its call actually ran, so callers can tell from null
            // fields which steps were reached.
            var responseUser: DsApiResponse<DsApiUser>? = null
            var responseGetUser: DsApiResponse<DsApiUser>? = null
            var responseGetProviders: DsApiResponse<DsApiProviders>? = null
            if (user != null) {
                // Every user field is passed through unchanged except primaryLanguage, which is
                // lowercased with the default locale before sending.
                responseUser = BroadcastApi.updateUser(user.id, user.address, user.affiliations, user.apiInfo,
                    user.birthday, user.divisions, user.email, user.externalApiUserId, user.firstName,
                    user.gender, user.languages, user.lastName, user.location, user.managerUserId,
                    user.phoneNumber, user.primaryLanguage.lowercase(Locale.getDefault()), user.profileUrls, user.timeZone,
                    user.title, user.scheduleSettings)
                ApiResponses.logResponse("ProfileTaskFragment", "postUser", responseUser)
            }
            // A null responseUser here means no user was given, so the reload still runs; a failed
            // update skips both later calls.
            if (responseUser == null || ApiResponses.isSuccess(responseUser)) {
                responseGetUser = BroadcastApi.getCurrentUser(3)
                ApiResponses.logResponse("PostCurrentUserTask","getUser", responseGetUser)
                if (ApiResponses.isSuccess(responseGetUser)) {
                    if (withProviders) {
                        responseGetProviders = BroadcastApi.getProviders(DsApiEnums.ProviderListTypeEnum.All)
                        ApiResponses.logResponse("PostCurrentUserTask","getProviders", responseGetProviders)
                    }
                }
            }
            // For example, a failed getCurrentUser leaves responseGetProviders null even when
            // withProviders is true.
            return ProfileLoadResult(responseUser, responseGetUser, responseGetProviders)
        }
    }
}
