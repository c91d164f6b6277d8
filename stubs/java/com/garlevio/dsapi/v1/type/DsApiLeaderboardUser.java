/*
 * Stand-in for the maker's API library: a user in a leaderboard ranking.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLeaderboardUser {
  public DsApiUser user;
  public long rank;
  public long points;
}
