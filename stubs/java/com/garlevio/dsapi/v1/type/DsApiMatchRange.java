/*
 * Stand-in for the maker's API library: a search match in a text, as a start and a length in
 * characters.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiMatchRange {
  public int start;
  public int length;
}
