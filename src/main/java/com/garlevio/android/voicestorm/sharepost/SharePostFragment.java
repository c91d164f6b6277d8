/*
 * Builds a screen where the user either shares a post to chosen user channels, now or on a
 * schedule, or sends a single provider reaction such as a like or comment. onCreateView reads the
 * arguments and picks the starting channel ids. loadUserChannels then fills userChannelsById,
 * which setSelectedChannels uses to build the channel rows and to switch between the share and
 * reaction layouts. The share button leads through a bottom sheet to scheduleShare and
 * ShareActions, whose named callback onShareComplete finishes the activity; reactions go through
 * submitReaction to onReactionComplete. Channel pickers return through onActivityResult, which
 * reloads the map before reselecting, because selection lookups only see channels already in
 * userChannelsById.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.PostDisplayHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ScheduleDialog;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.channel.BaseChannelFragment;
import com.garlevio.android.voicestorm.channel.ChannelFilter;
import com.garlevio.android.voicestorm.channel.ChannelUtils;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.databinding.ChannelRowBinding;
import com.garlevio.android.voicestorm.databinding.ShareViewBinding;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.auth.DsApiAccess;
import com.garlevio.dsapi.v1.prefs.PreferenceFlags;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class SharePostFragment extends BaseChannelFragment implements MessageDialogFragment.ConfirmDialogListener, BaseActivity.KeyboardListener {
  public static final String fragmentTag = SharePostFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * Set by updateChannelIcons to record which icon groups the current selection contains.
   * setupSuggestedTexts reads them to decide which targets get suggestions, and getChannelIconView
   * reads them to place the add tooltip.
   */
  public boolean hasFacebookSelected;
  public boolean hasOtherSelected;
  public boolean hasTwitterSelected;
  private ShareViewBinding binding;
  private Button shareButton;
  private DsApiPost post;
  private DsApiEnums.ProviderReactionTypeEnum reactionType;
  private String shareType;
  private DsApiEnums.UserActivityReasonEnum reason;
  /**
   * Present only when the arguments hold the key; sent to ShareActions as a decimal string or
   * null.
   */
  private Long activityId;
  private String reactionDisplayText;
  /**
   * Character limit of the matching reaction from onCreateView. It stays 0 when no reaction
   * matches, and configureReactionInput treats 0 as no text needed, so the button is enabled even
   * with an empty box.
   */
  private int reactionMaxChars;
  private Map<Long, DsApiUserChannel> userChannelsById;
  private List<ChannelItem> channelItems;
  /**
   * Requested channel ids, restored from saved state or taken from sharingDefault channels. It may
   * include ids absent from userChannelsById, which setSelectedChannels skips, and it is written
   * back to the saved state bundle.
   */
  private long[] selectedChannelIds;
  /**
   * Channel id reported by onAddChannel. Zero means none, in which case the request code 3 result
   * finishes the activity; onLoadData reselects exactly this one id.
   */
  private long preselectedChannelId;
  /**
   * Built by setupSuggestedTexts, which only runs in share mode, in the order Twitter, Facebook,
   * other. It stays null in reaction mode, a case getActiveInput checks for.
   */
  private List<ShareTarget> shareTargets;
  private ShareTarget twitterTarget;
  private ShareTarget facebookTarget;
  private ShareTarget otherTarget;
  /**
   * Built by showTooltips and dismissed by hideTooltipRunnable; null until a tooltip has been
   * built.
   */
  private SimpleTooltip switchTooltip;
  private SimpleTooltip addTooltip;
  /**
   * Filled by updateOptionVisibility before any canShareOn check reads it; those checks read the
   * map directly.
   */
  private Map<DsApiEnums.ChannelTypeEnum, DsApiOtherSharingOptionConfig> otherSharingOptions;
  /**
   * Counts icon groups rather than channels: each Twitter item adds one, Facebook adds one in
   * total, and all remaining providers together add one. Example: two Twitter channels and one
   * LinkedIn channel give 3.
   */
  private int selectedChannelCount = 0;

  public SharePostFragment() {
    hasTwitterSelected = false;
    hasFacebookSelected = false;
    hasOtherSelected = false;
  }

  /**
   * Measures the share label with the button's own typeface and size, then lowers the size one
   * pixel at a time until the text fits. The available width is the button's minimum width less
   * the drawable padding and, when a left compound drawable exists, that drawable's intrinsic and
   * minimum widths. It runs through shareButton.post in onCreateView.
   */
  private void shrinkTitleToFit() {
    Paint paint = new Paint();
    Rect bounds = new Rect();

    paint.setTypeface(shareButton.getTypeface());
    float textSize = shareButton.getTextSize();
    paint.setTextSize(textSize);
    String text = getString(R.string.post_share);
    paint.getTextBounds(text, 0, text.length(), bounds);

    Drawable[] drawables = shareButton.getCompoundDrawables();
    float maxTextWidth;
    if (drawables[0] != null) {
      maxTextWidth = shareButton.getMinWidth() - shareButton.getCompoundDrawablePadding()
          - drawables[0].getIntrinsicWidth() - drawables[0].getMinimumWidth();
    } else {
      maxTextWidth = shareButton.getMinWidth() - shareButton.getCompoundDrawablePadding();
    }

    while (bounds.width() > maxTextWidth) {
      textSize = textSize - 1;
      paint.setTextSize(textSize);
      paint.getTextBounds(text, 0, text.length(), bounds);
    }
    // getTextSize reports pixels, so the result is applied with COMPLEX_UNIT_PX; passing it as sp
    // would scale it a second time.
    shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  /**
   * Item ids 1, 2 and 3 are the ones onBottomSheetBuild switches on, and the callback is found by
   * the name "onBottomSheetBuild", so both must change together.
   */
  private void showShareSheet() {
    BottomSheetBuilder.Builder builder = BottomSheetBuilder.builder();
    builder.setTitle(R.string.share_post_dialog_title);
    builder.addItem(R.string.schedule_share_now, 1);
    builder.addItem(R.string.schedule_share_auto, 2);
    builder.addItem(R.string.schedule_share_custom, 3);
    builder.setCallback(createCallback("onBottomSheetBuild"));
    builder.show(getFragmentManager());
  }

  /**
   * Filter 0 takes every selected channel, and the set removes duplicates. With no selected
   * channels it returns quietly without showing progress. The reaction type is bound into the
   * callback, so onReactionComplete receives it ahead of the response.
   */
  private void submitReaction() {
    Set<DsApiUserChannel> channels = ChannelFilter.toSet(getChannelsForFilter(0));
    if (!channels.isEmpty()) {
      // only comment and share reactions carry text
      String text = reactionType == DsApiEnums.ProviderReactionTypeEnum.Comment || reactionType == DsApiEnums.ProviderReactionTypeEnum.Share ? binding.reactionText.getText().toString().trim() : null;
      long networkId = DsApiAccess.from(getActivity()).getSession().getNetworkId();
      showProgress();
      FragmentCallback callback = createCallback("onReactionComplete").withArgs(reactionType);
      ShareActions.get(getFragmentManager())
          .react(post.postId,
              reactionType,
              networkId,
              new ArrayList<>(channels),
              text,
              reason,
              activityId != null ? Long.toString(activityId) : null,
              callback);
    }
  }

  /**
   * Rebuilds the map from scratch on every call, keyed by userChannelId, so a repeated id keeps
   * the last entry; a null list leaves an empty map. Unlike the starting selection in onCreateView
   * it passes no share type, so the map holds all selectable channels for this mode.
   */
  private void loadUserChannels() {
    userChannelsById = new HashMap<>();
    List<DsApiUserChannel> shareSelectableChannels = ChannelFilter.getSelectableChannels(post, reactionType != null, null);
    if (shareSelectableChannels != null) {
      for (DsApiUserChannel channel : shareSelectableChannels) {
        userChannelsById.put(channel.userChannelId, channel);
      }
    }
  }

  /**
   * Prefers the text box of whichever share target has focus. Otherwise it falls back to the
   * reaction box when the reaction layout is showing, and to the other-channels box when it is
   * not, so onActivityTouchEvent has a box to test even when no target is focused.
   */
  @NonNull
  private EditText getActiveInput() {
    if (shareTargets != null) {
      for (ShareTarget target : shareTargets) {
        if (target.isFocused()) {
          return target.getEditText();
        }
      }
    }
    return binding.reactionLayout.getVisibility() == View.VISIBLE ? binding.reactionText : binding.otherShareText;
  }

  /**
   * Re-indexes the other-sharing config first, because the isTwitterNativeEnabled and canShareOn
   * checks below read otherSharingOptions. The whole row is hidden when no option is visible, and
   * the activity layout is refreshed only when the row is shown.
   */
  private void updateOptionVisibility() {
    otherSharingOptions = indexOtherOptions(ApiConfigManager.getInstance().getOtherSharingOptions());
    binding.twitterOption.setVisibility(isTwitterNativeEnabled(post) ? View.VISIBLE : View.GONE);
    binding.linkedInOption.setVisibility(canShareOnLinkedIn(post) ? View.VISIBLE : View.GONE);
    binding.facebookOption.setVisibility(canShareOnFacebook(post) ? View.VISIBLE : View.GONE);
    binding.xingOption.setVisibility(canShareOnXing(post) ? View.VISIBLE : View.GONE);
    binding.emailOption.setVisibility(canShareByEmail(post) ? View.VISIBLE : View.GONE);
    binding.copyLinkOption.setVisibility(canShareLinks(post) ? View.VISIBLE : View.GONE);
    binding.moreOption.setVisibility(canShareNatively(post) ? View.VISIBLE : View.GONE);
    boolean anyOptionVisible = ViewUtils.hasVisibleChildren(binding.otherOptions, new Integer[0]);
    binding.otherOptionsLayout.setVisibility(anyOptionVisible ? View.VISIBLE : View.GONE);
    if (anyOptionVisible) {
      getBaseActivity().updateLayout();
    }
  }

  /**
   * Like reactions show the post title as read-only text with no hint or cursor; other reactions
   * get a hint and an editable cursor. The button takes the reaction's display text and drops its
   * compound icons, since resource id 0 means none.
   */
  private void configureReactionInput() {
    if (reactionType == DsApiEnums.ProviderReactionTypeEnum.Like) {
      binding.reactionText.setText(post != null ? post.title : null);
      binding.reactionText.setEnabled(false);
      binding.reactionText.setHint(null);
      binding.reactionText.setCursorVisible(false);
      binding.reactionText.setFocusable(false);
    } else {
      binding.reactionText.setHint(getString(R.string.help_text_reaction));
      binding.reactionText.setCursorVisible(true);
      binding.reactionText.setFocusable(true);
    }
    shareButton.setText(reactionDisplayText);
    shareButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    binding.setIsTwitter(ChannelUtils.isTwitterProvider(post.provider));

    // Except for a Share reaction on a Twitter post, the button is enabled when there is no
    // character limit or some text exists. Example: a Comment with limit 280 and an empty box
    // leaves it disabled. setSelectedChannels sets the enabled state again after this call.
    if (!(reactionType == DsApiEnums.ProviderReactionTypeEnum.Share && ChannelUtils.isTwitterProvider(post.provider))) {
      shareButton.setEnabled(reactionMaxChars == 0 || binding.reactionText.getText().length() != 0);
    }
    // The character counter tracks the reaction box only for Twitter posts when the reaction is
    // not a Like.
    if (ChannelUtils.isTwitterProvider(post.provider) && !(reactionType != null && reactionType == DsApiEnums.ProviderReactionTypeEnum.Like)) {
      binding.twitterCounter.bindInput(binding.reactionText);
      binding.twitterCounter.setVisibility(View.VISIBLE);
    } else {
      binding.twitterCounter.setVisibility(View.GONE);
    }
  }

  /**
   * Recreates the three targets on every share-mode selection change. When the config value is
   * missing or Disabled, every target gets no suggestions. Otherwise each selected group gets its
   * list and default text, Twitter using the short variants, and EnabledAllExceptFacebook clears
   * the Facebook target even when it is selected.
   */
  private void setupSuggestedTexts() {
    shareTargets = new ArrayList<>();

    twitterTarget = ShareTarget.create(binding, "TWITTER");
    shareTargets.add(twitterTarget);
    facebookTarget = ShareTarget.create(binding, "FACEBOOK");
    shareTargets.add(facebookTarget);
    otherTarget = ShareTarget.create(binding, "OTHER");
    shareTargets.add(otherTarget);
    DsApiEnums.EnableSuggestedShareTextEnum enableSuggestedShareTextEnum = ApiConfigManager.getInstance().getConfig().getEnableSuggestedShareText();
    if (enableSuggestedShareTextEnum == null || enableSuggestedShareTextEnum == DsApiEnums.EnableSuggestedShareTextEnum.Disabled) {
      for (ShareTarget shareTarget : shareTargets) {
        shareTarget.setSuggestedTexts(null, null);
      }
    } else {
      if (hasTwitterSelected) {
        twitterTarget.setSuggestedTexts(post.shortSuggestedShareTextList, post.shortSuggestedShareText);
      }
      if (hasOtherSelected) {
        otherTarget.setSuggestedTexts(post.suggestedShareTextList, post.suggestedShareText);
      }
      if (enableSuggestedShareTextEnum == DsApiEnums.EnableSuggestedShareTextEnum.EnabledAllExceptFacebook) {
        facebookTarget.setSuggestedTexts(null, null);
      } else if (hasFacebookSelected) {
        facebookTarget.setSuggestedTexts(post.suggestedShareTextList, post.suggestedShareText);
      }
    }
    binding.twitterCounter.bindInput(binding.twitterShareText);
    // The flag passed is true only when the short suggestion list has more than one entry; the
    // callback shows the tooltips.
    twitterTarget.setSuggestionButton(post.shortSuggestedShareTextList.size() > 1, () -> showTooltips());
    binding.facebookShareText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluated on each edit: the flag is true when several suggestions exist or when the
        // text no longer equals the default suggestion. Example: one suggestion "Read this" with
        // the text edited to "Read" gives true.
        if (post.suggestedShareText != null
            && post.suggestedShareTextList != null
            && !post.suggestedShareTextList.isEmpty()) {
          facebookTarget.setSuggestionButton(post.suggestedShareTextList.size() > 1 || !post.suggestedShareText.equals(binding.facebookShareText.getText().toString()), () -> showTooltips());
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Strips any background-colour highlight spans from the text after each edit.
        DisplayUtils.removeSpans(editable, BackgroundColorSpan.class);
      }
    });
    facebookTarget.setSuggestionButton(post.suggestedShareTextList.size() > 1, () -> showTooltips());
    binding.otherShareText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (post.suggestedShareText != null
            && post.suggestedShareTextList != null
            && !post.suggestedShareTextList.isEmpty()) {
          // Same rule as the Facebook watcher, applied to the other-channels text.
          otherTarget.setSuggestionButton(post.suggestedShareTextList.size() > 1 || !post.suggestedShareText.equals(binding.otherShareText.getText().toString()), () -> showTooltips());
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        DisplayUtils.removeSpans(editable, BackgroundColorSpan.class);
      }
    });
    otherTarget.setSuggestionButton(post.suggestedShareTextList.size() > 1, () -> showTooltips());
  }

  /**
   * Rebuilds the icon row and the has flags from channelItems. Focus priority is Twitter, then
   * Facebook, then the stacked other group, whatever the list order: for items LinkedIn, Facebook,
   * Twitter the focus moves from other to Facebook to Twitter. Only the first Facebook item sets
   * its icon and the count, and each other provider is collected once for the stacked icon.
   */
  private void updateChannelIcons() {
    binding.twitterIconLayout.setVisibility(View.GONE);
    binding.facebookIconLayout.setVisibility(View.GONE);
    binding.otherIconLayout.setVisibility(View.GONE);
    List<String> stackedChannels = new ArrayList<>();
    selectedChannelCount = 0;
    hasTwitterSelected = false;
    hasFacebookSelected = false;
    hasOtherSelected = false;
    int focusButtonId = 0;
    for (ChannelItem ci : channelItems) {
      if (ChannelUtils.isTwitterProvider(ci.channel.provider)) {
        binding.twitterIconButton.setImageResource(ChannelUtils.getIconRes(getContext(), ci.channel.provider, true));
        binding.twitterIconLayout.setVisibility(View.VISIBLE);
        selectedChannelCount++;
        hasTwitterSelected = true;
        focusButtonId = R.id.twitter_icon_button;
      } else if (ChannelUtils.isFacebook(ci.channel.provider)) {
        if (binding.facebookIconLayout.getVisibility() == View.GONE) {
          if(focusButtonId != R.id.twitter_icon_button) {
            focusButtonId = R.id.facebook_icon_button;
          }
          binding.facebookIconButton.setImageResource(ChannelUtils.getIconRes(getContext(), ci.channel.provider, true));
          binding.facebookIconLayout.setVisibility(View.VISIBLE);
          selectedChannelCount++;
          hasFacebookSelected = true;
        }
      } else {
        if (!stackedChannels.contains(ci.channel.provider)) {
          stackedChannels.add(ci.channel.provider);
        }
        if (focusButtonId == 0) {
          focusButtonId = R.id.other_icon_button;
        }
        if (!hasOtherSelected) {
          selectedChannelCount++;
        }
        hasOtherSelected = true;
      }
    }
    // Dividers depend on both the count and the focus, so they are set once the loop has finished.
    updateDividers(selectedChannelCount, focusButtonId);
    // A single other provider shows its own icon and hides the "+N" badge; several go through
    // buildStackedIcons, which sets the badge itself.
    if (!stackedChannels.isEmpty()) {
      if (stackedChannels.size() > 1) {
        binding.otherIconButton.setImageDrawable(buildStackedIcons(stackedChannels));
      } else {
        binding.otherIconButton.setImageResource(ChannelUtils.getIconRes(getContext(), stackedChannels.get(0), true));
        binding.otherChannelCount.setVisibility(View.GONE);
      }
      binding.otherIconLayout.setVisibility(View.VISIBLE);
    } else {
      binding.otherIconLayout.setVisibility(View.GONE);
      binding.otherChannelCount.setVisibility(View.GONE);
    }
    updateChannelButtons(focusButtonId);
  }

  /**
   * Checks whether any available channel can serve this screen. In reaction mode that is a channel
   * whose provider equals the post's resolved provider name, ignoring case; for a share type it is
   * a channel whose provider equals that type; with neither it returns true. An empty map gives
   * false in the first two cases.
   */
  private boolean hasMatchingUserChannel() {
    if (reactionType != null) {
      for (DsApiUserChannel channel : userChannelsById.values()) {
        if (channel.provider.equalsIgnoreCase(PostHelper.resolveProviderName(post.provider))) {
          return true;
        }
      }
      return false;
    } else if (shareType != null) {
      for (DsApiUserChannel channel : userChannelsById.values()) {
        if (channel.provider.equalsIgnoreCase(shareType)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Same provider test as hasMatchingUserChannel, but over the selected rows; plain shares always
   * pass. setSelectedChannels uses it to keep the add-channel hint visible when a reaction has no
   * channel on the post's provider.
   */
  private boolean hasSelectedProvider() {
    if (reactionType != null) {
      for (ChannelItem item : channelItems) {
        if (item.channel.provider.equalsIgnoreCase(PostHelper.resolveProviderName(post.provider))) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * With the Facebook text box showing, suggestions count as enabled only under EnabledAllChannels
   * and with the Facebook suggestion button enabled. Otherwise either the Twitter or the other
   * button being enabled is enough.
   */
  private boolean isSuggestedTextEnabled() {
    if (binding.facebookLayout.getVisibility() == View.VISIBLE) {
      return ApiConfigManager.getInstance().getConfig().getEnableSuggestedShareText()
          == DsApiEnums.EnableSuggestedShareTextEnum.EnabledAllChannels && binding.facebookSuggestionButton.isEnabled();
    } else {
      return binding.twitterSuggestionButton.isEnabled() || binding.otherSuggestionButton.isEnabled();
    }
  }

  private boolean hasVisibleChannelButton() {
    return binding.twitterSuggestionButton.getVisibility() == View.VISIBLE || binding.facebookSuggestionButton.getVisibility() == View.VISIBLE || binding.otherSuggestionButton.getVisibility() == View.VISIBLE;
  }

  /**
   * True only when exactly one channel is selected and it needs re-authorisation; with two
   * channels, one needing auth, it returns false.
   */
  private boolean isSingleChannelAuthRequired() {
    if (channelItems.size() == 1) {
      DsApiEnums.UserChannelStatusEnum status = channelItems.get(0).channel.getStatus();
      return status == DsApiEnums.UserChannelStatusEnum.AuthRequired;
    }
    return false;
  }

  /**
   * Counts the requested ids, not the resolved rows, so an id missing from userChannelsById still
   * counts toward a selection.
   */
  private boolean shouldDisableShare() {
    return isSingleChannelAuthRequired() || selectedChannelIds.length < 1;
  }

  /**
   * Each tooltip appears only while PreferenceFlags reports its key as first time. The switch
   * tooltip anchors to the first visible suggestion button. The add tooltip appears 750 ms later,
   * only with more than one icon group, anchored to the icon chosen by getChannelIconView(2).
   * hideTooltipRunnable, posted for 3 seconds, dismisses whichever was built.
   */
  private void showTooltips() {
    if (hasVisibleChannelButton() && isSuggestedTextEnabled()
        && PreferenceFlags.isFirstTime(getContext(), "tooltip_id_first_switch")) {
      SimpleTooltip.Builder builder = new SimpleTooltip.Builder(getContext());
      builder.anchorView(getChannelIconView(1));
      builder.contentView(R.layout.tooltip_layout, R.id.tooltip_text);
      builder.text(R.string.tool_tip_switch_text);

      builder.gravity(Gravity.BOTTOM);
      builder.modal(true);
      builder.dismissOnOutsideTouch(true);
      builder.dismissOnInsideTouch(true);
      builder.animated(false);
      switchTooltip = builder.build();
      // A zero delay still moves the show onto a later turn of the main-thread queue instead of
      // running it inside this call.
      binding.tooltipContainer.postDelayed(() -> {
        if (!switchTooltip.isShowing()) {
          switchTooltip.show();
        }
      }, 0);
    }
    binding.shareButton.postDelayed(hideTooltipRunnable, 3000);

    if (selectedChannelCount > 1
        && PreferenceFlags.isFirstTime(getContext(), "tooltip_id_first_add")) {
      SimpleTooltip.Builder builder = new SimpleTooltip.Builder(getContext());
      builder.anchorView(getChannelIconView(2));
      builder.contentView(R.layout.tooltip_layout, R.id.tooltip_text);
      builder.text(R.string.tool_tip_add_sharing_text);

      builder.gravity(Gravity.TOP);
      builder.modal(true);
      builder.animated(false);
      builder.dismissOnOutsideTouch(true);
      builder.dismissOnInsideTouch(true);
      addTooltip = builder.build();
      binding.tooltipContainer.postDelayed(() -> {
        if (!addTooltip.isShowing()) {
          addTooltip.show();
        }
      }, 750);
    }
    binding.shareButton.postDelayed(hideTooltipRunnable, 3000);
  }

  /**
   * Hides the whole container holding the share button, not just the button, while the progress
   * bar shows; hideProgress restores both.
   */
  private void showProgress() {
    ((View) shareButton.getParent()).setVisibility(View.GONE);
    binding.progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * With no available channels it opens the add-channel screen under request code 2, passing the
   * channel types from the arguments. Otherwise it opens the channel list under request code 1
   * with the current selection, the reaction type and types derived from the post.
   * onActivityResult handles both codes.
   */
  private void openChannelPicker() {
    if (userChannelsById == null || userChannelsById.isEmpty()) {
      ArrayList<String> shareSelectableChannelTypes = getArgs().getStringArrayList("BUNDLE_CHANNEL_TYPES");
      BundleBuilder builder = BundleBuilder.create(new String[0]);
      builder.putString("com.garlevio.android.voicestorm.PostId", post.postId);
      builder.putList("BUNDLE_CHANNEL_TYPES", shareSelectableChannelTypes);
      Bundle bundle = builder.build();
      startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityDestination.AddChannel, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
    } else {
      BundleBuilder builder = BundleBuilder.create(new String[0]);
      builder.putLongArray("BUNDLE_SELECTED_CHANNEL_IDS", selectedChannelIds);
      builder.putString("com.garlevio.android.voicestorm.PostId", post.postId);
      builder.putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType);
      builder.putList("BUNDLE_CHANNEL_TYPES", ChannelFilter.getChannelTypes(post, reactionType != null));
      Bundle bundle = builder.build();
      startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityDestination.Channels, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
    }
  }

  /**
   * Keys each config by channel type; if two share a type, the later one wins. The map is presized
   * to the list length.
   */
  private static Map<DsApiEnums.ChannelTypeEnum, DsApiOtherSharingOptionConfig> indexOtherOptions(@NonNull List<DsApiOtherSharingOptionConfig> configList) {
    Map<DsApiEnums.ChannelTypeEnum, DsApiOtherSharingOptionConfig> configById = new HashMap<>(configList.size());
    for (DsApiOtherSharingOptionConfig config : configList) {
      configById.put(config.getChannelType(), config);
    }
    return configById;
  }

  private void hideProgress() {
    ((View) shareButton.getParent()).setVisibility(View.VISIBLE);
    binding.progressBar.setVisibility(View.GONE);
  }

  /**
   * Links are offered only for posts not limited to images and not LinkedIn posts, and only when
   * the server config enables post share links.
   */
  public static boolean canShareLinks(DsApiPost post) {
    return !post.shareImagesOnly && !PostDisplayHelper.isLinkedInPost(post) && ApiConfigManager.getInstance().getConfig().showPostShareLinks;
  }

  /**
   * Lets every row apply the post's resolved provider name, then shows the icon of the first row
   * matching it.
   */
  private void updateProviderShareTexts() {
    String providerType = PostHelper.resolveProviderName(post.provider);
    if (channelItems != null) {
      for (ChannelItem item : channelItems) {
        item.applyProvider(providerType);
      }
    }
    updateSelectedChannelIcon();
  }

  /**
   * Always-shareable posts pass outright. Otherwise the post must not be a video, must have a
   * shareable link and must not be images-only, and email sharing must be enabled in config.
   * canShareNatively below applies the same test without the images-only rule and with the
   * native-sharing flag instead.
   */
  public static boolean canShareByEmail(DsApiPost post) {
    return PostDisplayHelper.isAlwaysShareable(post) || (post.getPostType() != DsApiEnums.ArticleTypeEnum.Video && PostHelper.hasShareableLink(post) && !post.shareImagesOnly && ApiConfigManager.getInstance().getConfig().enableShareByEmail);
  }

  /**
   * The first matching row's icon goes into the other slot, with the Twitter and Facebook slots
   * hidden. Without a match the slots stay as they were, but the dividers are reset either way, as
   * for a single group.
   */
  private void updateSelectedChannelIcon() {
    for (ChannelItem item : channelItems) {
      if (item.isProviderMatch()) {
        binding.twitterIconLayout.setVisibility(View.GONE);
        binding.facebookIconLayout.setVisibility(View.GONE);
        binding.otherIconLayout.setVisibility(View.VISIBLE);
        binding.otherIconButton.setImageResource(ChannelUtils.getIconRes(getContext(), item.channel.provider, true));
        binding.otherChannelCount.setVisibility(View.GONE);
        break;
      }
    }
    updateDividers(0, R.id.other_icon_button);
  }

  public static boolean canShareNatively(DsApiPost post) {
    return PostDisplayHelper.isAlwaysShareable(post) || (post.getPostType() != DsApiEnums.ArticleTypeEnum.Video && PostHelper.hasShareableLink(post) && ApiConfigManager.getInstance().getConfig().enableNativeMobileSharing);
  }

  /**
   * Ids come from showShareSheet: 1 shares now, 2 auto-schedules, and 3 opens ScheduleDialog
   * tagged with request code 2563. A positive answer to that dialog returns through
   * onDialogButtonPressed with the same code. Only the manual path carries dates.
   */
  @CallbackKeep
  private void onBottomSheetBuild(int itemId) {
    switch (itemId) {
      case 1:
        scheduleShare(DsApiEnums.ScheduleTypeEnum.Now, null);
        break;
      case 2:
        scheduleShare(DsApiEnums.ScheduleTypeEnum.Auto, null);
        break;
      case 3:
        Bundle args = new Bundle();
        ScheduleDialog dialog = new ScheduleDialog();
        args.putInt(ShareActions.ARG_REQUEST_CODE, 2563);
        dialog.setArguments(args);
        dialog.setTarget(this, this);
        dialog.show(getFragmentManager(), ScheduleDialog.FRAGMENT_TAG);
        break;
      default:
        break;
    }
  }

  /**
   * Replaces the selection with only preselectedChannelId. Example: after onAddChannel records 42,
   * the list shows channel 42 if the reloaded map holds it, and otherwise just the add row.
   */
  @Override
  protected void onLoadData() {
    loadUserChannels();
    setSelectedChannels(new long[]{preselectedChannelId});
    showTooltips();
  }

  /**
   * Reaction mode is signalled by a reaction type in the arguments; without one the screen does a
   * plain share.
   */
  public boolean isNewShare() {
    return reactionType == null;
  }

  /**
   * Only the focused target is cleared; the others keep their selections.
   */
  public void resetTextSelections() {
    for (ShareTarget shareTarget : shareTargets) {
      if (shareTarget.isFocused()) {
        shareTarget.clearSelection();
      }
    }
  }

  /**
   * Besides answering, it relabels the Twitter option with the config's display name. Posts with
   * channel restrictions must also allow the TwitterNative type. Any exception, such as reading
   * otherSharingOptions before it is built, is logged and yields false.
   */
  public boolean isTwitterNativeEnabled(DsApiPost post) {
    try {
      DsApiOtherSharingOptionConfig config = otherSharingOptions.get(DsApiEnums.ChannelTypeEnum.TwitterNative);
      if (config != null) {
        binding.twitterOptionLabel.setText(config.displayName);
      }

      boolean isOneTapEnabled = config != null;
      if (ChannelFilter.hasChannelRestrictions(post)) {
        isOneTapEnabled = isOneTapEnabled & ChannelFilter.isChannelTypeAllowed(post,
            DsApiEnums.ChannelTypeEnum.TwitterNative.name());
      }
      return isOneTapEnabled;
    } catch (Exception noconfig) {
      Log.d("SharePostTaskFragment", "TwitterNative not enabled.");
    }
    return false;
  }

  /**
   * Request 1 comes from the channel list and request 2 from the add-channel screen, both opened
   * in openChannelPicker. Request 3 comes from the add-channel screen opened in onCreateView for a
   * share type. On a cancelled 1 or 2, the button is disabled only if nothing was selected before.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          loadUserChannels();
          if (userChannelsById == null || userChannelsById.isEmpty() || !hasMatchingUserChannel()) {
            getActivity().finish();
          }
          setSelectedChannels(intent.getLongArrayExtra("BUNDLE_SELECTED_CHANNEL_IDS"));
          showTooltips();
        } else {
          if (selectedChannelIds == null || selectedChannelIds.length == 0) {
            shareButton.setEnabled(false);
          }
        }
        break;
      case 2:
        if (resultCode == Activity.RESULT_OK) {
          loadUserChannels();
          if (userChannelsById != null && !userChannelsById.isEmpty() && hasMatchingUserChannel()) {
            long[] added = intent.getExtras().getLongArray("BUNDLE_CHANNELS_ADDED");
            long[] removed = intent.getExtras().getLongArray("BUNDLE_CHANNELS_REMOVED");
            // Merges the screen's changes into the current selection: selected 1 and 2, added 3,
            // removed 1 gives 2 and 3. removeAll drops every copy of a removed id, while addAll
            // may add an id already present.
            List<Long> combinedChannels = DisplayUtils.toList(selectedChannelIds);
            if (added != null && added.length != 0) {
              combinedChannels.addAll(DisplayUtils.toList(added));
            }
            if (removed != null && removed.length != 0) {
              combinedChannels.removeAll(DisplayUtils.toList(removed));
            }
            setSelectedChannels(DisplayUtils.toArray(combinedChannels));
          } else {
            getActivity().finish();
          }
        } else {
          if (selectedChannelIds == null || selectedChannelIds.length == 0) {
            shareButton.setEnabled(false);
          }
        }
        break;
      case 3:
        // Finishes unless onAddChannel has already recorded a new channel.
        if (preselectedChannelId == 0) {
          getActivity().finish();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Reached through the app's subscriber list, which onCreateView joins before opening the
   * add-channel screen. It records the new channel for onLoadData and the request 3 check, then
   * leaves the list so later additions are not delivered here.
   */
  @CallbackKeep
  protected void onAddChannel(boolean add, String text, long channelId) {
    addChannel(add, text, channelId);
    this.preselectedChannelId = channelId;
    VoiceStormApp.getInstance().getSubscribers().remove(this);
  }

  /**
   * The clicked view's id selects which composer and highlighted icon updateChannelButtons shows.
   */
  @CallbackKeep
  public void onChannelIconClick(View view) {
    updateChannelButtons(view.getId());
  }

  /**
   * The share button hides the keyboard, then opens the schedule sheet for a plain share or sends
   * the reaction. The remaining ids each hand the post straight to the matching ShareActions call.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.share_button:
        getBaseActivity().hideKeyboard(null);
        if (reactionType == null) {
          showShareSheet();
        } else {
          submitReaction();
        }
        break;
      case R.id.share_other_options_twitter:
        ShareActions.get(getFragmentManager()).shareOnTwitter(post);
        break;
      case R.id.share_other_options_copy_link:
        ShareActions.get(getFragmentManager()).copyLink(post);
        break;
      case R.id.share_other_options_facebook:
        ShareActions.get(getFragmentManager()).shareOnFacebook(post, createCallback("onShareOnFacebookResult"));
        break;
      case R.id.share_other_options_linked_in:
        ShareActions.get(getFragmentManager()).shareOnLinkedIn(post);
        break;
      case R.id.share_other_options_email:
        ShareActions.get(getFragmentManager()).shareByEmail(post);
        break;
      case R.id.share_other_options_more:
        ShareActions.get(getFragmentManager()).shareMore(post);
        break;
      case R.id.share_other_options_xing:
        ShareActions.get(getFragmentManager()).shareOnXing(post);
        break;
      default:
        break;
    }
  }

  @CallbackKeep
  public void onClickChannelList() {
    openChannelPicker();
  }

  /**
   * Reads the reaction type, reason, optional activity id, cached post and share type from the
   * arguments before anything uses them. The starting selection comes from saved state when
   * present, and otherwise from channels marked sharingDefault. With a share type but no usable
   * channel, a Facebook type goes to the native Facebook share and any other type opens the
   * add-channel screen under request code 3. Otherwise the selection and option row are built at
   * once.
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = ShareViewBinding.inflate(inflater, container, false);
    binding.setFragment(this);
    Bundle args = getArgs();
    reactionType = BaseScreenFragment.getEnum(DsApiEnums.ProviderReactionTypeEnum.class,
        args,
        "com.garlevio.android.voicestorm.ReactionType");
    reason = BaseScreenFragment.getEnum(DsApiEnums.UserActivityReasonEnum.class,
        args,
        "com.garlevio.android.voicestorm.Reason");
    activityId = args.containsKey("com.garlevio.android.voicestorm.ActivityId") ? args.getLong("com.garlevio.android.voicestorm.ActivityId") : null;
    post = ContentCache.getPost(args.getString("com.garlevio.android.voicestorm.PostId"));
    shareType = args.getString("BUNDLE_SHARE_TYPE");

    shareButton = binding.shareButton;
    shareButton.setText(R.string.post_share);
    // Deferred with post so the measurement runs after the current setup has finished.
    shareButton.post(() -> shrinkTitleToFit());

    if (post != null) {
      // Only the first Twitter rule sets the counter limit.
      for (DsApiPostShareCommentRules ruleSet : post.shareCommentRules) {
        if (ChannelUtils.isTwitterProvider(ruleSet.provider)) {
          binding.twitterCounter.setTwitterCharLimit(ruleSet.shareMaxCharacterLimit);
          break;
        }
      }
    }

    // The last reaction whose type equals the requested one supplies the label and limit; with no
    // match both keep their defaults, null and 0.
    for (DsApiProviderReaction reaction : PostHelper.getPostReactions(getContext(), post)) {
      DsApiEnums.ProviderReactionTypeEnum type = reaction.getReactionType();
      if (reactionType == type) {
        reactionDisplayText = reaction.displayText;
        reactionMaxChars = reaction.maxCharacterLimit;
      }
    }

    if (savedInstanceState != null && savedInstanceState.containsKey("BUNDLE_SELECTED_CHANNEL_IDS")) {
      selectedChannelIds = savedInstanceState.getLongArray("BUNDLE_SELECTED_CHANNEL_IDS");
    } else {
      List<DsApiUserChannel> channels = ChannelFilter.getSelectableChannels(post, reactionType != null, shareType);
      // Example: selectable channels A (default), B (not default) and C (default) fill the array
      // as A, C, 0, and copyOf trims it to A, C.
      long[] channelIds = new long[channels.size()];
      int index = 0;
      for (DsApiUserChannel channel : channels) {
        if (channel.sharingDefault) {
          channelIds[index] = channel.userChannelId;
          index++;
        }
      }
      selectedChannelIds = Arrays.copyOf(channelIds, index);
    }
    loadUserChannels();
    if (shareType != null) {
      if (userChannelsById == null || userChannelsById.isEmpty() || !hasMatchingUserChannel()) {
        if (shareType.equals(DsApiEnums.ChannelTypeEnum.Facebook.name())) {
          ShareActions.get(getFragmentManager()).shareOnFacebook(post, createCallback("onShareOnFacebookResult"));
        } else {
          BundleBuilder bundleBuilder = BundleBuilder.create(new String[0]);
          bundleBuilder.putList("BUNDLE_CHANNEL_TYPES", ChannelFilter.getChannelTypes(post, reactionType != null));
          bundleBuilder.putString("BUNDLE_SHARE_TYPE", shareType);
          Bundle bundle = bundleBuilder.build();
          // Subscribing first lets onAddChannel receive the channel added on that screen.
          VoiceStormApp.getInstance().getSubscribers().addUnique(this);
          startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityDestination.AddChannel, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP), 3);
        }
      } else {
        setSelectedChannels(selectedChannelIds);
        showTooltips();
        updateOptionVisibility();
      }
    } else {
      setSelectedChannels(selectedChannelIds);
      showTooltips();
      updateOptionVisibility();
    }
    // Registers this fragment to receive onActivityTouchEvent and onActivityKeyDown from the
    // activity.
    getBaseActivity().setKeyboardListener(this);
    return binding.getRoot();
  }

  /**
   * Acts only on the schedule dialog's request code 2563 and button -1, which is
   * DialogInterface.BUTTON_POSITIVE; the chosen date becomes the single date of a manual schedule.
   */
  @Override
  public void onDialogButtonPressed(Bundle arguments) {
    if (arguments.getInt(ShareActions.ARG_REQUEST_CODE) == 2563 && arguments.getInt(MessageDialogFragment.ARG_BUTTON) == -1) {
      Date scheduleDate = ScheduleDialog.getSelectedDate(arguments);
      scheduleShare(DsApiEnums.ScheduleTypeEnum.Manual, Arrays.asList(scheduleDate));
    }
  }

  /**
   * On success the activity returns RESULT_OK with a message naming the reaction and provider,
   * plus the reaction type, and the content cache is told to refresh before finishing. Failures go
   * through finishWithError with the response error.
   */
  @CallbackKeep
  public void onReactionComplete(DsApiEnums.ProviderReactionTypeEnum reactionType, DsApiResponse<DsApiSuccess> response) {
    hideProgress();
    if (ApiResponses.isSuccess(response)) {
      String msg = getString(R.string.share_reaction_success,
          reactionDisplayText,
          ShareActions.getProviderName(post));
      Intent data = new Intent();
      data.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", msg);
      data.putExtra("BUNDLE_SHARE_REACTION_TYPE", reactionType);
      getActivity().setResult(Activity.RESULT_OK, data);
      ContentCache.setForceRefresh(true);
      getActivity().finish();
    } else {
      String msg = getString(R.string.share_reaction_error_default,
          reactionDisplayText,
          ShareActions.getProviderName(post));
      finishWithError(true, msg, null, response.error);
    }
  }

  /**
   * onCreateView restores the selected ids from here; in reaction mode the display text is also
   * stored under the reaction-type key.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putLongArray("BUNDLE_SELECTED_CHANNEL_IDS", selectedChannelIds);
    if (reactionType != null) {
      savedInstanceState.putString("com.garlevio.android.voicestorm.ReactionType", reactionDisplayText);
    }
  }

  /**
   * Without any success it reports a generic error and finishes. Otherwise immediate shares mark
   * the post shared and scheduled ones flag the schedule as changed. The message reflects full or
   * partial success: 2 of 3 channels gives the partial text with 2 and 3. A post worth share
   * points also marks the user changed. Any callback passed in the arguments is invoked last in
   * both cases, with the schedule type and whether all succeeded.
   */
  @CallbackKeep
  public void onShareComplete(DsApiEnums.ScheduleTypeEnum scheduleType, ShareActions.ShareResult result) {
    hideProgress();
    String result_message = "";
    if (!result.isAnySuccess()) {
      showErrorAndFinish(ErrorMessages.getMessage(getContext(), R.string.share_failure_error_default, new DsApiError[]{}));
    } else {
      switch (scheduleType) {
        case Now:
          ContentCache.markPostShared(post.postId);
          if (result.isAllSuccess()) {
            result_message = getString(R.string.share_success);
          } else if (result.isAnySuccess()) {
            result_message = getString(
                R.string.share_partial_success_channel,
                result.successCount, result.totalCount);
          } else {
            result_message = "";
          }
          break;
        case Auto:
          ContentCache.setScheduledChanged(true);
          if (result.isAllScheduled()) {
            result_message = getString(R.string.scheduled_confirmation_message, result.getScheduledTime());
          } else if (result.isAnyScheduled()) {
            result_message = getString(
                R.string.schedule_partial_success_channel,
                result.successCount, result.totalCount, result.getScheduledTime());
          } else if (!result.isAnyScheduled()) {
            showErrorAndFinish(ErrorMessages.getMessage(getContext(), R.string.schedule_failure_error_default, new DsApiError[]{}));
          }
          break;
        case Manual:
        default:
          ContentCache.setScheduledChanged(true);
          if (result.isAllScheduled()) {
            result_message = getString(R.string.scheduled_confirmation_message, result.getScheduledTime());
          } else if (result.isAnyScheduled()) {
            result_message = getString(
                R.string.schedule_partial_success_channel,
                result.successCount, result.totalCount, result.getScheduledTime());
          } else if (!result.isAnyScheduled()) {
            showErrorAndFinish(ErrorMessages.getMessage(getContext(), R.string.schedule_failure_error_default, new DsApiError[]{}));
          }
          break;
      }
      if (post != null && post.sharePoints > 0) {
        ContentCache.setUserChanged(DsApiCurrentUser.getInstance().getUserId(), true);
      }
      ContentCache.setForceRefresh(true);
      finishWithSuccess(scheduleType, result_message);
    }
    Callback callback = getArgs().getParcelable("com.garlevio.android.voicestorm.Callback");
    if (callback != null) {
      callback.invoke(getActivity(), new Object[]{scheduleType, result.isAllSuccess()});
    }
  }

  /**
   * Picks the tooltip anchors. Case 1 returns the first visible suggestion button in Twitter,
   * Facebook, other order, or null. Case 2 returns the Facebook icon with more than two groups or
   * with Twitter plus Facebook, and the other icon otherwise. Example: Twitter and LinkedIn
   * selected give a count of 2 and the other icon.
   */
  private View getChannelIconView(int selectedChannel) {
    switch (selectedChannel) {
      case 1:
        if (binding.twitterSuggestionButton.getVisibility() == View.VISIBLE) {
          return binding.twitterSuggestionButton;
        } else if (binding.facebookSuggestionButton.getVisibility() == View.VISIBLE) {
          return binding.facebookSuggestionButton;
        } else if (binding.otherSuggestionButton.getVisibility() == View.VISIBLE) {
          return binding.otherSuggestionButton;
        }
        return null;
      case 2:
        if (selectedChannelCount > 2) {
          return binding.facebookIconButton;
        } else {
          if (hasTwitterSelected) {
            if (hasFacebookSelected) {
              return binding.facebookIconButton;
            } else {
              return binding.otherIconButton;
            }
          } else {
            return binding.otherIconButton;
          }
        }
    }
    return null;
  }

  /**
   * A touch inside the active text box focuses it and shrinks the one-tap options row from its
   * height to 0 over 150 ms; at 0 the row is hidden and the keyboard shown. The listener is
   * removed at once, so this happens only once until onCreateView registers it again. Returning
   * true consumes the event.
   */
  @Override
  public boolean onActivityTouchEvent(BaseActivity activity, MotionEvent ev) {
    if (getBaseActivity() == activity) {
      Rect editFrame = new Rect();
      EditText view = getActiveInput();
      view.getGlobalVisibleRect(editFrame);
      if (editFrame.contains((int) ev.getX(), (int) ev.getY())) {
        view.requestFocus();
        ValueAnimator anim = new ValueAnimator();
        int duration = 150;
        anim.setDuration(duration);
        anim.setIntValues(binding.otherOptionsLayout.getHeight(), 0);
        anim.addUpdateListener(animator -> {
          binding.otherOptionsLayout.getLayoutParams().height = (int) animator.getAnimatedValue();
          binding.otherOptionsLayout.requestLayout();
          if (binding.otherOptionsLayout.getLayoutParams().height == 0) {
            binding.otherOptionsLayout.setVisibility(View.GONE);
            getBaseActivity().showKeyboard(null);
          }
        });
        anim.start();
        getBaseActivity().setKeyboardListener(null);
        return true;
      }
    }
    return false;
  }

  /**
   * Key events are never consumed here.
   */
  @Override
  public boolean onActivityKeyDown(BaseActivity activity, int keyCode, KeyEvent event) {
    return false;
  }

  /**
   * Needs a FacebookNative config and either Facebook app installed, the type allowed when the
   * post restricts channels, and a post not limited to images.
   */
  public boolean canShareOnFacebook(DsApiPost post) {
    boolean enabled = otherSharingOptions.get(DsApiEnums.ChannelTypeEnum.FacebookNative) != null && (ShareActions.hasFacebookApp() || ShareActions.hasFacebookLiteApp());
    if (ChannelFilter.hasChannelRestrictions(post)) {
      enabled = enabled & ChannelFilter.isChannelTypeAllowed(post, DsApiEnums.ChannelTypeEnum.FacebookNative.name());
    }
    return !post.shareImagesOnly & enabled;
  }

  /**
   * LinkedIn one-tap sharing is limited to LinkedIn posts, while the Xing check below excludes
   * them.
   */
  public boolean canShareOnLinkedIn(DsApiPost post) {
    return otherSharingOptions.get(DsApiEnums.ChannelTypeEnum.LinkedInNative) != null && PostDisplayHelper.isLinkedInPost(post);
  }

  /**
   * Shows only the composer of the focused group, with the Twitter counter following the Twitter
   * composer, highlights that group's icon and tints the rest. With an id matching none of the
   * three, every composer is hidden. It can disable the share button but never enables it.
   */
  private void updateChannelButtons(int focusButtonId) {
    boolean focusTwitterButton = focusButtonId == R.id.twitter_icon_button;
    boolean focusFacebookButton = focusButtonId == R.id.facebook_icon_button;
    boolean focusStackedButton = focusButtonId == R.id.other_icon_button;
    binding.twitterLayout.setVisibility(focusTwitterButton ? View.VISIBLE : View.GONE);
    binding.twitterCounter.setVisibility(focusTwitterButton ? View.VISIBLE : View.GONE);
    binding.facebookLayout.setVisibility(focusFacebookButton ? View.VISIBLE : View.GONE);
    binding.otherLayout.setVisibility(focusStackedButton ? View.VISIBLE : View.GONE);
    setChannelIcon(focusTwitterButton, binding.twitterIconButton, R.drawable.channel_twitter);
    setChannelIcon(focusFacebookButton, binding.facebookIconButton, R.drawable.channel_facebook);
    setStackedIcon(focusStackedButton, binding.otherIconButton);
    binding.setIsTwitter(focusTwitterButton);
    if (shouldDisableShare()) {
      shareButton.setEnabled(false);
    }
  }

  public boolean canShareOnXing(DsApiPost post) {
    return otherSharingOptions.get(DsApiEnums.ChannelTypeEnum.XingNative) != null && !PostDisplayHelper.isLinkedInPost(post);
  }

  /**
   * Takes the first two providers in reverse order, so the first provider lands in the top layer,
   * which setLayerInset moves 20 px in from the right so both icons show. Providers beyond two
   * become a "+N" badge: four providers give "+2". Callers pass at least two providers.
   */
  private LayerDrawable buildStackedIcons(List<String> channelTypes) {
    Drawable[] layers = new Drawable[2];
    int index = 0;
    for (int i = 1; i >= 0; i--) {
      layers[index] = ContextCompat.getDrawable(getContext(), ChannelUtils.getIconRes(getContext(), channelTypes.get(i), true));
      index++;
    }
    LayerDrawable layerDrawable = new LayerDrawable(layers);
    int offset = 20;
    for (int i = layers.length - 1; i > 0; i--) {
      layerDrawable.setLayerInset(i, 0, 0, i * offset, 0);
    }
    if (channelTypes.size() - layers.length > 0) {
      binding.otherChannelCount.setVisibility(View.VISIBLE);
      binding.otherChannelCount.setText("+" + (channelTypes.size() - layers.length));
    } else {
      binding.otherChannelCount.setVisibility(View.GONE);
    }
    return layerDrawable;
  }

  /**
   * Codes select which selected rows to return: 0 all, 1 Twitter, 2 neither Twitter nor Facebook,
   * 3 Facebook, 4 all but Twitter, 5 all but Facebook. Any other code returns an empty list. Share
   * targets supply the code in scheduleShare.
   */
  @NonNull
  private List<DsApiUserChannel> getChannelsForFilter(int filter) {
    List<DsApiUserChannel> result = new ArrayList<>(channelItems.size());
    for (ChannelItem item : channelItems) {
      if (item.selected.get()) {
        boolean add = false;
        boolean isTwitter = ChannelUtils.isTwitterProvider(item.channel.provider);
        boolean isFacebook = ChannelUtils.isFacebook(item.channel.provider);
        switch (filter) {
          case 0:
            add = true;
            break;
          case 1:
            add = isTwitter;
            break;
          case 2:
            add = !isTwitter && !isFacebook;
            break;
          case 3:
            add = isFacebook;
            break;
          case 4:
            add = !isTwitter;
            break;
          case 5:
            add = !isFacebook;
            break;
        }
        if (add) {
          result.add(item.channel);
        }
      }
    }
    return result;
  }

  /**
   * Returns RESULT_ERROR with the message under BUNDLE_SHARE_ERROR_MESSAGE, then finishes.
   */
  private void showErrorAndFinish(String error) {
    Intent data = new Intent();
    data.putExtra("BUNDLE_SHARE_ERROR_MESSAGE", error);
    getActivity().setResult(RESULT_ERROR, data);
    getActivity().finish();
  }

  /**
   * Lookups go through userChannelsById, so loadUserChannels must have run first; unknown ids are
   * logged and skipped. The add-channel row is appended last, and its label and the hint show
   * while nothing usable is selected. The array is stored as given, then the reaction or share
   * layout is built for it. Example: ids 7 and 9 with only 7 in the map give one row plus the add
   * row, and the button stays enabled because two ids were requested.
   */
  private void setSelectedChannels(long[] selectedChannels) {
    binding.channelList.removeAllViews();
    channelItems = new ArrayList<>();
    if (selectedChannels != null && selectedChannels.length > 0) {
      for (long channelId : selectedChannels) {
        DsApiUserChannel uc = userChannelsById.get(channelId);
        if (uc != null) {
          ChannelItem channelItem = new ChannelItem(SharePostFragment.this,
              binding.channelList,
              uc);
          channelItems.add(channelItem);
          binding.channelList.addView(channelItem.view);
        } else {
          Log.d("ShareViewFragment", "updateSelectedChannels: no channel");
        }
      }
    }
    ChannelRowBinding addButtonBinding = ChannelRowBinding.inflate(LayoutInflater.from(getContext()),
        binding.channelList,
        false);
    addButtonBinding.setFragment(SharePostFragment.this);
    binding.channelList.addView(addButtonBinding.getRoot());
    if (channelItems != null && !channelItems.isEmpty() && hasSelectedProvider()) {
      binding.addChannelHint.setVisibility(View.GONE);
      addButtonBinding.addChannelLabel.setVisibility(View.GONE);
    } else {
      binding.addChannelHint.setVisibility(View.VISIBLE);
      addButtonBinding.addChannelLabel.setVisibility(View.VISIBLE);
    }
    selectedChannelIds = selectedChannels;
    if (reactionType != null) {
      binding.reactionLayout.setVisibility(View.VISIBLE);
      binding.shareLayout.setVisibility(View.GONE);
      configureReactionInput();
      updateProviderShareTexts();
    } else {
      binding.shareLayout.setVisibility(View.VISIBLE);
      binding.reactionLayout.setVisibility(View.GONE);
      updateChannelIcons();
      setupSuggestedTexts();
    }
    // disables the "share" button when there is no usable channel
    if (shouldDisableShare()) {
      shareButton.setEnabled(false);
    } else {
      shareButton.setEnabled(true);
    }
  }

  /**
   * With more than one icon group, the other slot gets a left divider and 24 dp of padding on both
   * sides; otherwise it gets no background and 8 dp on the left. The Facebook slot gets the
   * divider only when Twitter is the active button.
   */
  private void updateDividers(int selectedChannels, int activeButton) {
    if (selectedChannels > 1) {
      binding.otherIconLayout.setBackgroundResource(R.drawable.bg_left_vertical_divider);
      binding.otherIconLayout.setPadding(DisplayUtils.dpToPx(getContext(), 24), 0, DisplayUtils.dpToPx(getContext(), 24), 0);
    } else {
      binding.otherIconLayout.setBackground(null);
      binding.otherIconLayout.setPadding(DisplayUtils.dpToPx(getContext(), 8), 0, DisplayUtils.dpToPx(getContext(), 24), 0);
    }
    if (activeButton == R.id.twitter_icon_button) {
      binding.facebookIconLayout.setBackgroundResource(R.drawable.bg_left_vertical_divider);
      binding.facebookIconLayout.setPadding(DisplayUtils.dpToPx(getContext(), 24), 0, DisplayUtils.dpToPx(getContext(), 24), 0);
    } else {
      binding.facebookIconLayout.setBackground(null);
      binding.facebookIconLayout.setPadding(DisplayUtils.dpToPx(getContext(), 8), 0, DisplayUtils.dpToPx(getContext(), 24), 0);
    }
  }

  /**
   * Progress shows first. Each active target contributes one selection holding its filtered
   * selected channels and its own text, and targets with no matching channels are dropped. The
   * request goes out only when at least one selection remains, and its result reaches
   * onShareComplete with the schedule type bound in. Dates are null except for manual schedules.
   */
  private void scheduleShare(DsApiEnums.ScheduleTypeEnum scheduleType, List<Date> dates) {
    showProgress();
    ArrayList<ShareActions.ChannelSelection> channelSelections = new ArrayList<>(3);
    for (ShareTarget shareTarget : shareTargets) {
      if (shareTarget.isActive()) {
        List<DsApiUserChannel> userChannels = getChannelsForFilter(shareTarget.getChannelFilter());
        if (!userChannels.isEmpty()) {
          channelSelections.add(new ShareActions.ChannelSelection(userChannels, shareTarget.getShareText()));
        }
      }
    }
    if (channelSelections.size() > 0) {
      getBaseActivity().hideKeyboard(null);
      ShareActions.get(getFragmentManager()).share(
          post.postId,
          scheduleType,
          reason,
          activityId != null ? Long.toString(activityId) : null,
          createCallback("onShareComplete").withArgs(new Object[]{scheduleType}),
          dates,
          channelSelections);
    }
  }

  /**
   * Every schedule type returns the same extras: the message, the type, the number of selected
   * rows rather than successful ones, and a success flag of true.
   */
  private void finishWithSuccess(DsApiEnums.ScheduleTypeEnum scheduleType, String message) {
    switch (scheduleType) {
      case Auto:
      case Manual:
      case Now:
      default:
        Intent data = new Intent();
        data.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", message);
        data.putExtra("BUNDLE_SHARE_TYPE", scheduleType);
        data.putExtra("BUNDLE_SHARE_CHANNEL_COUNT", channelItems.size());
        data.putExtra("BUNDLE_SHARE_TOTAL_SUCCESS", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
  }

  public void setChannelIcon(boolean highLightIcon, ImageButton button, int iconId) {
    Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
    if (highLightIcon) {
      button.setImageDrawable(icon);
    } else {
      button.setImageDrawable(tintDisabled(icon));
    }
  }

  /**
   * mutate keeps the colour filter from spreading to other drawables loaded from the same
   * resource, which share state by default. SRC_ATOP paints 60 percent white over the icon's
   * opaque pixels.
   */
  public Drawable tintDisabled(Drawable drawable) {
    if (drawable == null) {
      return null;
    }
    Drawable wrappedDrawable = drawable.mutate();
    wrappedDrawable.setColorFilter(
        ContextCompat.getColor(getContext(), R.color.white_60_percent),
        PorterDuff.Mode.SRC_ATOP);
    return wrappedDrawable;
  }

  /**
   * Recomputes the distinct non-Twitter, non-Facebook providers. Several build a fresh stacked
   * drawable, tinted as a whole when not highlighted; one uses setChannelIcon; none leaves the
   * button unchanged.
   */
  private void setStackedIcon(boolean highlighted, ImageButton button) {
    List<String> stackedChannels = new ArrayList<>();
    for (ChannelItem item : channelItems) {
      if (!ChannelUtils.isTwitterProvider(item.channel.provider)
          && !ChannelUtils.isFacebook(item.channel.provider)
          && !stackedChannels.contains(item.channel.provider)) {
        stackedChannels.add(item.channel.provider);
      }
    }
    if (!stackedChannels.isEmpty()) {
      if (stackedChannels.size() > 1) {
        LayerDrawable layerDrawable = buildStackedIcons(stackedChannels);
        if (!highlighted) {
          layerDrawable.getDrawable(0);
          layerDrawable.mutate();
          layerDrawable.setColorFilter(
              ContextCompat.getColor(getContext(), R.color.white_60_percent),
              PorterDuff.Mode.SRC_ATOP);
        }
        button.setImageDrawable(layerDrawable);
      } else {
        setChannelIcon(highlighted, button, ChannelUtils.getIconRes(getContext(), stackedChannels.get(0), true));
      }
    }
  }

  /**
   * Named target for the ShareActions Facebook callback; the result is ignored.
   */
  @CallbackKeep
  public void onShareOnFacebookResult(boolean result, String message) {
    // no-op
  }

  /**
   * Posted by showTooltips with a 3 second delay; dismisses whichever tooltips have been built.
   */
  Runnable hideTooltipRunnable = () -> {
    if (switchTooltip != null) {
      switchTooltip.dismiss();
    }
    if (addTooltip != null) {
      addTooltip.dismiss();
    }
  };
}
