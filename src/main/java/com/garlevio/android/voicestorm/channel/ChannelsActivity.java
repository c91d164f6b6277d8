/*
 * Shows a checkbox for each channel cached in ChannelFilter whose resolved provider is among
 * BUNDLE_CHANNEL_TYPES, or for every channel when that extra is missing. Boxes whose ids are in
 * BUNDLE_SELECTED_CHANNEL_IDS start checked. The boxes and their channel ids are kept in two
 * parallel lists filled together. The Done button walks both lists and returns the checked ids
 * under the same key; leaving any other way sets no result.
 */
package com.garlevio.android.voicestorm.channel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the channels a share goes to among the user's channels (of the types in BUNDLE_CHANNEL_TYPES),
 * starting from BUNDLE_SELECTED_CHANNEL_IDS; Done hands the picked ones back under that key.
 */
public class ChannelsActivity extends BaseActivity {
  /**
   * Parallel to channelIds: both get one entry per shown channel, in the same order, so index i of
   * one matches index i of the other.
   */
  private final List<CheckBox> boxes = new ArrayList<>();
  private final List<Long> channelIds = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    List<String> types = getIntent().getStringArrayListExtra("BUNDLE_CHANNEL_TYPES");
    long[] selected = getIntent().getLongArrayExtra("BUNDLE_SELECTED_CHANNEL_IDS");
    LinearLayout list = new LinearLayout(this);
    list.setOrientation(LinearLayout.VERTICAL);
    int padding = DisplayUtils.dpToPx(this, 12);
    list.setPadding(padding, padding, padding, padding);
    for (DsApiUserChannel channel : ChannelFilter.getUserChannels()) {
      // The channel's provider is resolved before the case-insensitive match, so the type list is
      // compared with resolved names.
      if (types == null || ChannelUtils.containsChannel(types.toArray(new String[0]), PostHelper.resolveProviderName(channel.provider))) {
        CheckBox box = new CheckBox(this);
        box.setText(PostHelper.resolveProviderName(channel.provider));
        box.setCompoundDrawablesRelativeWithIntrinsicBounds(ChannelUtils.getIconRes(this, channel.provider, true), 0, 0, 0);
        // With no selected extra, no box starts checked.
        box.setChecked(selected != null && DisplayUtils.toList(selected).contains(channel.userChannelId));
        list.addView(box);
        boxes.add(box);
        channelIds.add(channel.userChannelId);
      }
    }
    Button done = new Button(this);
    done.setId(R.id.channels_done);
    done.setText(R.string.channels_done);
    done.setOnClickListener(v -> {
      List<Long> picked = new ArrayList<>();
      for (int i = 0; i < boxes.size(); i++) {
        if (boxes.get(i).isChecked()) {
          // Ids are returned in the order the channels are listed, not the order they were
          // checked.
          picked.add(channelIds.get(i));
        }
      }
      setResult(RESULT_OK, new Intent().putExtra("BUNDLE_SELECTED_CHANNEL_IDS", DisplayUtils.toArray(picked)));
      finish();
    });
    list.addView(done);
    // The list sits in a scroll view, so a long channel list and the Done button below it stay
    // reachable.
    ScrollView scroll = new ScrollView(this);
    scroll.addView(list);
    activityBinding.contentContainer.addView(scroll);
    finishSetup();
  }

  @Override
  protected int getTitleResId() {
    return R.string.channels_title;
  }
}
