/*
 * Stand-in for the maker's API library: a post found by a search, with where the search matched
 * it (by MatchTypeEnum name).
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiSearchResult {
  public DsApiPost post;
  public HashMap<String, DsApiMatchRegion> matches;
}
