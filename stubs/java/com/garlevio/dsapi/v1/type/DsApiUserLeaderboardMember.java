/*
 * Stand-in for the maker's API library: the user's place in one leaderboard.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserLeaderboardMember {
  public long leaderboardId;
}
