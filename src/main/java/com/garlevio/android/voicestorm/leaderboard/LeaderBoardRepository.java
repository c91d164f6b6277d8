/*
 * Holds the leaderboard data shared by the screens in three static KeyValueStore caches:
 * leaderboards by id, rankings by leaderboard id and memberships by user id. LiveData channels
 * carry errors, updated ids, rankings and memberships. Loads run as ApiJobs queued on the app's
 * API client; the fetch tasks write the caches and post results through the static accessors.
 * Callers read the caches synchronously or observe the LiveData, and a null from a getter means
 * the data is not cached yet. A single nextPage cursor is shared by the ranking loads of every
 * leaderboard.
 */
package com.garlevio.android.voicestorm.leaderboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garlevio.android.voicestorm.BaseManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.messaging.KeyValueStore;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LeaderBoardRepository extends BaseManager {
    /**
     * All state below is static, so every reference to this instance sees the same caches and
     * LiveData.
     */
    public static final LeaderBoardRepository instance = new LeaderBoardRepository();
    private static final MutableLiveData<DsApiError> errorLiveData = new MutableLiveData<>();
    private static KeyValueStore<Long, DsApiLeaderboard> leaderBoardMapCache = new KeyValueStore<>();
    private static final MutableLiveData<List<DsApiLeaderboardUser>> leaderboardUsersLiveData = new MutableLiveData<>();
    private static final MutableLiveData<Set<Long>> updatedIdsLiveData = new MutableLiveData<>();
    private static final MutableLiveData<List<DsApiUserLeaderboardMember>> userMembersLiveData = new MutableLiveData<>();
    private static KeyValueStore<Long, List<DsApiLeaderboardUser>> rankingsCache = new KeyValueStore<>();
    // Position of the next rankings page; 0 means there is no further page.
    private static int nextPage;
    private static KeyValueStore<Long, Map<Long, DsApiUserLeaderboardMember>> userMembersCache = new KeyValueStore<>();

    private LeaderBoardRepository() {
    }

    // Accessors used by the fetch tasks.
    public static final MutableLiveData<DsApiError> accessErrorLiveData(LeaderBoardRepository repository) {
        return errorLiveData;
    }

    public static final MutableLiveData<Set<Long>> accessUpdatedIdsLiveData(LeaderBoardRepository repository) {
        return updatedIdsLiveData;
    }

    public static final KeyValueStore<Long, DsApiLeaderboard> getLeaderBoardMapCache(LeaderBoardRepository repository) {
        return leaderBoardMapCache;
    }

    public static final KeyValueStore<Long, List<DsApiLeaderboardUser>> getRankingsCache(LeaderBoardRepository repository) {
        return rankingsCache;
    }

    public static final MutableLiveData<List<DsApiLeaderboardUser>> accessLeaderboardUsersLiveData(LeaderBoardRepository repository) {
        return leaderboardUsersLiveData;
    }

    public static final int getNextPage(LeaderBoardRepository repository) {
        return nextPage;
    }

    public static final MutableLiveData<List<DsApiUserLeaderboardMember>> accessUserMembersLiveData(LeaderBoardRepository repository) {
        return userMembersLiveData;
    }

    public static final KeyValueStore<Long, Map<Long, DsApiUserLeaderboardMember>> getUserMembersCache(LeaderBoardRepository repository) {
        return userMembersCache;
    }

    /**
     * Lets LeaderboardsFetchTask queue the membership fetch for a user while its own leaderboard
     * fetch runs.
     */
    public static final void requestUserLeaderboards(LeaderBoardRepository repository, long userId) {
        repository.fetchUserLeaderboards(userId);
    }

    public static final void setNextPage(LeaderBoardRepository repository, int page) {
        nextPage = page;
    }

    public final boolean isCacheEmpty() {
        return leaderBoardMapCache.isEmpty();
    }

    public final DsApiLeaderboard getLeaderboard(long leaderboardId) {
        return leaderBoardMapCache.lookup(Long.valueOf(leaderboardId));
    }

    /**
     * Returns cached rankings when present. On a miss it starts a fresh, non-append load, which
     * resets nextPage, and returns null, so the caller gets the list later through the rankings
     * LiveData.
     */
    public final List<DsApiLeaderboardUser> getLeaderboardUsers(long leaderboardId) {
        if (rankingsCache.lookup(Long.valueOf(leaderboardId)) == null) {
            loadLeaderboardRankings(leaderboardId, false);
            return null;
        }
        return rankingsCache.lookup(Long.valueOf(leaderboardId));
    }

    private final void fetchLeaderboards(Long userId) {
        VoiceStormApp app = VoiceStormApp.getInstance();
        app.getApiClient().addJobInBackground(new LeaderboardsFetchTask(userId));
    }

    public final void refreshLeaderboards(Long userId) {
        fetchLeaderboards(userId);
    }

    /**
     * Returns a new list of the cached leaderboards sorted with DefaultLeaderboardComparator; an
     * empty cache gives an empty list.
     */
    public final List<DsApiLeaderboard> getLeaderboards() {
        ArrayList arrayList = new ArrayList(leaderBoardMapCache.values());
        CollectionsKt.sortWith(arrayList, DefaultLeaderboardComparator.INSTANCE);
        return arrayList;
    }

    public final LiveData<DsApiError> getErrorLiveData() {
        return errorLiveData;
    }

    public final MutableLiveData<Set<Long>> getUpdatedIdsLiveData() {
        return updatedIdsLiveData;
    }

    public final MutableLiveData<List<DsApiLeaderboardUser>> getLeaderboardUsersLiveData() {
        return leaderboardUsersLiveData;
    }

    /**
     * A fresh load resets the cursor to 0 and always fetches, while a load-more fetches only while
     * nextPage is not 0. For example, after a response that set next to 0,
     * loadLeaderboardRankings(id, true) does nothing, and loadLeaderboardRankings(id, false)
     * fetches again from page 0.
     */
    public final void loadLeaderboardRankings(long leaderboardId, boolean loadMore) {
        if (!loadMore || nextPage != 0) {
            if (!loadMore) {
                nextPage = 0;
            }
            fetchLeaderboardRankings(leaderboardId, loadMore);
        }
    }

    /**
     * The task reads nextPage when it is constructed here, so the reset in loadLeaderboardRankings
     * must happen before this call.
     */
    private final void fetchLeaderboardRankings(long leaderboardId, boolean append) {
        VoiceStormApp app = VoiceStormApp.getInstance();
        app.getApiClient().addJobInBackground(new RankingsFetchTask(leaderboardId, append));
    }

    private final void fetchUserLeaderboards(long userId) {
        VoiceStormApp app = VoiceStormApp.getInstance();
        app.getApiClient().addJobInBackground(new UserLeaderboardsFetchTask(userId));
    }

    public final MutableLiveData<List<DsApiUserLeaderboardMember>> getUserMembersLiveData() {
        return userMembersLiveData;
    }

    public final Map<Long, DsApiUserLeaderboardMember> getUserMembers(long userId) {
        return userMembersCache.lookup(Long.valueOf(userId));
    }

    /**
     * Returns null when the user's memberships are not cached, or when the user is not a member of
     * that leaderboard.
     */
    public final DsApiUserLeaderboardMember getUserLeaderboardMember(long leaderboardId, long userId) {
        if (userMembersCache.lookup(Long.valueOf(userId)) != null) {
            return userMembersCache.lookup(Long.valueOf(userId)).get(Long.valueOf(leaderboardId));
        }
        return null;
    }

    /**
     * Invalidates the three caches, whereas clearCaches below calls clear on them instead. Neither
     * method touches the LiveData values or nextPage.
     */
    @Override
    public void clear() {
        leaderBoardMapCache.invalidate();
        rankingsCache.invalidate();
        userMembersCache.invalidate();
    }

    public final void clearCaches() {
        leaderBoardMapCache.clear();
        rankingsCache.clear();
        userMembersCache.clear();
    }
}
