/*
 * Holds one custom page's list of sections, as given to the constructor, for the listeners of
 * CustomPageViewModel.
 */
package com.garlevio.android.voicestorm.custompage;

import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;

import java.util.List;

/**
 * A loaded custom page, as ContentCache and the feed hand them on by page id: its sections.
 */
public class CustomPageData {
  public final List<DsApiCustomPageSection> sections;

  public CustomPageData(List<DsApiCustomPageSection> sections) {
    this.sections = sections;
  }
}
