/*
 * Stand-in for the maker's API library: the newsletter a broadcast notification points to.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiBroadcastNewsletter {
  public String newsletterId;
}
