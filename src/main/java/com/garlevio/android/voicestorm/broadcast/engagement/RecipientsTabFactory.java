/*
 * Builds the all-recipients tab with flag RECIPIENTS and total 0, since that tab shows a plain
 * count and no share of a total.
 */
package com.garlevio.android.voicestorm.broadcast.engagement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** The report tab of the broadcast's recipients. */
public class RecipientsTabFactory {
  public static Fragment newInstance(Bundle extras) {
    return EngagementListFragment.newInstance(extras, EngagementListFragment.RECIPIENTS, 0);
  }
}
