/*
 * Builds the viewed-post tab: an EngagementListFragment with flag VIEWED_POST, where total is the
 * denominator of its count.
 */
package com.garlevio.android.voicestorm.broadcast.engagement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** The report tab of the recipients who viewed the broadcast's post, of the total recipients. */
public class ViewedPostTabFactory {
  public static Fragment newInstance(Bundle extras, long total) {
    return EngagementListFragment.newInstance(extras, EngagementListFragment.VIEWED_POST, total);
  }
}
