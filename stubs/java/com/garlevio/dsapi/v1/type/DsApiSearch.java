/*
 * Stand-in for the maker's API library: one page of search results.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiSearch {
  public List<DsApiSearchResult> results;
}
