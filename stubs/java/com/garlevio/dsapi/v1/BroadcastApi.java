/*
 * Stand-in for the maker's API library: the app's API calls, answered from the store (DsApiStore).
 * Reads return copies; writes change the store, so later reads return the change.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public final class BroadcastApi {
  private BroadcastApi() {}

  // --- core ---

  // --- feed (posts, categories, search, bookmarks, view and media events, surveys in the feed) ---

  // --- full post and sharing ---

  // --- discussions ---

  // --- profile and divisions ---

  // --- leaderboards ---

  /** The community's leaderboards, by id. */
  public static DsApiResponse<DsApiLeaderboardList> getLeaderboards() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiLeaderboardList list = new DsApiLeaderboardList();
      list.leaderboards = new LinkedHashMap<>();
      for (DsApiLeaderboard leaderboard : store.leaderboards) {
        list.leaderboards.put(leaderboard.leaderboardId, DsApiStore.copy(leaderboard, DsApiLeaderboard.class));
      }
      return new DsApiResponse<>(list);
    }
  }

  /**
   * One page of a leaderboard's ranking in rank order: up to count entries from the cursor (the
   * position in the ranking, 0 for the start); next is the cursor of the following page, 0 after
   * the last. The app passes 1 as options, which the stand-in does not use.
   */
  public static DsApiResponse<DsApiLeaderboardRanking> getLeaderboardRankings(long leaderboardId, Integer cursor, int count,
      int options, DsApiEnums.LeaderboardSortModeEnum sortMode) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiLeaderboardUser> ranked = store.leaderboardRankings.get(leaderboardId);
      if (ranked == null) {
        return new DsApiResponse<>(new DsApiError("NotFound", "There is no such leaderboard."));
      }
      ranked = new ArrayList<>(ranked);
      ranked.sort(Comparator.comparingLong(entry -> entry.rank));
      int start = Math.min(cursor == null ? 0 : cursor, ranked.size());
      int end = Math.min(start + count, ranked.size());
      DsApiLeaderboardRanking page = new DsApiLeaderboardRanking();
      page.rankings = new ArrayList<>();
      for (DsApiLeaderboardUser entry : ranked.subList(start, end)) {
        DsApiLeaderboardUser copy = DsApiStore.copy(entry, DsApiLeaderboardUser.class);
        copy.user = DsApiStore.copy(store.findUser(entry.user.id), DsApiUser.class);
        page.rankings.add(copy);
      }
      page.next = end < ranked.size() ? end : 0;
      return new DsApiResponse<>(page);
    }
  }

  /** The leaderboards the user is ranked in. */
  public static DsApiResponse<DsApiUserLeaderboards> getUserRankings(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserLeaderboards result = new DsApiUserLeaderboards();
      result.leaderboards = new ArrayList<>();
      for (DsApiLeaderboard leaderboard : store.leaderboards) {
        for (DsApiLeaderboardUser entry : store.leaderboardRankings.getOrDefault(leaderboard.leaderboardId, new ArrayList<>())) {
          if (entry.user.id == userId) {
            DsApiUserLeaderboardMember member = new DsApiUserLeaderboardMember();
            member.leaderboardId = leaderboard.leaderboardId;
            result.leaderboards.add(member);
            break;
          }
        }
      }
      return new DsApiResponse<>(result);
    }
  }

  // --- broadcasts ---

  // --- directory, notifications, settings, compliance ---

  // --- surveys ---
}
