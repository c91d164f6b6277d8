/*
 * Builds the shared-post tab: an EngagementListFragment with flag SHARED_POST, where total is the
 * denominator of its count.
 */
package com.garlevio.android.voicestorm.broadcast.engagement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** The report tab of the recipients who shared the broadcast's post, of the total recipients. */
public class SharedPostTabFactory {
  public static Fragment newInstance(Bundle extras, long total) {
    return EngagementListFragment.newInstance(extras, EngagementListFragment.SHARED_POST, total);
  }
}
