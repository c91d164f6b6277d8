/*
 * Stand-in for the maker's API library: one section of a custom page.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCustomPageSection {
}
