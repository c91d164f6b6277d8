/*
 * Stand-in for the maker's API library: the sections of a custom page.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiCustomPageSections {
  public String id;
  public List<DsApiCustomPageSection> sections;
  public String scriptExecutionToken;
}
