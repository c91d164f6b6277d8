/*
 * Stand-in for the maker's API library: a broadcast sent to the user.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.List;

public class DsApiBroadcastInfo {
  public long id;
  public List<DsApiPost> posts;
  public Date readConfirmationDate;
  public DsApiEnums.UserNotificationPriorityEnum priority;

  public DsApiEnums.UserNotificationPriorityEnum getPriority() {
    return priority;
  }
}
