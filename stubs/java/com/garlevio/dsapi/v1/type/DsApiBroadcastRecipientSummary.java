/*
 * Stand-in for the maker's API library: the recipient counts of a broadcast in its details.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiBroadcastRecipientSummary {
  public long total;
}
