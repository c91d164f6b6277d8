/*
 * Shows the report of the broadcast whose id is in the arguments. Details come from ContentCache
 * or, if absent, from BroadcastDetailsLoader; onDetails then caches and shows them, or passes the
 * error to handleError with fetchDetails as the retry. showDetails sets the headline and adds the
 * recipients tab once. The statistics button starts ManagerBroadcastReportStatsActivity with the
 * same arguments.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.engagement.RecipientsTabFactory;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;

/** The report of one of the manager's broadcasts: its headline and recipients, and the way to its statistics. */
public class ManagerBroadcastReportFragment extends BaseStatusFragment {
  public static final String TAG = ManagerBroadcastReportFragment.class.getName();

  private long broadcastId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setContentLayout(R.layout.fragment_manager_broadcast_report);
    // Read before any fetch uses it; a missing extra gives 0.
    broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId");
    // The whole argument Bundle is forwarded, so the statistics screen gets the broadcast id under
    // the same key.
    findView(R.id.manager_broadcast_report_statistics).setOnClickListener(v ->
        startActivity(new Intent(getContext(), ManagerBroadcastReportStatsActivity.class).putExtras(getArgs())));
    DsApiBroadcastDetails details = ContentCache.getBroadcastDetails(broadcastId);
    if (details == null) {
      showMessage(getString(R.string.progress_bar_loading), true);
      fetchDetails();
    } else {
      showDetails(details);
    }
    return getContentView();
  }

  @CallbackKeep
  private void fetchDetails() {
    BroadcastDetailsLoader.getInstance(getFragmentManager()).fetchDetails(broadcastId, createCallback("onDetails"));
  }

  @CallbackKeep
  private void onDetails(DsApiResponse<DsApiBroadcastDetails> response) {
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cacheBroadcastDetails(response.result);
      showDetails(response.result);
    } else {
      showMessage(null, false);
      handleError(true, null, createCallback("fetchDetails"), response.error);
    }
  }

  private void showDetails(DsApiBroadcastDetails details) {
    ((TextView) findView(R.id.manager_broadcast_report_headline)).setText(DisplayUtils.formatText(details.headline));
    // The tab is added only once, because showDetails runs again after a retry and the child
    // fragment manager restores the tab on recreation; adding it again would stack a second one.
    if (getChildFragmentManager().findFragmentById(R.id.manager_broadcast_report_recipients) == null) {
      getChildFragmentManager().beginTransaction()
          .add(R.id.manager_broadcast_report_recipients, RecipientsTabFactory.newInstance(getArgs()))
          .commit();
    }
    // Clears the loading message, whether the details came from the cache or the network.
    showMessage(null, false);
  }
}
