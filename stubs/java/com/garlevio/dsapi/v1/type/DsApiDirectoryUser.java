/*
 * Stand-in for the maker's API library: a user as the user directory lists it.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;
import java.util.Map;

public class DsApiDirectoryUser {
  public long userId;
  public String firstName;
  public String lastName;
  public String email;
  public List<DsApiIUserDetails> details;
  public Map<String, DsApiImageInfo> profilePictureImages;
}
