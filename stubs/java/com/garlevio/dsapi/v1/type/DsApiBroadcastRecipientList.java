/*
 * Stand-in for the maker's API library: one page of the recipients of a broadcast; next is the
 * offset of the next page (0 on the last).
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiBroadcastRecipientList {
  public long next;
  public long total;
  public List<DsApiUserOverview> recipients;
}
