/*
 * Stand-in for the maker's API library: a custom link of the community (menu or quick link).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCustomLink {
  public int sortOrder;
  public String title;
  public String url;
}
