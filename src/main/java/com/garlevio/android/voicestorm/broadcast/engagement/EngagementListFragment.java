/*
 * One recipient list of a broadcast's report, chosen by the flag in its arguments. onCreateView
 * turns that flag into a four-entry Boolean array with one true entry, or none for RECIPIENTS. The
 * same array keys the ContentCache lookup, the BroadcastDetailsLoader request and the cache store.
 * showRecipients fills the adapter's list and the count line: a plural count for all recipients,
 * or else the count, the total and a whole-number percentage.
 */
package com.garlevio.android.voicestorm.broadcast.engagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.BroadcastDetailsLoader;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a broadcast's report: its recipients, or those who viewed it, acknowledged it, shared
 * its post or viewed its post, with their count (of all recipients, except on the recipients tab).
 */
public class EngagementListFragment extends BaseStatusFragment {
  /** The flag set true among the recipient flags (viewed, acknowledged, shared post, viewed post); -1: all recipients. */
  static final int RECIPIENTS = -1;
  /**
   * Each value is an index into the flags array and a position in the API's argument order, so the
   * four must stay 0 to 3.
   */
  static final int VIEWED = 0;
  static final int ACKNOWLEDGED = 1;
  static final int SHARED_POST = 2;
  static final int VIEWED_POST = 3;
  /**
   * Argument keys that newInstance adds next to the caller's extras.
   */
  private static final String ARG_FLAG = "EngagementFlag";
  private static final String ARG_TOTAL = "EngagementTotal";

  private final List<DsApiUserOverview> users = new ArrayList<>();
  private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_report_recipients, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ((TextView) holder.itemView.findViewById(R.id.broadcast_report_recipient_name)).setText(users.get(position).displayName);
    }

    @Override
    public int getItemCount() {
      return users.size();
    }
  };
  private long broadcastId;
  /**
   * An entry set to true filters on that condition, and a null entry leaves it open; the array is
   * rebuilt in every onCreateView.
   */
  private Boolean[] flags;

  static EngagementListFragment newInstance(Bundle extras, int flag, long total) {
    // Copies the caller's extras, which carry the broadcast id, so each tab gets its own Bundle to
    // add the flag and total to.
    Bundle args = new Bundle(extras);
    args.putInt(ARG_FLAG, flag);
    args.putLong(ARG_TOTAL, total);
    EngagementListFragment fragment = new EngagementListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setContentLayout(R.layout.fragment_manager_broadcast_report_stats);
    RecyclerView list = (RecyclerView) findView(R.id.broadcast_report_recipients);
    getBaseActivity().setupRecyclerView(list, null);
    list.setAdapter(adapter);
    broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId");
    flags = new Boolean[4];
    // Only a flag from 0 to 3 is stored; RECIPIENTS leaves all four entries null, which asks for
    // every recipient.
    if (getArgs().getInt(ARG_FLAG) != RECIPIENTS) {
      flags[getArgs().getInt(ARG_FLAG)] = true;
    }
    DsApiBroadcastRecipientList recipients = ContentCache.getBroadcastRecipients(broadcastId, flags[0], flags[1], flags[2], flags[3]);
    if (recipients == null) {
      showMessage(getString(R.string.progress_bar_loading), true);
      fetchRecipients();
    } else {
      showRecipients(recipients);
    }
    return getContentView();
  }

  @Override
  public void onRefresh() {
    fetchRecipients();
  }

  @CallbackKeep
  private void fetchRecipients() {
    // Uses the activity's fragment manager, so a tab hosted as a child fragment, as the report
    // adds it, still finds or adds the single loader there rather than one inside its parent.
    BroadcastDetailsLoader.getInstance(requireActivity().getSupportFragmentManager()).fetchRecipients(broadcastId, flags, createCallback("onRecipients"));
  }

  @CallbackKeep
  private void onRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
    if (ApiResponses.isSuccess(response)) {
      // Stored under the same four flags it was looked up with.
      ContentCache.cacheBroadcastRecipients(broadcastId, flags[0], flags[1], flags[2], flags[3], response.result);
      showRecipients(response.result);
    } else {
      showMessage(null, false);
      handleError(true, null, createCallback("fetchRecipients"), response.error);
    }
  }

  private void showRecipients(DsApiBroadcastRecipientList recipients) {
    users.clear();
    users.addAll(recipients.recipients);
    adapter.notifyDataSetChanged();
    // The total comes from the factory and is 0 on the recipients tab, where the plural is chosen
    // by the count cast to int. Elsewhere, 12 of 40 gives 100 * 12 / 40 = 30 percent, rounded down
    // by long division, and a total of 0 shows 0 instead of dividing by zero.
    long total = getArgs().getLong(ARG_TOTAL);
    ((TextView) findView(R.id.broadcast_report_count)).setText(getArgs().getInt(ARG_FLAG) == RECIPIENTS
        ? getResources().getQuantityString(R.plurals.manager_broadcast_report_recipient_count, (int) recipients.total, recipients.total)
        : getString(R.string.manager_broadcast_report_count_of_total, recipients.total, total, total > 0 ? 100 * recipients.total / total : 0));
    showMessage(null, false);
  }
}
