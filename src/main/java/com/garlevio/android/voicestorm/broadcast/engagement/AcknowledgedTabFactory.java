/*
 * Builds the acknowledged tab: an EngagementListFragment with flag ACKNOWLEDGED, where total is
 * the denominator of the count it shows.
 */
package com.garlevio.android.voicestorm.broadcast.engagement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** The report tab of the recipients who acknowledged the broadcast, of the total recipients. */
public class AcknowledgedTabFactory {
  public static Fragment newInstance(Bundle extras, long total) {
    return EngagementListFragment.newInstance(extras, EngagementListFragment.ACKNOWLEDGED, total);
  }
}
