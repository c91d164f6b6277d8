/*
 * Stand-in for the maker's API library: one notification setting of the user; category is
 * "Email" or "Mobile".
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserNotificationPreference {
  public String id;
  public String displayName;
  public String description;
  public String category;
  public boolean enabled;
}
