/*
 * Stand-in for the maker's API library: a community, as the community call returns it.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCommunity {
  public DsApiCommunityInfo info;
}
