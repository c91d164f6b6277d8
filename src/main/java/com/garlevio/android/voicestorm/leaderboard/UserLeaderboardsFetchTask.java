/*
 * Background job that fetches one user's leaderboard memberships and stores them in the
 * repository, keyed by user id and then by leaderboard id. It then posts the raw list to the
 * memberships LiveData; on failure it posts the response error instead.
 */
package com.garlevio.android.voicestorm.leaderboard;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;

import java.util.HashMap;

public final class UserLeaderboardsFetchTask extends ApiJob<DsApiUserLeaderboards> {
    final long userId;

    UserLeaderboardsFetchTask(long userId) {
        this.userId = userId;
    }

    @Override
    public DsApiResponse<DsApiUserLeaderboards> fetchResponse() {
        DsApiResponse<DsApiUserLeaderboards> userRankingsResponse = BroadcastApi.getUserRankings(this.userId);
        ApiResponses.log("LeaderBoardRepository", "getUserRankings", userRankingsResponse);
        return userRankingsResponse;
    }

    @Override
    protected void onFailure() {
        LeaderBoardRepository.accessErrorLiveData(LeaderBoardRepository.instance).postValue(getResponse().error);
    }

    @Override
    protected void onSuccess() {
        DsApiUserLeaderboards result = this.response.result;
        // Index the user's memberships by leaderboard id.
        HashMap hashMap = new HashMap();
        // A null list still caches an empty map, so getUserMembers returns non-null and the user
        // counts as having no memberships. In that case the LiveData receives null.
        if (result.leaderboards != null) {
            for (DsApiUserLeaderboardMember member : result.leaderboards) {
                // If two members share a leaderboard id, the later one replaces the earlier one.
                hashMap.put(member.leaderboardId, member);
            }
        }
        LeaderBoardRepository.getUserMembersCache(LeaderBoardRepository.instance).put(Long.valueOf(this.userId), hashMap);
        LeaderBoardRepository.accessUserMembersLiveData(LeaderBoardRepository.instance).postValue(this.response.result.leaderboards);
    }
}
