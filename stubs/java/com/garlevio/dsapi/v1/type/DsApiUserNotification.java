/*
 * Stand-in for the maker's API library: a notification of the user (grouped: it can stand for
 * several notifications).
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.List;

public class DsApiUserNotification {
  public List<Long> notificationIds;
  public DsApiEnums.NotificationEventType notificationType;
  public DsApiEnums.UserNotificationPriorityEnum priority;
  public DsApiNotificationBroadcast broadcast;
  public boolean readConfirmationRequested;
  public Date readConfirmationDate;
  public Date groupedReadDate;

  public DsApiEnums.NotificationEventType getNotificationType() {
    return notificationType;
  }

  public DsApiEnums.UserNotificationPriorityEnum getPriority() {
    return priority;
  }
}
