/*
 * Stand-in for the maker's API library (com.garlevio.dsapi, served nowhere): the answer of an API call,
 * either a result or an error.
 */
package com.garlevio.dsapi.v1;

public class DsApiResponse<T> {
  public T result;
  public DsApiError error;
  public Exception exception;
  public boolean success;

  public DsApiResponse(T result) {
    this.result = result;
    this.success = true;
  }

  public DsApiResponse(DsApiError error) {
    this.error = error;
  }

  public DsApiResponse(DsApiError error, Exception exception) {
    this.error = error;
    this.exception = exception;
  }
}
