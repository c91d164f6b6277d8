package com.garlevio.android.voicestorm.leaderboard;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;

import java.util.ArrayList;

/**
 * Fetches one page of a leaderboard's rankings in rank order, using the repository's shared page
 * cursor.
 */
public final class RankingsFetchTask extends ApiJob<DsApiLeaderboardRanking> {
    final boolean append;
    final long leaderboardId;
    // The cursor is read when the task is created, so a fresh load fetches the first page even when
    // an earlier task has moved the cursor on by the time this one runs.
    final int page = LeaderBoardRepository.getNextPage(LeaderBoardRepository.instance);

    RankingsFetchTask(long leaderboardId, boolean append) {
        this.leaderboardId = leaderboardId;
        this.append = append;
    }

    @Override
    public DsApiResponse<DsApiLeaderboardRanking> fetchResponse() {
        // Pages hold up to 200 entries.
        DsApiResponse<DsApiLeaderboardRanking> leaderboardRankingsResponse = BroadcastApi.getLeaderboardRankings(this.leaderboardId, Integer.valueOf(page), 200, 1, DsApiEnums.LeaderboardSortModeEnum.Rank);
        ApiResponses.log("LeaderBoardRepository", "getLeaderboardRankings", leaderboardRankingsResponse);
        return leaderboardRankingsResponse;
    }

    @Override
    protected void onFailure() {
        // Errors go to the shared error LiveData that all leaderboard screens observe.
        LeaderBoardRepository.accessErrorLiveData(LeaderBoardRepository.instance).postValue(getResponse().error);
    }

    @Override
    protected void onSuccess() {
        // A non-append load replaces the cached list with the returned page.
        if (!this.append) {
            LeaderBoardRepository.getRankingsCache(LeaderBoardRepository.instance).put(Long.valueOf(this.leaderboardId), this.response.result.rankings);
        } else {
            // Append the new page to the rankings already cached for this leaderboard.
            ArrayList arrayList = new ArrayList(LeaderBoardRepository.getRankingsCache(LeaderBoardRepository.instance).lookup(Long.valueOf(this.leaderboardId)));
            ArrayList<DsApiLeaderboardUser> rankings = this.response.result.rankings;
            // Adding to a copy leaves the list posted earlier to observers unchanged. For example,
            // 200 cached entries plus 200 new ones give a new 400-entry list.
            arrayList.addAll(rankings);
            LeaderBoardRepository.getRankingsCache(LeaderBoardRepository.instance).put(Long.valueOf(this.leaderboardId), arrayList);
        }
        LeaderBoardRepository.accessLeaderboardUsersLiveData(LeaderBoardRepository.instance).postValue(LeaderBoardRepository.getRankingsCache(LeaderBoardRepository.instance).lookup(Long.valueOf(this.leaderboardId)));
        // The cursor is updated last. A next of 0 ends paging for later load-more calls.
        LeaderBoardRepository.setNextPage(LeaderBoardRepository.instance, this.response.result.next);
    }
}
