/*
 * Stand-in for the maker's API library: a time zone; offset is its UTC offset as text (such as
 * "+01:00").
 */
package com.garlevio.dsapi.v1.type;

public class DsApiTimeZone {
  public String id;
  public String fullName;
  public String offset;
}
