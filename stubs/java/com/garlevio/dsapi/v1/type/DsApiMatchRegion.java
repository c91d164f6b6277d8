/*
 * Stand-in for the maker's API library: the search matches in one field of a post.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiMatchRegion {
  public ArrayList<DsApiMatchRange> ranges;
}
