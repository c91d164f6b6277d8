/*
 * Binds the leaderboard screen. The constructor looks up the refresh layout, the ranking list and
 * the views for the user's own rank. setAdapter attaches an adapter to the list and also remembers
 * it for getAdapter. This class never writes the own-rank views; they are exposed only as public
 * fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardRankFragment;

/** The binding of layout/fragment_leaderboard. */
public abstract class FragmentLeaderboardBinding extends BaseBinding {
  public final SwipeRefreshLayout swipeRefresh;
  public final RecyclerView leaderboardList;
  public final View leaderboardMyRank;
  public final TextView leaderboardMyRankName;
  public final TextView leaderboardMyRankLastUpdate;
  private LeaderboardRankFragment.LeaderboardAdapter adapter;

  protected FragmentLeaderboardBinding(DataBindingComponent component, View root) {
    super(component, root);
    swipeRefresh = root.findViewById(R.id.swipe_refresh);
    leaderboardList = root.findViewById(R.id.leaderboard_list);
    leaderboardMyRank = root.findViewById(R.id.leaderboard_my_rank);
    leaderboardMyRankName = root.findViewById(R.id.leaderboard_my_rank_name);
    leaderboardMyRankLastUpdate = root.findViewById(R.id.leaderboard_my_rank_last_update);
  }

  /**
   * When parent is given, it supplies the root's layout params, and attachToParent also adds the
   * root to it. When parent is null, attachToParent has no effect.
   */
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_leaderboard, parent, attachToParent);
  }

  /** The list's adapter (the ranking rows). */
  public void setAdapter(@Nullable LeaderboardRankFragment.LeaderboardAdapter adapter) {
    // The adapter is kept in a field because leaderboardList is public. If the list's adapter is
    // set directly, getAdapter still returns this one. Passing null detaches the list's adapter.
    this.adapter = adapter;
    leaderboardList.setAdapter(adapter);
  }

  @Nullable
  public LeaderboardRankFragment.LeaderboardAdapter getAdapter() {
    return adapter;
  }
}
