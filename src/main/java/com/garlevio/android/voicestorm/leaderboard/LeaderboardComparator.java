/*
 * Orders leaderboards for one user by membership and then by title. The membership step applies
 * only while the repository holds memberships for userId; otherwise titles alone decide.
 */
package com.garlevio.android.voicestorm.leaderboard;

import com.garlevio.dsapi.v1.type.DsApiLeaderboard;

import java.util.Comparator;
import java.util.Map;

final class LeaderboardComparator implements Comparator<DsApiLeaderboard> {
    final long userId;
    final Map userMembers;

    LeaderboardComparator(long userId, Map userMembers) {
        this.userId = userId;
        this.userMembers = userMembers;
    }

    // Leaderboards the user belongs to come first, then ordered by title.
    @Override
    public final int compare(DsApiLeaderboard lhs, DsApiLeaderboard rhs) {
        if (LeaderBoardRepository.instance.getUserMembers(this.userId) != null) {
            // rhs is passed first, so a member (true) compares lower and sorts ahead of a
            // non-member.
            int compare = Boolean.compare(this.userMembers.containsKey(Long.valueOf(rhs.leaderboardId)), this.userMembers.containsKey(Long.valueOf(lhs.leaderboardId)));
            if (compare != 0) {
                return compare;
            }
        }
        return lhs.title.compareTo(rhs.title);
    }
}
