/*
 * Static helpers that turn a DsApiPost into what the feed shows and into permission answers:
 * styled body and author text per provider, share-count and live-stream labels and colors,
 * attachment icons, reactions and share levels. Provider names go through resolveProviderName
 * first, so page and group channel types count as their base provider both in config lookups and
 * in the lower-case provider switches. The share checks build on each other: getShareLevel rates a
 * post 0 to 2, and isShareAllowed, canShareNow, canShareFully and getShareButtonVisibility all
 * need level 2 plus their own extra conditions. Many answers read global state from
 * ApiConfigManager and DsApiCurrentUser, so they follow the current config and login.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.channel.ChannelUtils;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiMatchRange;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostLinkInfo;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostHelper {
  /**
   * Maps page and group channel type names to their base provider name, so FacebookPage resolves
   * to Facebook and both LinkedIn variants resolve to LinkedIn; names not in the map pass through
   * unchanged.
   */
  protected static final Map<String, String> providerAliasMap = new HashMap();

  static {
    providerAliasMap.put(DsApiEnums.ChannelTypeEnum.FacebookPage.name(), DsApiEnums.ChannelTypeEnum.Facebook.name());
    providerAliasMap.put(DsApiEnums.ChannelTypeEnum.LinkedInPage.name(), DsApiEnums.ChannelTypeEnum.LinkedIn.name());
    providerAliasMap.put(DsApiEnums.ChannelTypeEnum.LinkedInGroup.name(), DsApiEnums.ChannelTypeEnum.LinkedIn.name());
  }

  @NonNull
  public static DsApiProviderReaction[] getProviderReactions(String provider) {
    // The configured provider is looked up under the resolved name, so a LinkedInGroup post gets
    // the LinkedIn reactions; each call returns a new array.
    DsApiProvider dsApiProvider = ApiConfigManager.getInstance().getProviders().get(resolveProviderName(provider));
    if (dsApiProvider != null)
      return dsApiProvider.reactions.toArray(new DsApiProviderReaction[dsApiProvider.reactions.size()]);
    // When no provider is configured under that name, a Twitter post borrows the TwitterNative
    // provider's reactions, but only while that channel type is enabled.
    if (ChannelUtils.isTwitterProvider(provider) && ChannelUtils.isChannelTypeEnabled(DsApiEnums.ChannelTypeEnum.TwitterNative)) {
      dsApiProvider = ApiConfigManager.getInstance().getProviders().get(DsApiEnums.ChannelTypeEnum.TwitterNative.name());
      return dsApiProvider.reactions.toArray(new DsApiProviderReaction[dsApiProvider.reactions.size()]);
    }
    // Any other unconfigured provider gets an empty array rather than null, matching the @NonNull
    // contract.
    return new DsApiProviderReaction[0];
  }

  @NonNull
  public static DsApiProviderReaction[] getPostReactions(Context context, DsApiPost dsApiPost) {
    // Reactions are offered only to a logged-in user, and only on a post that is sharable or is
    // not a social post; a non-sharable social post gets none.
    if ((dsApiPost.sharable || !dsApiPost.isSocialPost) && DsApiCurrentUser.getInstance().isLoggedIn())
      return getProviderReactions(dsApiPost.provider);
    else
      return new DsApiProviderReaction[0];
  }

  public static boolean isUserLikeable(DsApiPost dsApiPost) {
    return (dsApiPost.userLikeable);
  }

  public static boolean isUserShareable(DsApiPost dsApiPost) {
    return (dsApiPost.userShareable);
  }

  public static String resolveProviderName(String provider) {
    // Null or empty names are returned as they are, and so are names with no alias.
    if (!TextUtils.isEmpty(provider) && providerAliasMap.containsKey(provider))
      return providerAliasMap.get(provider);
    else
      return provider;
  }

  /**
   * Checks the name against ChannelUtils.SUPPORTED_SHARE_CHANNELS; it is the provider test that
   * isShareableToProvider uses.
   */
  public static boolean isSupportedProvider(@NonNull String provider) {
    return
      ChannelUtils.containsChannel(ChannelUtils.SUPPORTED_SHARE_CHANNELS, provider);
  }

  public static boolean isInApp(@NonNull String provider) {
    // The comparison ignores case, so "inapp" and "INAPP" both count as in-app.
    return "InApp".equalsIgnoreCase(provider);
  }

  public static boolean canCommentPosts() {
    return DsApiCurrentUser.getInstance().getPermissions().canCommentPosts;
  }

  public static boolean canLikePosts() {
    return DsApiCurrentUser.getInstance().getPermissions().canLikePosts;
  }

  /**
   * Holds the list built by the latest findMatchRanges call; each call replaces it with a new list
   * before filling it.
   */
  private static List<DsApiMatchRange> matchRanges;

  /**
   * Takes matches from the head of the list, so they must be sorted by start. It works on copies:
   * consumed matches are removed and later starts are shifted there, so the caller's ranges serve
   * again for the next text. Null or empty matches give an empty list.
   */
  public static List<DsApiMatchRange> findMatchRanges(CharSequence text, ArrayList<DsApiMatchRange> ranges) {
    matchRanges = new ArrayList<>();
    ArrayList<DsApiMatchRange> matches = new ArrayList<>();
    // A null ranges argument is iterated as an empty list, so the copies list ends up empty and
    // the loop over the text is skipped.
    for (DsApiMatchRange range : ranges != null ? ranges : new ArrayList<DsApiMatchRange>()) {
      DsApiMatchRange copy = new DsApiMatchRange();
      copy.start = range.start;
      copy.length = range.length;
      matches.add(copy);
    }
    if (matches != null && matches.size() > 0) {
      // Indexes run over UTF-16 chars, while match starts are moved forward below so that they
      // line up with those char indexes.
      char[] stringAsChars = text.toString().toCharArray();
      for (int i = 0; i < stringAsChars.length; i++) {
        Character character = stringAsChars[i];
        // Only the head match is compared; if its start is already behind i, it is never reached,
        // and every match after it is dropped too.
        DsApiMatchRange range = matches.get(0);
        // Example: text with an emoji surrogate pair at chars 0 and 1 and 'a' at char 2, one match
        // with start 1 and length 1. At i=0 the high surrogate moves start to 2, i=1 is not a
        // match, and at i=2 the match is taken with start 2.
        if (i == range.start) {
          matchRanges.add(range);
          matches.remove(range);
          // if all matches are cleared, return early
          if (matches.isEmpty()) {
            return matchRanges;
          }
          // Jumps to the last char of the match, so the loop's i++ resumes right after it;
          // surrogates inside a match do not shift the later starts.
          i = i + range.length - 1;
        } else if (isSurrogateOrVariation(character)) {
          for (DsApiMatchRange r : matches) {
            r.start++;
          }
        }
      }
    }
    return matchRanges;
  }

  private static boolean isSurrogateOrVariation(Character character) {
    // Only the high half of a surrogate pair matches, so each pair shifts starts once;
    // VARIATION_SELECTORS is the Unicode block U+FE00 to U+FE0F.
    return Character.isHighSurrogate(character) || Character.UnicodeBlock.of(character) == Character.UnicodeBlock.VARIATION_SELECTORS;
  }

  public static SpannableStringBuilder buildPostBody(DsApiPost post) {
    SpannableStringBuilder spannable = new SpannableStringBuilder();
    // Switching on a null String throws NullPointerException, so post.provider must not be null.
    // The name is matched in lower case; any other name falls through to the description
    // fallback.
    switch (resolveProviderName(post.provider).toLowerCase(Locale.ROOT)) {
      case "facebook":
      case "linkedin":
        // Facebook and LinkedIn show the post title, then the first link's title in bold, its
        // caption and its description in smaller text, each on a new line.
        SpannableString postTitle = new SpannableString(DisplayUtils.safeText(post.title));
        spannable.append(postTitle);

        if (post.links != null && !post.links.isEmpty()) {
          DsApiPostLinkInfo link = post.links.get(0);
          if (link != null) {
            if (!TextUtils.isEmpty(link.title)) {
              SpannableString title = new SpannableString(link.title);
              title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              title.setSpan(new ForegroundColorSpan(0xFF222222), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              // The newline is added even when the post title is empty, so a post with no title
              // and a link title starts with a blank line.
              spannable.append("\n").append(title);
            }
            if (!TextUtils.isEmpty(link.caption)) {
              SpannableString title = new SpannableString(link.caption);
              title.setSpan(new ForegroundColorSpan(0xFF3B5998), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              spannable.append("\n").append(title);
            }
            if (!TextUtils.isEmpty(link.description)) {
              SpannableString description = new SpannableString(link.description);
              description.setSpan(new ForegroundColorSpan(0xFF999999), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              description.setSpan(new RelativeSizeSpan(0.85f), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              spannable.append("\n").append(description);
            }
          }
        }
        break;
      // Twitter adds nothing here, so its body always comes from the description fallback below.
      case "twitter":
        break;
      case "youtube":
        // YouTube shows a bold title and the description below it, with the newline added even
        // when either part is empty.
        SpannableString title = new SpannableString(DisplayUtils.safeText(post.title));
        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString description = new SpannableString((DisplayUtils.safeText(post.description)));
        spannable.append(title).append("\n").append(description);
        break;
    }


    // Any case that produced no text, including unknown providers, falls back to the plain
    // description; for example, a Facebook post with an empty title and no links shows its
    // description.
    if (spannable.length() == 0) {
      spannable.append(new SpannableString(DisplayUtils.safeText(post.description)));
    }

    return spannable;
  }

  public static void bindShareCount(Context context, TextView shareCount, DsApiPost post) {
    // collapse the view when there are no shares
    bindShareCount(context, shareCount, post, true);
  }

  /**
   * Does nothing when the TextView is null; with updateVisibility false, an empty count leaves the
   * view INVISIBLE, so it keeps its space in the layout instead of collapsing.
   */
  public static void bindShareCount(Context context, TextView shareCount, DsApiPost post, boolean updateVisibility) {
    if (shareCount != null) {
      if (post.userShareInfo != null && post.userShareInfo.shareCount > 0) {
        int messageId;
        // Picks a string by count: 1 and 2 have their own wording, and 3 or more use the general
        // form; each gets the count and the relative time of the latest share.
        switch (post.userShareInfo.shareCount) {
          case 1:
            messageId =  R.string.post_shared_once;
            break;
          case 2:
            messageId =  R.string.post_shared_twice;
            break;
          default:
            messageId = R.string.post_shared_other;
            break;
        }

        Date time = post.userShareInfo.mostRecentShareDate;
        // Relative time is computed from the most recent share date in milliseconds.
        CharSequence shareTime = DateFormatter.formatRelativeTime(context, time.getTime());

        shareCount.setText(context.getString(messageId, post.userShareInfo.shareCount, shareTime));
        shareCount.setVisibility(View.VISIBLE);
        shareCount.setSelected(true);
      } else {
        shareCount.setText(null);
        if (updateVisibility) {
            shareCount.setVisibility(View.GONE);
        } else {
            shareCount.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  public static SpannableStringBuilder buildAuthorText(Context context, DsApiPost post) {
    SpannableStringBuilder spannable = new SpannableStringBuilder();
    // Facebook and LinkedIn show the first non-empty of the provider user name and the author name
    // in bold.
    switch (resolveProviderName(post.provider).toLowerCase(Locale.ROOT)) {
      case "facebook":
        String label = DisplayUtils.firstNonEmpty(new String[] {post.author.providerUserName, post.author.author});
        SpannableString authorName = new SpannableString(label);
        authorName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(authorName);
        break;
      case "linkedin":
        label = DisplayUtils.firstNonEmpty(new String[] {post.author.providerUserName, post.author.author});
        authorName = new SpannableString(label);
        authorName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(authorName);
        break;
      // Twitter shows the bold author name followed by a space and an italic, smaller,
      // minor-colored "@" handle when a provider user name is present.
      case "twitter":
        SpannableString title = new SpannableString(DisplayUtils.safeText(post.author.author));
        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(title);

        if (!TextUtils.isEmpty(post.author.providerUserName)) {
          String nickname = "@" + post.author.providerUserName;
          SpannableString spannableString = new SpannableString(nickname);
          spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannableString.setSpan(new RelativeSizeSpan(0.85f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          int color = ContextCompat.getColor(context, R.color.app_fg_minor);
          spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannable.append(" ").append(spannableString);
        }
        break;
      // YouTube shows only the bold author name.
      case "youtube":
        title = new SpannableString(DisplayUtils.safeText(post.author.author));
        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.append(title);
        break;
    }
    // Unknown providers, or cases that produced no text, fall back to the post title in bold.
    if (spannable.length() == 0) {
      SpannableString title = new SpannableString(DisplayUtils.safeText(post.title));
      title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.append(title);
    }

    return spannable;
  }

  public static boolean isUserCommentable(DsApiPost post) {
    return (post.userCommentable);
  }

  /**
   * Maps live-stream state to a color: scheduled (pending with a start date), completed and
   * disconnected use the translucent color; running, or pending with no start date, uses red;
   * posts that are not live streams get white.
   */
  public static int getLiveStreamColor(Context context, DsApiPost post) {
    if (post.isLiveStream) {
      DsApiEnums.LiveStreamStateEnum liveState = post.getLiveStreamState();
      // A null state is treated as Pending, so the start date alone decides between translucent
      // and red.
      if (liveState == null) liveState = DsApiEnums.LiveStreamStateEnum.Pending;
      switch (liveState) {
        case PreparingToRun:
        case Pending:
          if (post.eventStartDate != null) {
            return ContextCompat.getColor(context, R.color.translucent_bg);
          }
          return ContextCompat.getColor(context, R.color.red);
        case Running:
          return ContextCompat.getColor(context, R.color.red);
        case Completed:
        case Disconnected:
          return ContextCompat.getColor(context, R.color.translucent_bg);
      }
    }
    return Color.WHITE;
  }

  /**
   * Returns a badge string for scheduled, running or ended streams and null otherwise, including
   * for posts that are not live streams.
   */
  public static String getLiveStreamBadge(Context context, DsApiPost post) {
    if (post.isLiveStream) {
      DsApiEnums.LiveStreamStateEnum liveState = post.getLiveStreamState();
      if (liveState == null) liveState = DsApiEnums.LiveStreamStateEnum.Pending;
      switch (liveState) {
        case PreparingToRun:
        case Pending:
          if (post.eventStartDate != null) {
            return context.getString(R.string.event_stream_scheduled_badge);
          }
          // A pending stream with no start date has no badge.
          break;
        case Running:
          return context.getString(R.string.event_stream_live_badge);
        case Completed:
          return context.getString(R.string.event_stream_ended_badge);
        // A disconnected stream with a start date shows as scheduled again; without one it has no
        // badge.
        case Disconnected:
          if (post.eventStartDate != null) {
            return context.getString(R.string.event_stream_scheduled_badge);
          }
          break;
      }
    }
    return null;
  }

  /**
   * Gives the formatted start time for pending or disconnected streams that have a start date,
   * fixed strings for running and completed streams, and null in all other cases.
   */
  public static String getLiveStreamInfo(Context context, DsApiPost post) {
    if (post.isLiveStream) {
      DsApiEnums.LiveStreamStateEnum liveState = post.getLiveStreamState();
      if (liveState == null) liveState = DsApiEnums.LiveStreamStateEnum.Pending;
      switch (liveState) {
        case PreparingToRun:
        case Pending:
          if (post.eventStartDate != null) {
            return DateFormatter.EventTimeFormatter.format(context, post.eventStartDate);
          }
          break;
        case Running:
          return context.getString(R.string.post_event_stream_live);
        // A completed stream uses the post_event_stream_disconnected string, while a Disconnected
        // state shows the start time.
        case Completed:
          return context.getString(R.string.post_event_stream_disconnected);
        case Disconnected:
          if (post.eventStartDate != null) {
            return DateFormatter.EventTimeFormatter.format(context, post.eventStartDate);
          }
          break;
      }
    }

    return null;
  }

  /**
   * Maps known MIME types to their attachment icons.
   */
  public static final HashMap<String, Integer> mimeIconMap;

  static {
    // Keys are exact MIME strings and lookup is case-sensitive; some icons are shared, such as one
    // audio icon for "audio/mpeg" and "audio/mp3", and the legacy and OOXML Office types mapped to
    // the same doc, xls and ppt icons.
    mimeIconMap = new HashMap<>();
    mimeIconMap.put("image/png", R.drawable.ic_post_attch_png);
    mimeIconMap.put("image/gif", R.drawable.ic_post_attch_gif);
    mimeIconMap.put("image/jpeg", R.drawable.ic_post_attch_jpg);
    int audioIcon = R.drawable.ic_post_attch_mp3;
    mimeIconMap.put("audio/mpeg", audioIcon);
    mimeIconMap.put("audio/mp3", audioIcon);
    mimeIconMap.put("text/plain", R.drawable.ic_post_attch_txt);
    mimeIconMap.put("text/calendar", R.drawable.ic_post_attch_ics);
    mimeIconMap.put("application/pdf", R.drawable.ic_post_attch_adobe);
    int docIcon = R.drawable.ic_post_attch_doc;
    mimeIconMap.put("application/msword", docIcon);
    mimeIconMap.put("audio/vnd.dlna.adts", R.drawable.ic_post_attch_aac);
    mimeIconMap.put("application/postscript", R.drawable.ic_post_attch_ai);
    int psdIcon = R.drawable.ic_post_attch_psd;
    // "application/octet-stream" gets the same icon as Photoshop files.
    mimeIconMap.put("application/octet-stream", psdIcon);
    mimeIconMap.put("image/vnd.adobe.photoshop", psdIcon);

    int xlsIcon = R.drawable.ic_post_attch_xls;
    mimeIconMap.put("application/vnd.ms-excel", xlsIcon);
    int pptIcon = R.drawable.ic_post_attch_ppt;
    mimeIconMap.put("application/vnd.ms-powerpoint", pptIcon);

    // OOXML MIME Types
    mimeIconMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsIcon);
    mimeIconMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", docIcon);
    mimeIconMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", pptIcon);
  }

  @DrawableRes
  public static int getAttachmentIcon(DsApiDocumentInfo document) {
    String mime = document.mimeType;
    @DrawableRes int iconId;
    // A known MIME type wins; for example, "image/PNG" in upper case is not a key and falls
    // through to the URL or generic icon.
    if (!TextUtils.isEmpty(mime) && mimeIconMap.containsKey(mime)) {
      iconId = mimeIconMap.get(mime);
    } else {
      // Without a known MIME type, a document that has a URL gets the link icon, and anything else
      // gets the generic icon.
      if (!TextUtils.isEmpty(document.url)) {
        iconId = R.drawable.ic_post_attch_url;
      } else {
        iconId = R.drawable.ic_post_attch_generic;
      }
    }
    return iconId;
  }

  /**
   * Is sharing enabled at all?
   * Post must be user-shareable
   * Social posts are only shareable when the organization setting is on
   */
  public static int getShareLevel(@NonNull DsApiPost dsApiPost) {
    // Level 0: not user-shareable; level 1: a social post while the community setting
    // shareButtonSocialPosts is off; level 2: any other user-shareable post.
    if (isUserShareable(dsApiPost)) {
      if (dsApiPost.isSocialPost) {
        if (ApiConfigManager.getInstance().getCommunitySettings().shareButtonSocialPosts) {
          return 2;
        } else {
          return 1; // social posts without share button
        }
      } else {
        return 2; // non-social posts
      }
    } else {
      return 0; // not user shareable
    }
  }

  /**
   * Independent of the share level: it needs only the post's sharable flag and a provider in the
   * supported share channels.
   */
  public static boolean isShareableToProvider(@NonNull DsApiPost dsApiPost) {
    return dsApiPost.sharable && isSupportedProvider(dsApiPost.provider);
  }

  /**
   * Is sharing enabled at all?
   */
  public static boolean isShareAllowed(@NonNull DsApiPost dsApiPost) {
    return isAtLeastTwo(getShareLevel(dsApiPost));
  }

  /**
   * Can the user attempt to share this post?
   * The user must be logged in and sharing must be allowed for the post.
   */
  public static boolean canShareNow(DsApiPost dsApiPost) {
    // Adds the login check on top of the level-2 requirement from isShareAllowed.
    return DsApiCurrentUser.getInstance().isLoggedIn() &&
      isShareAllowed(dsApiPost);
  }

  /**
   * Can the user immediately share to all supported providers?
   */
  public static boolean canShareFully(DsApiPost dsApiPost) {
    // Needs the same two conditions as canShareNow: a logged-in user and a share level of 2.
    return DsApiCurrentUser.getInstance().isLoggedIn() &&
      isAtLeastTwo(getShareLevel(dsApiPost));
  }

  /**
   * True for level 2 or above; level 1 (a social post with the share button turned off) fails.
   */
  public static boolean isAtLeastTwo(int shareLevel) {
    return (2 <= shareLevel);
  }

  /**
   * Returns VISIBLE or GONE for the share button.
   */
  public static int getShareButtonVisibility(DsApiPost post, boolean pendingHidden) {
    int shareButtonVisibility;
    // The button shows only when full sharing is possible, and it is hidden again under the
    // enhanced sharing flow unless pendingHidden is true; for example, enhancedSharingFlow on and
    // pendingHidden false gives GONE.
    if (canShareFully(post)) {
      shareButtonVisibility = View.VISIBLE;
      if (!pendingHidden && ApiConfigManager.getInstance().getCommunitySettings().enhancedSharingFlow) {
        shareButtonVisibility = View.GONE;
      }
    } else {
      shareButtonVisibility = View.GONE;
    }
    return shareButtonVisibility;
  }

  public static boolean hasMultipleImages(DsApiPost dsApiPost) {
    // A gallery post with exactly one image returns false, as does any post of another type,
    // however many images it has.
    return dsApiPost.getPostType() == DsApiEnums.ArticleTypeEnum.Gallery &&
      dsApiPost.imageGallery != null && dsApiPost.imageGallery.size() > 1;
  }

  /** The title a post shows in full: its own, else (a shared link's post) its first link's. */
  public static String getTitle(Context context, DsApiPost post) {
    // The first link's title may itself be null or empty; it is returned as it is.
    if (TextUtils.isEmpty(post.title) && post.links != null && !post.links.isEmpty()) {
      return post.links.get(0).title;
    }
    return post.title;
  }

  /** The post has a link of its own to pass on. */
  public static boolean hasShareableLink(DsApiPost dsApiPost) {
    return !TextUtils.isEmpty(dsApiPost.cleanPermaLink);
  }

  public static boolean hasShareCount(DsApiPost dsApiPost) {
    DsApiPostUserShareInfo postUserShareInfo = dsApiPost.userShareInfo;
    // The user's own share info is checked first; if it has no positive count, the post-wide
    // statistics decide, so a user count of 0 with a statistics count of 5 still returns true.
    if (postUserShareInfo != null && postUserShareInfo.shareCount > 0) {
      return true;
    } else {
      DsApiPostStatistics postStatistics = dsApiPost.statistics;
      return postStatistics != null && 0L < postStatistics.shareCount;
    }
  }
}
