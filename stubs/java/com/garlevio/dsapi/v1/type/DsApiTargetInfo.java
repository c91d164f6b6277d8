/*
 * Stand-in for the maker's API library: a target (a node of a target tree).
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetInfo {
  public long id;
  public String name;
  public long definitionId;
  public ArrayList<DsApiTargetInfo> childTargets;
}
