/*
 * Stand-in for the maker's API library: the suggestions for a type-ahead query.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiTypeAhead {
  public List<DsApiTypeAheadResult> results;
}
