/*
 * Stand-in for the maker's API library: a sphere (a network the user can sign in to).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAuthGetSphere {
  public long id;
}
