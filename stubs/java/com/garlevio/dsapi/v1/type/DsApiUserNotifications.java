/*
 * Stand-in for the maker's API library: one page of the user's notifications.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiUserNotifications {
  public List<DsApiUserNotification> notifications;
  public DsApiCursors cursors;
}
