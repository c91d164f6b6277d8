/*
 * Stand-in for the maker's API library: a user's phone number.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPhoneNumber {
  public String primaryNumber;
}
