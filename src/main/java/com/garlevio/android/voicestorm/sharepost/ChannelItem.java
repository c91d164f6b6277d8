/*
 * One channel's view in the share composer, paired with an ObservableBoolean selection flag. The
 * view is inflated but not attached, and any tap on it goes to the fragment's channel list
 * handler. applyProvider sets the selection, the dimming and providerMatch together, and
 * isProviderMatch reports its last result.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.channel.ChannelUtils;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

/**
 * A selected channel's chip in the share composer: its network's icon and name. For a reaction only
 * the channels on the post's own network stay selected (applyProvider); the others are dimmed.
 */
public class ChannelItem {
  public final View view;
  public final DsApiUserChannel channel;
  /**
   * Starts true, so every channel counts as selected until applyProvider runs.
   */
  public final ObservableBoolean selected = new ObservableBoolean(true);
  /**
   * False until applyProvider runs, so isProviderMatch is false for an item never given a
   * provider.
   */
  private boolean providerMatch;

  public ChannelItem(SharePostFragment fragment, ViewGroup parent, DsApiUserChannel channel) {
    this.channel = channel;
    // Inflated without attaching, so the caller adds view to its parent.
    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_horizontal, parent, false);
    ((ImageView) view.findViewById(R.id.channel_icon)).setImageResource(ChannelUtils.getIconRes(parent.getContext(), channel.provider, true));
    ((TextView) view.findViewById(R.id.channel_name)).setText(PostHelper.resolveProviderName(channel.provider));
    view.setOnClickListener(v -> fragment.onClickChannelList());
  }

  /** The network a reaction goes to: the channel stays selected only when it is on it. */
  public void applyProvider(String providerType) {
    // Case-insensitive, so "twitter" matches "TWITTER". A null providerType matches nothing and
    // deselects every channel.
    providerMatch = channel.provider.equalsIgnoreCase(providerType);
    selected.set(providerMatch);
    view.setAlpha(providerMatch ? 1f : 0.4f);
  }

  public boolean isProviderMatch() {
    return providerMatch;
  }
}
