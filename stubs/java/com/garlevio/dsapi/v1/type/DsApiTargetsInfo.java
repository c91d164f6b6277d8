/*
 * Stand-in for the maker's API library: the targets a user belongs to.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiTargetsInfo {
  public List<DsApiTargetInfo> targets;
}
