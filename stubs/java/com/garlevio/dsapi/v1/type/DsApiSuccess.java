/*
 * Stand-in for the maker's API library: the answer of a call that returns nothing but success.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSuccess {
}
