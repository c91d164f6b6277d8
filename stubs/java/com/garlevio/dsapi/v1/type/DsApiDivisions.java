/*
 * Stand-in for the maker's API library: the community's divisions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiDivisions {
  public List<DsApiDivision> divisions;
}
