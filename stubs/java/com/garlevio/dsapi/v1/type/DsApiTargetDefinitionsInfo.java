/*
 * Stand-in for the maker's API library: the community's target definitions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiTargetDefinitionsInfo {
  public List<DsApiTargetDefinitionInfo> definitions;
}
