/*
 * Stand-in for the maker's API library: one page of the ranking of a leaderboard; next is the
 * next page (0 on the last).
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiLeaderboardRanking {
  public ArrayList<DsApiLeaderboardUser> rankings;
  public int next;
}
