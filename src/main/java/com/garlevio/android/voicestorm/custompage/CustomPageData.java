package com.garlevio.android.voicestorm.custompage;

/**
 * A loaded custom page, as ContentCache and the feed hand them on by page id. What it holds is set
 * by the code that loads the pages.
 */
public class CustomPageData {
}
