/*
 * Background job that loads all leaderboards, replaces the repository's leaderboard cache with
 * them and posts the ids of the changed ones through the updated-ids LiveData. When built with a
 * user id, it also queues a membership fetch for that user from inside fetchResponse, so the two
 * requests run as separate jobs. On failure it posts the response error to the repository's error
 * LiveData instead.
 */
package com.garlevio.android.voicestorm.leaderboard;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public final class LeaderboardsFetchTask extends ApiJob<DsApiLeaderboardList> {
    final Long userId;

    LeaderboardsFetchTask(Long userId) {
        this.userId = userId;
    }

    @Override
    public DsApiResponse<DsApiLeaderboardList> fetchResponse() {
        DsApiResponse<DsApiLeaderboardList> leaderboardsResponse = BroadcastApi.getLeaderboards();
        ApiResponses.log("LeaderBoardRepository", "getLeaderboards", leaderboardsResponse);
        Long userId = this.userId;
        // The membership job is queued before the leaderboard response is checked, so it runs
        // whether that response succeeds or fails. A null id skips it.
        if (userId != null) {
            LeaderBoardRepository.requestUserLeaderboards(LeaderBoardRepository.instance, userId.longValue());
        }
        return leaderboardsResponse;
    }

    @Override
    protected void onFailure() {
        LeaderBoardRepository.accessErrorLiveData(LeaderBoardRepository.instance).postValue(getResponse().error);
    }

    @Override
    protected void onSuccess() {
        HashSet hashSet = new HashSet();
        // With the same set of ids, report only leaderboards modified since they were cached; otherwise report all.
        if (LeaderBoardRepository.getLeaderBoardMapCache(LeaderBoardRepository.instance).keySet().containsAll(this.response.result.leaderboards.keySet()) && this.response.result.leaderboards.keySet().containsAll(LeaderBoardRepository.getLeaderBoardMapCache(LeaderBoardRepository.instance).keySet())) {
            // For example, suppose cache and response both hold ids {1, 2} and only leaderboard 2
            // has a later modifiedDate in the response; then the posted set is {2}. If the
            // response also held id 3, all three ids would be posted.
            Iterator<Long> it = LeaderBoardRepository.getLeaderBoardMapCache(LeaderBoardRepository.instance).keySet().iterator();
            while (it.hasNext()) {
                Long leaderboardId = it.next();
                Date date = LeaderBoardRepository.getLeaderBoardMapCache(LeaderBoardRepository.instance).lookup(leaderboardId).modifiedDate;
                DsApiLeaderboard dsApiLeaderboard = this.response.result.leaderboards.get(leaderboardId);
                if (date.before(dsApiLeaderboard.modifiedDate)) {
                    hashSet.add(leaderboardId);
                }
            }
        } else {
            hashSet.addAll(this.response.result.leaderboards.keySet());
        }
        // The comparison above must run before this clear, because it reads the old entries.
        LeaderBoardRepository.getLeaderBoardMapCache(LeaderBoardRepository.instance).clear();
        LeaderBoardRepository.getLeaderBoardMapCache(LeaderBoardRepository.instance).putAll(this.response.result.leaderboards);
        LeaderBoardRepository.accessUpdatedIdsLiveData(LeaderBoardRepository.instance).postValue(hashSet);
    }
}
