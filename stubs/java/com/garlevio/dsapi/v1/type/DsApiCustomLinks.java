/*
 * Stand-in for the maker's API library: the community's custom links.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiCustomLinks {
  public List<DsApiCustomLink> menu;
  public List<DsApiCustomLink> quickLinks;
}
