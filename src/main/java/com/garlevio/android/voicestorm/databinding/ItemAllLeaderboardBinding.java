/*
 * Binds one row of the list of all leaderboards. Each setter stores its value for the getter and
 * updates the row at once, so the setters can run in any order. The leaderboard sets the title and
 * the root's tag, the membership toggles the mark, and the handler receives taps on the whole row.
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
import com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;

/** The binding of layout/item_all_leaderboard. */
public abstract class ItemAllLeaderboardBinding extends BaseBinding {
  public final TextView leaderboardTitle;
  public final View leaderboardMember;
  private DsApiUserLeaderboardMember member;
  private DsApiLeaderboard leaderboard;
  private LeaderboardFragment handler;

  protected ItemAllLeaderboardBinding(DataBindingComponent component, View root) {
    super(component, root);
    leaderboardTitle = root.findViewById(R.id.leaderboard_title);
    leaderboardMember = root.findViewById(R.id.leaderboard_member);
  }

  public static ItemAllLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_all_leaderboard, parent, attachToParent);
  }

  /** The user's membership of the row's leaderboard (null when not a member): shows the mark. */
  public void setMember(@Nullable DsApiUserLeaderboardMember member) {
    this.member = member;
    // GONE rather than INVISIBLE, so a row without a membership reserves no space for the mark.
    leaderboardMember.setVisibility(member != null ? View.VISIBLE : View.GONE);
  }

  @Nullable
  public DsApiUserLeaderboardMember getMember() {
    return member;
  }

  /** The row's leaderboard: its title, and its id as the row's tag (read by the click handler). */
  public void setLeaderboard(@Nullable DsApiLeaderboard leaderboard) {
    this.leaderboard = leaderboard;
    leaderboardTitle.setText(leaderboard == null ? null : leaderboard.title);
    // The id becomes the tag of the root, which is the same view the click listener is set on, so
    // the handler receives the tagged view. Passing null clears the tag of a recycled row.
    getRoot().setTag(leaderboard == null ? null : leaderboard.leaderboardId);
  }

  @Nullable
  public DsApiLeaderboard getLeaderboard() {
    return leaderboard;
  }

  /** A tap on the row goes to handler.onLeaderboardClick. */
  public void setHandler(@Nullable LeaderboardFragment handler) {
    this.handler = handler;
    // The ternary keeps the bound method reference from being built on a null handler, which would
    // throw a NullPointerException. A null handler instead removes the listener.
    getRoot().setOnClickListener(handler == null ? null : handler::onLeaderboardClick);
  }

  @Nullable
  public LeaderboardFragment getHandler() {
    return handler;
  }
}
