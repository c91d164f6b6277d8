/*
 * Stand-in for the maker's API library: a user.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUser {
  public long userId;
  public String firstName;
  public String lastName;
}
