/*
 * Stand-in for the maker's API library: a short view of a user (name and picture).
 */
package com.garlevio.dsapi.v1.type;

import java.util.Map;

public class DsApiUserOverview {
  public long userId;
  public String displayName;
  public Map<String, DsApiImageInfo> profilePictureImages;
}
