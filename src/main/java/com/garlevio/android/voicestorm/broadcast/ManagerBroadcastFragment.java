/*
 * Lists the current user's broadcasts in a RecyclerView backed by a list field that showBroadcasts
 * replaces whole. onCreateView takes the list from ContentCache unless it is stale; otherwise it
 * shows a loading message and asks BroadcastDetailsLoader. The callback onBroadcasts, reached by
 * name, caches and shows a successful result, or passes the error to handleError with
 * fetchBroadcasts as the retry. Pull-to-refresh always refetches, and tapping a row opens the
 * report screen with that broadcast's id in the extras.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;

import java.util.ArrayList;
import java.util.List;

/** The broadcasts the manager sent, newest first; a row opens the broadcast's report. */
public class ManagerBroadcastFragment extends BaseStatusFragment {
  public static final String TAG = ManagerBroadcastFragment.class.getName();

  /**
   * The adapter reads only this list, so every change to it must be followed by a notify call, as
   * showBroadcasts does.
   */
  private final List<DsApiBroadcastInfo> broadcasts = new ArrayList<>();
  private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Uses an anonymous ViewHolder subclass because ViewHolder is abstract; binding looks the
      // views up by id every time.
      return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_broadcast, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // Every row sets both the headline and the date, so a recycled row keeps nothing from the
      // broadcast it showed before.
      DsApiBroadcastInfo broadcast = broadcasts.get(position);
      TextView headline = holder.itemView.findViewById(R.id.manager_broadcast_headline);
      headline.setText(DisplayUtils.formatText(broadcast.headline));
      // The priority icon is placed at the start of the headline, which is the right side in
      // right-to-left layouts.
      headline.setCompoundDrawablesRelativeWithIntrinsicBounds(DisplayUtils.getPriorityIcon(getContext(), broadcast.getPriority()), null, null, null);
      ((TextView) holder.itemView.findViewById(R.id.manager_broadcast_date)).setText(
          broadcast.sentDate == null ? null : DateFormatter.formatDate(getContext(), broadcast.sentDate.getTime()));
    }

    @Override
    public int getItemCount() {
      return broadcasts.size();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setContentLayout(R.layout.fragment_manager_broadcast);
    RecyclerView list = (RecyclerView) findView(R.id.manager_broadcast_list);
    getBaseActivity().setupRecyclerView(list, null);
    list.setAdapter(adapter);
    // The broadcast id goes under the same extra key that the report fragment reads, and the list
    // is indexed when the click happens.
    RecyclerItemClickHelper.attach(list).setOnItemClickListener((recyclerView, position, view) ->
        ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ManagerBroadcastReport,
            BundleBuilder.create().putLong("com.garlevio.android.voicestorm.BroadcastId", broadcasts.get(position).id).build()));
    // A stale cache shows the loading message and fetches; otherwise the cached list is shown at
    // once and no request is made until a refresh.
    if (ContentCache.isBroadcastInfosStale()) {
      showMessage(getString(R.string.progress_bar_loading), true);
      fetchBroadcasts();
    } else {
      showBroadcasts(ContentCache.getBroadcastInfos());
    }
    return getContentView();
  }

  @Override
  public void onRefresh() {
    fetchBroadcasts();
  }

  /**
   * createCallback names this method as a string for the retry, so renaming it breaks that link.
   */
  @CallbackKeep
  private void fetchBroadcasts() {
    BroadcastDetailsLoader.getInstance(getFragmentManager()).fetchManagerBroadcasts(createCallback("onBroadcasts"));
  }

  @CallbackKeep
  private void onBroadcasts(DsApiResponse<List<DsApiBroadcastInfo>> response) {
    if (ApiResponses.isSuccess(response)) {
      // Cached before showing, so the next onCreateView can skip the request.
      ContentCache.setBroadcastInfos(response.result);
      showBroadcasts(response.result);
    } else {
      // Clears the loading state, then lets handleError offer fetchBroadcasts as the action to
      // retry.
      showMessage(null, false);
      handleError(true, null, createCallback("fetchBroadcasts"), response.error);
    }
  }

  private void showBroadcasts(List<DsApiBroadcastInfo> infos) {
    broadcasts.clear();
    broadcasts.addAll(infos);
    adapter.notifyDataSetChanged();
    // An empty result shows the empty message instead of a blank list, and a non-empty one clears
    // any message.
    showMessage(broadcasts.isEmpty() ? getString(R.string.manager_broadcast_empty) : null, false);
  }
}
