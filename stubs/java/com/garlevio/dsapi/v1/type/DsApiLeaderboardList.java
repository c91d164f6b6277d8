/*
 * Stand-in for the maker's API library: the community's leaderboards, by id.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Map;

public class DsApiLeaderboardList {
  public Map<Long, DsApiLeaderboard> leaderboards;
}
