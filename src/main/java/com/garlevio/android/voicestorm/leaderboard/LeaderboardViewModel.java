/*
 * Gives the leaderboard screens a thin layer over LeaderBoardRepository.instance. Most methods
 * forward directly, so every ViewModel shares the same caches and LiveData. On top of that it
 * sorts leaderboards for a user, finds positions in lists and locates the current user within a
 * rank group of the posted rankings. It also picks which profile images to show for an entry.
 */
package com.garlevio.android.voicestorm.leaderboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LeaderboardViewModel extends ViewModel {
    public final void refreshLeaderboards(Long userId) {
        LeaderBoardRepository.instance.refreshLeaderboards(userId);
    }

    public final LiveData<DsApiError> getErrorLiveData() {
        return LeaderBoardRepository.instance.getErrorLiveData();
    }

    public final MutableLiveData<Set<Long>> getUpdatedIdsLiveData() {
        return LeaderBoardRepository.instance.getUpdatedIdsLiveData();
    }

    public final MutableLiveData<List<DsApiUserLeaderboardMember>> getUserMembersLiveData() {
        return LeaderBoardRepository.instance.getUserMembersLiveData();
    }

    public final DsApiUserLeaderboardMember getUserLeaderboardMember(long leaderboardId, long userId) {
        return LeaderBoardRepository.instance.getUserLeaderboardMember(leaderboardId, userId);
    }

    /**
     * Copies the repository's default order, then re-sorts with LeaderboardComparator when
     * memberships for userId are cached, which puts the user's leaderboards first. Without cached
     * memberships the default order is returned.
     */
    public final List<DsApiLeaderboard> getLeaderboardsSorted(long userId) {
        ArrayList arrayList = new ArrayList(LeaderBoardRepository.instance.getLeaderboards());
        Map<Long, DsApiUserLeaderboardMember> userMembers = LeaderBoardRepository.instance.getUserMembers(userId);
        if (userMembers != null) {
            CollectionsKt.sortWith(arrayList, new LeaderboardComparator(userId, userMembers));
        }
        return arrayList;
    }

    /**
     * Linear scan by id. Ids of 0 or below are treated as absent and give -1 without scanning, as
     * does an id that is not in the list.
     */
    public final int indexOfLeaderboard(List<? extends DsApiLeaderboard> sortedLeaderboards, long leaderboardId) {
        if (leaderboardId <= 0) {
            return -1;
        }
        IntIterator it = CollectionsKt.getIndices(sortedLeaderboards).iterator();
        while (it.hasNext()) {
            int index = it.nextInt();
            if (leaderboardId == sortedLeaderboards.get(index).leaderboardId) {
                return index;
            }
        }
        return -1;
    }

    public final DsApiLeaderboard getLeaderboard(long leaderboardId) {
        return LeaderBoardRepository.instance.getLeaderboard(leaderboardId);
    }

    public final List<DsApiLeaderboard> getLeaderboards() {
        return LeaderBoardRepository.instance.getLeaderboards();
    }

    public final MutableLiveData<List<DsApiLeaderboardUser>> getLeaderboardUsersRank() {
        return LeaderBoardRepository.instance.getLeaderboardUsersLiveData();
    }

    /**
     * Returns null while rankings for this leaderboard are not cached, and that call also starts
     * loading them.
     */
    public final List<DsApiLeaderboardUser> getLeaderboardUsers(long leaderboardId) {
        return LeaderBoardRepository.instance.getLeaderboardUsers(leaderboardId);
    }

    public final void loadLeaderboardRankings(long leaderboardId, boolean loadMore) {
        LeaderBoardRepository.instance.loadLeaderboardRankings(leaderboardId, loadMore);
    }

    /**
     * Returns the first entry with that user id, or null. Entries without a user are skipped.
     */
    public final DsApiLeaderboardUser findUserInList(long userId, List<? extends DsApiLeaderboardUser> userList) {
        for (DsApiLeaderboardUser user : userList) {
            if (user.user != null && userId == user.user.id) {
                return user;
            }
        }
        return null;
    }

    // Index of the current user among the entries sharing the given rank; 0 if not found, -1 without user or data.
    public final int getCurrentUserRankIndex(long rank) {
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        DsApiUser user = currentUser.getUser();
        // No signed-in user gives -1, the same as when no rankings have been posted, so callers
        // cannot tell these two cases apart from -1 alone. Note that 0 is returned both when the
        // user is not found and when the user sits at index 0.
        if (user == null) {
            return -1;
        }
        long currentUserId = user.id;
        List<DsApiLeaderboardUser> list = getLeaderboardUsersRank().getValue();
        if (list == null) {
            return -1;
        }
        // Finds an entry with the requested rank, then walks forward through the run of entries
        // sharing it, which relies on equal ranks being adjacent. For ranks [1, 2, 2, 3] with the
        // current user at index 2 and rank 2, the scan reaches index 1, steps to index 2 and
        // returns 2.
        IntIterator it = CollectionsKt.getIndices(list).iterator();
        while (it.hasNext()) {
            int index = it.nextInt();
            if (list.get(index).rank == rank) {
                int size = list.size();
                while (index < size && list.get(index).rank == rank) {
                    if (list.get(index).user != null && list.get(index).user.id == currentUserId) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return 0;
    }

    /**
     * Returns null when the entry or its user is null, and also when that user's
     * profilePictureImages field is null.
     */
    public final Map<String, DsApiImageInfo> getProfilePictureImages(DsApiLeaderboardUser user) {
        DsApiUser profileUser = null;
        if ((user != null ? user.user : null) != null) {
            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            long currentUserId = currentUser.getUserId();
            DsApiUser leaderboardUser = user.user;
            // The current user's own images come from the current user record.
            if (currentUserId == leaderboardUser.id) {
                return currentUser.getProfilePictureImages();
            }
            profileUser = leaderboardUser;
        }
        if (profileUser != null) {
            return profileUser.profilePictureImages;
        }
        return null;
    }
}
