/*
 * Stand-in for the maker's API library: the user's category subscriptions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiCategories {
  public List<DsApiCategory> categories;
  public boolean enableCategorySubscription;
  public long landingPageDefaultCategory;
}
