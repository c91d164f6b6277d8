/*
 * Stand-in for the maker's API library: a target definition (a kind of target group the user
 * picks from), with its tree of targets.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetDefinitionInfo {
  public long id;
  public String name;
  public ArrayList<DsApiTargetInfo> childTargets;
  public boolean getUserConfirmation;
  public boolean selectionRequired;
  public boolean allowMultipleSelections;
}
