/*
 * Orders leaderboards so that boards whose ids are keys in the given member map come first. Boards
 * within each group are then ordered by title in natural, case-sensitive String order.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.leaderboard.LeaderBoardRepository;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;

import java.util.Comparator;
import java.util.Map;

final class LeaderboardComparator implements Comparator<DsApiLeaderboard> {
    final long userId;
    final Map members;

    @Override
    public final int compare(DsApiLeaderboard lhs, DsApiLeaderboard rhs) {
        // The repository is queried again on every comparison, and when it returns null for this
        // user, only titles decide the order even though a map was passed in.
        if (LeaderBoardRepository.instance.getUserMembers(userId) != null) {
            // The arguments are swapped (rhs first), so true sorts before false and joined boards
            // lead.
            int locallyJoined = Boolean.compare(members.containsKey(rhs.leaderboardId), members.containsKey(lhs.leaderboardId));
            if (locallyJoined != 0) {
                return locallyJoined;
            }
        }
        String lhsTitle = lhs.title;
        String rhsTitle = rhs.title;
        return lhsTitle.compareTo(rhsTitle);
    }

    LeaderboardComparator(long userId, Map members) {
        this.userId = userId;
        this.members = members;
    }
}
