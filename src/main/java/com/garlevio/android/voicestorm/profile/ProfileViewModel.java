/*
 * Screen-level facade over ProfileRepository and LeaderBoardRepository that exposes their LiveData
 * and forwards load and refresh requests to them. Its only state of its own is the current
 * ProfileSelection. The streams belong to the repositories, so they outlive this ViewModel and are
 * shared with any other observer. getSortedLeaderboards builds a fresh copy of the repository's
 * leaderboards and, when member data exists for the user, puts joined boards first and orders the
 * rest by title.
 */
package com.garlevio.android.voicestorm.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.leaderboard.LeaderBoardRepository;
import com.garlevio.android.voicestorm.profile.model.ProfileSelection;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProfileViewModel extends ViewModel {
    /**
     * Null until setSelection is called, and not persisted anywhere beyond this ViewModel.
     */
    private ProfileSelection selection;

    public final void setSelection(ProfileSelection value) {
        selection = value;
    }

    public final LiveData<DsApiError> getErrorLiveData() {
        return ProfileRepository.INSTANCE.getErrorLiveData();
    }

    public final ProfileSelection getSelection() {
        return selection;
    }

    public final LiveData<DsApiUser> getUserLiveData() {
        return ProfileRepository.INSTANCE.getUserLiveData();
    }

    public final LiveData<DsApiProfile> getProfileLiveData() {
        return ProfileRepository.INSTANCE.getProfileLiveData();
    }

    public final LiveData<List<DsApiUserLeaderboardMember>> getLeaderboardsLiveData() {
        return LeaderBoardRepository.instance.getUserMembersLiveData();
    }

    public final boolean isLeaderboardCacheEmpty() {
        return LeaderBoardRepository.instance.isCacheEmpty();
    }

    public final void refreshCurrentUser() {
        ProfileRepository.INSTANCE.loadCurrentUser();
    }

    public final DsApiProfile getCachedProfile(long userId) {
        // Reads only what GetProfileTask has cached and does not start a load itself.
        return ProfileRepository.INSTANCE.getProfileCache().lookup(userId);
    }

    public final Map<Long, DsApiUserLeaderboardMember> getMemberLeaderboards(long userId) {
        return LeaderBoardRepository.instance.getUserMembers(userId);
    }

    public final void loadUser(long userId) {
        ProfileRepository.INSTANCE.loadUser(userId);
    }

    public final void loadProfile(long userId) {
        ProfileRepository.INSTANCE.loadProfile(userId);
    }

    public final List<DsApiLeaderboard> getSortedLeaderboards(final long userId) {
        // Sorting a copy leaves the repository's own list in its original order.
        List<DsApiLeaderboard> leaderboards = new ArrayList(LeaderBoardRepository.instance.getLeaderboards());
        Map userMembers = LeaderBoardRepository.instance.getUserMembers(userId);
        // Without member data for this user, the copy is returned unsorted in repository order.
        if (userMembers != null) {
            // Example: boards titled B (joined) and A (not joined) come out as B, A, while with
            // neither joined they come out as A, B.
            CollectionsKt.sortWith(leaderboards, new LeaderboardComparator(userId, userMembers));
        }
        return leaderboards;
    }

    public final LiveData<DsApiError> getLeaderboardError() {
        return LeaderBoardRepository.instance.getErrorLiveData();
    }

    public final void refreshLeaderboards(final Long userId) {
        LeaderBoardRepository.instance.refreshLeaderboards(userId);
    }
}
