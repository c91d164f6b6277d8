/*
 * Stand-in for the maker's API library: an error answer, with its code and message.
 */
package com.garlevio.dsapi.v1;

public class DsApiError {
  public String code;
  public String message;

  public DsApiError() {
  }

  public DsApiError(String code) {
    this.code = code;
  }

  public DsApiError(String code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public String toString() {
    return message != null ? code + ": " + message : String.valueOf(code);
  }
}
