/*
 * Keeps one static copy of the user's channels, replaced whole by setUserChannels after each load
 * and shared by every screen in the process. getSelectableChannels filters that copy for a post by
 * provider name, ignoring case. getChannelTypes lists the enum types a user may choose. Both
 * respect the post's allowedChannelTypes through isChannelTypeAllowed.
 */
package com.garlevio.android.voicestorm.channel;

import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which of the user's channels (as last loaded) a post may go to. A reaction goes to the post's own
 * network. A share goes to any channel, unless the post lists the channel types it may be shared to.
 */
public class ChannelFilter {
  /**
   * Starts empty, so lookups made before the first load find no channels.
   */
  private static List<DsApiUserChannel> userChannels = new ArrayList<>();

  public static void setUserChannels(List<DsApiUserChannel> channels) {
    // Copies the list, so later changes to the caller's list do not reach the cache.
    userChannels = new ArrayList<>(channels);
  }

  public static List<DsApiUserChannel> getUserChannels() {
    // Returns the cached list itself, not a copy.
    return userChannels;
  }

  public static Set<DsApiUserChannel> toSet(List<DsApiUserChannel> channels) {
    // Keeps the list's order and drops duplicates as DsApiUserChannel's equals defines them.
    return new LinkedHashSet<>(channels);
  }

  /** The channels for a reaction, or for a share (only those of shareType, unless it is null). */
  public static List<DsApiUserChannel> getSelectableChannels(DsApiPost post, boolean isReaction, String shareType) {
    List<DsApiUserChannel> channels = new ArrayList<>();
    for (DsApiUserChannel channel : userChannels) {
      // A reaction considers only the post's own resolved provider and ignores
      // allowedChannelTypes. A share needs the channel to match shareType, when one is given, and
      // to be allowed by the post. For example, a share with shareType "twitter" of a post
      // restricted to LinkedIn yields nothing.
      if (isReaction ? channel.provider.equalsIgnoreCase(PostHelper.resolveProviderName(post.provider))
          : (shareType == null || channel.provider.equalsIgnoreCase(shareType)) && isChannelTypeAllowed(post, channel.provider)) {
        channels.add(channel);
      }
    }
    return channels;
  }

  /** The channel types the user may pick or connect for the post (the sharing apps not counted). */
  public static ArrayList<String> getChannelTypes(DsApiPost post, boolean isReaction) {
    ArrayList<String> types = new ArrayList<>();
    if (isReaction) {
      types.add(PostHelper.resolveProviderName(post.provider));
      return types;
    }
    for (DsApiEnums.ChannelTypeEnum type : DsApiEnums.ChannelTypeEnum.values()) {
      // None and every type whose name ends in Native, such as FacebookNative and TwitterNative,
      // are never offered.
      if (type != DsApiEnums.ChannelTypeEnum.None && !type.name().endsWith("Native") && isChannelTypeAllowed(post, type.name())) {
        types.add(type.name());
      }
    }
    return types;
  }

  public static boolean hasChannelRestrictions(DsApiPost post) {
    // A null list and an empty list both mean no restriction.
    return post.allowedChannelTypes != null && !post.allowedChannelTypes.isEmpty();
  }

  public static boolean isChannelTypeAllowed(DsApiPost post, String channelType) {
    // The allowed types are matched against channelType ignoring case.
    return !hasChannelRestrictions(post) || ChannelUtils.containsChannel(post.allowedChannelTypes.toArray(new String[0]), channelType);
  }
}
