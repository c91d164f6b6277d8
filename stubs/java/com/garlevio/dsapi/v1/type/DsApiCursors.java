/*
 * Stand-in for the maker's API library: the cursors around a page of a list (0 when there is
 * nothing more on that side).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCursors {
  public long beforeId;
  public long afterId;
}
