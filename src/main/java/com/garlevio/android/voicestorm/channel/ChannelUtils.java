package com.garlevio.android.voicestorm.channel;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.type.DsApiEnums;

/**
 * Rules about social channels, by provider name (a channel type's name, in any case).
 */
public class ChannelUtils {
  /** The providers whose posts can be shared back to their own channel. */
  public static final String[] SUPPORTED_SHARE_CHANNELS = {
      DsApiEnums.ChannelTypeEnum.Facebook.name(), DsApiEnums.ChannelTypeEnum.FacebookPage.name(),
      DsApiEnums.ChannelTypeEnum.LinkedIn.name(), DsApiEnums.ChannelTypeEnum.LinkedInPage.name(),
      DsApiEnums.ChannelTypeEnum.LinkedInGroup.name(), DsApiEnums.ChannelTypeEnum.Twitter.name(),
      DsApiEnums.ChannelTypeEnum.TwitterNative.name()};

  public static boolean containsChannel(String[] channels, String provider) {
    for (String channel : channels) {
      if (channel.equalsIgnoreCase(provider)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isTwitterProvider(String provider) {
    return containsChannel(new String[] {DsApiEnums.ChannelTypeEnum.Twitter.name(),
        DsApiEnums.ChannelTypeEnum.TwitterNative.name()}, provider);
  }

  public static boolean isFacebook(String provider) {
    return containsChannel(new String[] {DsApiEnums.ChannelTypeEnum.Facebook.name(),
        DsApiEnums.ChannelTypeEnum.FacebookPage.name(), DsApiEnums.ChannelTypeEnum.FacebookNative.name()}, provider);
  }

  private static boolean isLinkedIn(String provider) {
    return provider != null && provider.toLowerCase().startsWith("linkedin");
  }

  /** A channel type is enabled when the community configures it as a provider. */
  public static boolean isChannelTypeEnabled(DsApiEnums.ChannelTypeEnum channelType) {
    return ApiConfigManager.getInstance().getProviders().containsKey(channelType.name());
  }

  /** A tweet carries its link in its text; the other channels show a link apart, as a preview. */
  public static boolean showsLinkInline(String provider) {
    return isTwitterProvider(provider);
  }

  /** The channel's icon; a plain one when the channel is not enabled. */
  @DrawableRes
  public static int getIconRes(Context context, String provider, boolean enabled) {
    if (!enabled) {
      return R.drawable.channel_disabled;
    }
    return isTwitterProvider(provider) ? R.drawable.channel_twitter
        : isFacebook(provider) ? R.drawable.channel_facebook
        : isLinkedIn(provider) ? R.drawable.channel_linkedin : R.drawable.channel_other;
  }
}
