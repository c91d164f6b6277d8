/*
 * Stand-in for the maker's API library: the author of a post as its provider names it.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostAuthor {
  public String author;
  public String providerUserName;
}
