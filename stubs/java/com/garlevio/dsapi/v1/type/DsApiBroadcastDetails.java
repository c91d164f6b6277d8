/*
 * Stand-in for the maker's API library: a broadcast as its manager report shows it.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiBroadcastDetails {
  public long id;
  public String headline;
  public DsApiBroadcastRecipientSummary recipients;
  public boolean readConfirmationRequested;
  public List<DsApiPost> posts;
}
