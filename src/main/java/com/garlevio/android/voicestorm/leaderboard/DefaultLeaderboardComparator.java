/*
 * Orders leaderboards by title using String.compareTo, which compares UTF-16 code units, so "Zeta"
 * sorts before "alpha". The comparator holds no state, so the single INSTANCE is shared.
 */
package com.garlevio.android.voicestorm.leaderboard;

import com.garlevio.dsapi.v1.type.DsApiLeaderboard;

import java.util.Comparator;

/**
 * The leaderboards' order when no user's memberships count: by title (case-sensitive, as
 * LeaderboardComparator orders the rest).
 */
final class DefaultLeaderboardComparator implements Comparator<DsApiLeaderboard> {
    static final DefaultLeaderboardComparator INSTANCE = new DefaultLeaderboardComparator();

    @Override
    public int compare(DsApiLeaderboard lhs, DsApiLeaderboard rhs) {
        // Both titles must be non-null, or this throws a NullPointerException.
        return lhs.title.compareTo(rhs.title);
    }
}
