/*
 * Stand-in for the maker's API library: a leaderboard.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiLeaderboard {
  public long leaderboardId;
  public String title;
  public Date modifiedDate;
  public Date userRanksLastUpdateDate;
}
