/*
 * Stand-in for the maker's API library: the leaderboards a user is in.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiUserLeaderboards {
  public List<DsApiUserLeaderboardMember> leaderboards;
}
