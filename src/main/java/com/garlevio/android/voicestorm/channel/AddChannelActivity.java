/*
 * Builds a vertical list of connect buttons, one for each account type in the intent's
 * BUNDLE_CHANNEL_TYPES or, without that extra, each type ChannelFilter allows for an unrestricted
 * post. A tap queues a background ApiJob that adds the channel and then reloads the user's
 * channels into ChannelFilter, so later pickers see the new one. On success the registered
 * onAddChannel targets get a message and the new id. That id then comes back as a one-element long
 * array, and the screen closes. On failure the error is handled and the screen stays open.
 */
package com.garlevio.android.voicestorm.channel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.List;

/**
 * Connects an account of one of the networks in BUNDLE_CHANNEL_TYPES (any, without it) as a new sharing channel. The
 * screens that listen (onAddChannel) hear of it, and the new channel's id comes back under
 * BUNDLE_CHANNELS_ADDED.
 */
public class AddChannelActivity extends BaseActivity {
  private static final String TAG = AddChannelActivity.class.getName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returning here skips the whole layout when the launch state says the activity is exiting.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    LinearLayout list = new LinearLayout(this);
    list.setOrientation(LinearLayout.VERTICAL);
    int padding = DisplayUtils.dpToPx(this, 12);
    list.setPadding(padding, padding, padding, padding);
    List<String> types = getIntent().getStringArrayListExtra("BUNDLE_CHANNEL_TYPES");
    if (types == null) {
      // no post's restrictions given: every network
      types = ChannelFilter.getChannelTypes(new DsApiPost(), false);
    }
    for (String type : types) {
      // page and group channel types connect through their network's account
      if (type.equals(PostHelper.resolveProviderName(type))) {
        Button connect = new Button(this);
        connect.setText(getString(R.string.add_channel_connect, networkName(type)));
        connect.setCompoundDrawablesRelativeWithIntrinsicBounds(ChannelUtils.getIconRes(this, type, true), 0, 0, 0);
        // The lambda captures this iteration's type, so each button connects its own network.
        connect.setOnClickListener(v -> connect(type));
        list.addView(connect);
      }
    }
    activityBinding.contentContainer.addView(list);
    finishSetup();
  }

  /** The name of the type's network, with a kind of account set apart after it (InstagramBusiness: Instagram Business). */
  private static String networkName(String type) {
    // Takes the first enum network whose name is a strict prefix of the type. An exact match such
    // as Facebook falls through and comes back unchanged, and LinkedInGroup gives "LinkedIn
    // Group". When several names are prefixes, enum order decides.
    for (DsApiEnums.ChannelTypeEnum network : DsApiEnums.ChannelTypeEnum.values()) {
      if (type.length() > network.name().length() && type.startsWith(network.name())) {
        return network.name() + " " + type.substring(network.name().length());
      }
    }
    return type;
  }

  @Override
  protected int getTitleResId() {
    return R.string.add_channel_title;
  }

  private void connect(String type) {
    // The user id is read on the calling thread before the job is queued, and the job captures it.
    long userId = DsApiCurrentUser.getInstance().getUserId();
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiUserChannel>(TAG) {
      @Override
      public DsApiResponse<DsApiUserChannel> fetchResponse() {
        DsApiResponse<DsApiUserChannel> added = BroadcastApi.addUserChannel(userId, type);
        // The channel list is fetched even when the add failed. It replaces ChannelFilter's cache
        // only when a result came back, so an error leaves the old list in place.
        DsApiResponse<List<DsApiUserChannel>> channels = BroadcastApi.getUserChannels(userId);
        if (channels.result != null) {
          ChannelFilter.setUserChannels(channels.result);
        }
        // The job returns the add's response rather than the list, so getResult in onSuccess is
        // the added channel.
        return added;
      }

      @Override
      protected void onSuccess() {
        long channelId = getResult().userChannelId;
        // Listeners hear of the new channel before the result is set and the screen finishes.
        TargetCallback.invokeRegistered("onAddChannel", true, getString(R.string.add_channel_added, networkName(type)), channelId);
        setResult(RESULT_OK, new Intent().putExtra("BUNDLE_CHANNELS_ADDED", new long[] {channelId}));
        finish();
      }

      @Override
      protected void onFailure() {
        handleError(true, null, null, getResponse().error);
      }
    });
  }
}
