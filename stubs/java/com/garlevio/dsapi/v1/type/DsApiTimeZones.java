/*
 * Stand-in for the maker's API library: the time zones a user can pick.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiTimeZones {
  public List<DsApiTimeZone> timeZones;
}
