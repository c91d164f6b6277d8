/*
 * Binds one ranked row. The constructor finds the container, rank, name and points views.
 * setLeaderboardUser writes only the rank text, and setViewModel just stores the view model for
 * getViewModel. The name and points views are public fields and are not written here.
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

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardViewModel;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;

/** The binding of layout/item_leaderboard. */
public abstract class ItemLeaderboardBinding extends BaseBinding {
  public final View leaderboardContainer;
  public final TextView leaderboardRank;
  public final TextView leaderboardUsername;
  public final TextView leaderboardPoints;
  private DsApiLeaderboardUser leaderboardUser;
  private LeaderboardViewModel viewModel;

  /**
   * The lookups run once; an id absent from the layout leaves its field null.
   */
  protected ItemLeaderboardBinding(DataBindingComponent component, View root) {
    super(component, root);
    leaderboardContainer = root.findViewById(R.id.leaderboard_container);
    leaderboardRank = root.findViewById(R.id.leaderboard_rank);
    leaderboardUsername = root.findViewById(R.id.leaderboard_username);
    leaderboardPoints = root.findViewById(R.id.leaderboard_points);
  }

  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_leaderboard, parent, attachToParent);
  }

  /** The ranked user of the row: shows the rank. */
  public void setLeaderboardUser(@Nullable DsApiLeaderboardUser leaderboardUser) {
    this.leaderboardUser = leaderboardUser;
    // The rank gets a '#' prefix, so rank 3 shows "#3". A null user sets null text, which the
    // TextView shows as empty.
    leaderboardRank.setText(leaderboardUser == null ? null : "#" + leaderboardUser.rank);
  }

  @Nullable
  public DsApiLeaderboardUser getLeaderboardUser() {
    return leaderboardUser;
  }

  public void setViewModel(@Nullable LeaderboardViewModel viewModel) {
    // Only stored, for getViewModel.
    this.viewModel = viewModel;
  }

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return viewModel;
  }
}
