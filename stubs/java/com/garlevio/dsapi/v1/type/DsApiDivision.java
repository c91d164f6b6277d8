/*
 * Stand-in for the maker's API library: a division (a part of the organisation) the user can
 * belong to.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiDivision {
  public long divisionId;
  public String name;
  public boolean memberHidden;
}
