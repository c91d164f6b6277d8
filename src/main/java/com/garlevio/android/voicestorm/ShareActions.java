/*
 * Carries out a post's share actions from one headless fragment, which get() finds by tag or else
 * adds and retains, so the same instance comes back for that fragment manager across configuration
 * changes. run() wraps the server work (loading channels, sharing, reacting) in a job whose single
 * answer, a DsApiResponse or a ShareResult, reaches the caller's Callback whether the job succeeds
 * or fails. The other options build intents. send() targets a network's app package when
 * isInstalled finds it and otherwise opens that network's web share address, while email, copy and
 * the share sheet use shareText. The nested bindings each pass a DataBindingComponent and root
 * view to BaseBinding or another binding; some look up views by id and offer a static inflate
 * through DataBindingUtil.
 */
package com.garlevio.android.voicestorm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.channel.ChannelFilter;
import com.garlevio.android.voicestorm.databinding.BaseBinding;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

/**
 * The retained fragment that carries out share actions, and the holder of the bindings of the app's
 * layouts that VoiceStormDataBinderMapper creates (written by hand, as the data binding compiler
 * would have made them).
 *
 * <p>Shares and reactions on the user's channels go to the server; the other share options hand the
 * post's link to another app (or the network's share page when its app is not installed).
 */
public class ShareActions extends BaseFragment {
  /**
   * Built from the class name. get() finds the fragment by it, and run() also passes it to every
   * ApiJob it queues.
   */
  public static final String FRAGMENT_TAG = ShareActions.class.getName() + ".FRAGMENT_TAG";
  /** The request code a dialog started for a share hands back with its result. */
  public static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";
  /**
   * Package names that send() targets and isInstalled() looks up. shareOnFacebook tries
   * FACEBOOK_APP before FACEBOOK_LITE_APP.
   */
  static final String TWITTER_APP = "com.twitter.android";
  static final String FACEBOOK_APP = "com.facebook.katana";
  static final String FACEBOOK_LITE_APP = "com.facebook.lite";
  static final String LINKEDIN_APP = "com.linkedin.android";
  static final String XING_APP = "com.xing.android";

  /** The channels one text is shared to. */
  public static class ChannelSelection {
    /**
     * Every channel in the list receives the same text, and share() makes one request per channel.
     */
    public final List<DsApiUserChannel> channels;
    public final String text;

    public ChannelSelection(List<DsApiUserChannel> channels, String text) {
      this.channels = channels;
      this.text = text;
    }
  }

  /** How a share went on its channels: made (or scheduled) on successCount of totalCount. */
  public static class ShareResult {
    /**
     * Counters filled by share(). totalCount grows with every request, and successCount with each
     * response that carries a result.
     */
    public int successCount;
    public int totalCount;
    /**
     * Set once from the schedule type: true for every type other than Now.
     */
    private final boolean scheduled;
    /**
     * The date returned by the first successful request. Later ones are ignored, and it stays null
     * when none succeeds.
     */
    private Date scheduledTime;

    ShareResult(boolean scheduled) {
      this.scheduled = scheduled;
    }

    public boolean isAnySuccess() {
      return successCount > 0;
    }

    public boolean isAllSuccess() {
      // An empty share (totalCount 0) is not all success. A share that succeeds on 2 of 3 channels
      // counts as any but not all.
      return totalCount > 0 && successCount == totalCount;
    }

    public boolean isAnyScheduled() {
      // Both scheduled checks also need a success, so a scheduled share where every request failed
      // reports false.
      return scheduled && isAnySuccess();
    }

    public boolean isAllScheduled() {
      return scheduled && isAllSuccess();
    }

    /** When the (first) scheduled share is made, as the user reads it. */
    public String getScheduledTime() {
      // Formatted with the app's context as a date and time with an abbreviated month, or null
      // when no share succeeded.
      return scheduledTime == null ? null : DateUtils.formatDateTime(VoiceStormApp.getInstance(), scheduledTime.getTime(),
          DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }
  }

  public static ShareActions get(FragmentManager fragmentManager) {
    // Looking up by tag first keeps a single instance per fragment manager, however often get() is
    // called.
    ShareActions actions = (ShareActions) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (actions == null) {
      actions = new ShareActions();
      // Retaining keeps this instance across activity recreation, together with the job callbacks
      // that refer to it through ShareActions.this.
      actions.setRetainInstance(true);
      // commitNow adds the fragment at once, so a second get() right after finds it instead of
      // adding another. Like any commitNow, it throws IllegalStateException once the manager has
      // saved its state.
      fragmentManager.beginTransaction().add(actions, FRAGMENT_TAG).commitNow();
    }
    return actions;
  }

  /** Loads the signed-in user's channels into ChannelFilter; the callback gets the response. */
  public void loadChannels(Callback callback) {
    run(() -> {
      // Runs inside the job. The response returned, whether it holds an error or not, is exactly
      // what the callback receives.
      DsApiResponse<List<DsApiUserChannel>> response = BroadcastApi.getUserChannels(DsApiCurrentUser.getInstance().getUserId());
      // A failed load leaves whatever channels ChannelFilter already had.
      if (response.result != null) {
        ChannelFilter.setUserChannels(response.result);
      }
      return response;
    }, callback);
  }

  /**
   * Shares the post: each selection's text on its channels, now or scheduled (Auto: when the server
   * finds best; Manual: at the first date). The callback gets the ShareResult.
   */
  public void share(String postId, DsApiEnums.ScheduleTypeEnum scheduleType, DsApiEnums.UserActivityReasonEnum reason, String activityId,
      Callback callback, List<Date> dates, ArrayList<ChannelSelection> channelSelections) {
    run(() -> {
      // Auto and Manual both count as scheduled here, so isAnyScheduled and isAllScheduled can be
      // true for them.
      ShareResult result = new ShareResult(scheduleType != DsApiEnums.ScheduleTypeEnum.Now);
      for (ChannelSelection selection : channelSelections) {
        for (DsApiUserChannel channel : selection.channels) {
          // Requests go one after another over each channel of each selection. For example,
          // selections of 2 and 1 channels make 3 requests, and if the second fails the result is
          // 2 of 3. Every request carries the same date, the first in the list, or null when the
          // list is null or empty.
          DsApiResponse<Date> response = BroadcastApi.sharePost(postId, channel.userChannelId, selection.text, scheduleType,
              dates == null || dates.isEmpty() ? null : dates.get(0), reason, activityId);
          result.totalCount++;
          if (response.result != null) {
            result.successCount++;
            result.scheduledTime = result.scheduledTime == null ? response.result : result.scheduledTime;
          }
        }
      }
      return result;
    }, callback);
  }

  /** Reacts on the post's own network through the channels; the callback gets the response (the first error if any). */
  public void react(String postId, DsApiEnums.ProviderReactionTypeEnum type, long networkId, ArrayList<DsApiUserChannel> channels, String text,
      DsApiEnums.UserActivityReasonEnum reason, String activityId, Callback callback) {
    run(() -> {
      DsApiResponse<DsApiSuccess> response = null;
      for (DsApiUserChannel channel : channels) {
        DsApiResponse<DsApiSuccess> one = BroadcastApi.postProviderReaction(postId, type, networkId, channel.userChannelId, text, reason, activityId);
        // Keeps the first response unless it had no error and this one has. For ok, error A, error
        // B the callback gets error A; with all ok it gets the first. An empty channel list yields
        // null.
        response = response == null || response.error == null && one.error != null ? one : response;
      }
      return response;
    }, callback);
  }

  /** Runs the call on the job queue; the callback gets its answer on the main thread once this fragment is attached. */
  private void run(Supplier<Object> call, Callback callback) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<Object>(FRAGMENT_TAG) {
      // Carries the call's result from fetchResponse to onSuccess. It stays null if the call never
      // returned.
      private Object answer;

      @Override
      public DsApiResponse<Object> fetchResponse() {
        answer = call.get();
        // Whatever the call produced, a response or a ShareResult, is wrapped whole. The callback
        // gets it back from answer, not from this wrapper.
        return new DsApiResponse<>(answer);
      }

      @Override
      protected void onSuccess() {
        // getActivity() is read when the posted action runs, not when the job ends, so the
        // callback sees the activity attached at that moment.
        ShareActions.this.post(() -> callback.invoke(getActivity(), answer));
      }

      @Override
      protected void onFailure() {
        // A failure is delivered the same way as a success, so callers must look inside the answer
        // to learn what went wrong.
        onSuccess();
      }
    });
  }

  public void shareOnTwitter(DsApiPost post) {
    // The app gets shareText. Only the web address uses the encoded title and link, as query
    // values.
    send(TWITTER_APP, "https://twitter.com/intent/tweet?text=" + encode(post.title) + "&url=" + encode(post.cleanPermaLink), post);
  }

  /** The callback gets whether the post went to the Facebook app (or else to its share page) and no message. */
  public void shareOnFacebook(DsApiPost post, Callback callback) {
    // The full app wins over the lite one. With neither installed, app is null and send() opens
    // the web share page.
    String app = hasFacebookApp() ? FACEBOOK_APP : hasFacebookLiteApp() ? FACEBOOK_LITE_APP : null;
    send(app, "https://www.facebook.com/sharer/sharer.php?u=" + encode(post.cleanPermaLink), post);
    // Invoked right away on the calling thread, not through the job queue, after the intent has
    // been started.
    callback.invoke(getActivity(), app != null, null);
  }

  public void shareOnLinkedIn(DsApiPost post) {
    // The web share address here takes only the link, not the title; the app path still gets
    // shareText.
    send(LINKEDIN_APP, "https://www.linkedin.com/sharing/share-offsite/?url=" + encode(post.cleanPermaLink), post);
  }

  public void shareOnXing(DsApiPost post) {
    send(XING_APP, "https://www.xing.com/spi/shares/new?url=" + encode(post.cleanPermaLink), post);
  }

  public void shareByEmail(DsApiPost post) {
    // ACTION_SENDTO with a bare mailto: address limits the choice to email apps and leaves the
    // recipient empty.
    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_SUBJECT, post.title)
        .putExtra(Intent.EXTRA_TEXT, shareText(post)));
  }

  public void copyLink(DsApiPost post) {
    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
    // The title is only the clip's label. The copied text is the link alone, without the title
    // that shareText adds.
    clipboard.setPrimaryClip(ClipData.newPlainText(post.title, post.cleanPermaLink));
    ViewUtils.showToast(requireContext(), getString(R.string.share_link_copied));
  }

  /** The device's share sheet. */
  public void shareMore(DsApiPost post) {
    // Plain text goes through a chooser, so the user picks any app that accepts ACTION_SEND.
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, post.title)
        .putExtra(Intent.EXTRA_TEXT, shareText(post));
    startActivity(Intent.createChooser(send, getString(R.string.share_link_chooser)));
  }

  /** The network the post comes from, by name; the community for its own posts. */
  public static String getProviderName(DsApiPost post) {
    // replace drops every occurrence of Native from the resolved name, wherever it appears in it.
    return PostHelper.isInApp(post.provider) ? ApiConfigManager.getInstance().getCommunity().translatedName
        : PostHelper.resolveProviderName(post.provider).replace("Native", "");
  }

  public static boolean hasFacebookApp() {
    return isInstalled(FACEBOOK_APP);
  }

  public static boolean hasFacebookLiteApp() {
    return isInstalled(FACEBOOK_LITE_APP);
  }

  private static boolean isInstalled(String app) {
    try {
      // Flags 0 asks for no extra package details, since only whether the lookup succeeds matters.
      VoiceStormApp.getInstance().getPackageManager().getPackageInfo(app, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** The post's title and link to the network's app when it is installed, else to its share page in the browser. */
  private void send(String app, String webUrl, DsApiPost post) {
    // isInstalled is checked here even when the caller already did, so a null app and a missing
    // app both lead to the browser.
    if (app != null && isInstalled(app)) {
      // setPackage sends the text to that one app only, with no chooser.
      startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app).putExtra(Intent.EXTRA_TEXT, shareText(post)));
    } else {
      // The web address already holds the encoded post data, so the browser path needs no extras.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
    }
  }

  private static String shareText(DsApiPost post) {
    // Example: title Hello and link L give "Hello L". An empty or null title leaves just the link.
    return TextUtils.isEmpty(post.title) ? post.cleanPermaLink : post.title + " " + post.cleanPermaLink;
  }

  private static String encode(String text) {
    try {
      // A null text becomes an empty value, and "a b&c" becomes "a+b%26c". Every Java runtime must
      // support UTF-8, so the catch only rethrows to satisfy the checked signature.
      return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Adds no views of its own, so all it offers comes from BaseBinding. The same holds for every
   * binding below whose body only calls super.
   */
  public static class AboutBinding extends BaseBinding {
    public AboutBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to BroadcastPopupBinding, so code written for that type also accepts this
   * binding.
   */
  public static class ActivityBroadcastPopupBinding extends com.garlevio.android.voicestorm.databinding.BroadcastPopupBinding {
    public ActivityBroadcastPopupBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ActivityDebugBinding extends BaseBinding {
    public ActivityDebugBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ActivityDiscussionCommentLikesBinding extends BaseBinding {
    public ActivityDiscussionCommentLikesBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ActivityInviteBinding extends BaseBinding {
    public ActivityInviteBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ActivityLayoutBinding extends BaseBinding {
    public final com.google.android.material.tabs.TabLayout tabLayout;
    /**
     * The field name differs from the id it reads, container.
     */
    public final android.widget.FrameLayout contentContainer;

    public ActivityLayoutBinding(DataBindingComponent component, View root) {
      super(component, root);
      // findViewById returns null for an id missing from the layout, so a layout without
      // tab_layout or container leaves that field null without any error here.
      tabLayout = root.findViewById(R.id.tab_layout);
      contentContainer = root.findViewById(R.id.container);
    }
  }

  public static class ActivityLiveStreamBinding extends BaseBinding {
    public ActivityLiveStreamBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ActivityLiveStreamWaitingRoomBinding extends BaseBinding {
    public ActivityLiveStreamWaitingRoomBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ActivityOnboardingBinding extends BaseBinding {
    public ActivityOnboardingBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class BranchDialogBinding extends BaseBinding {
    public BranchDialogBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class BroadcastAttachmentPreviewBinding extends BaseBinding {
    public BroadcastAttachmentPreviewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class BroadcastReportChartViewBinding extends BaseBinding {
    public BroadcastReportChartViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ControllerViewDiscussionCommentsBinding extends BaseBinding {
    public ControllerViewDiscussionCommentsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class CreatorViewBinding extends BaseBinding {
    /**
     * Built over an array of root views rather than one, through BaseBinding's array constructor.
     */
    public CreatorViewBinding(DataBindingComponent component, View[] roots) {
      super(component, roots);
    }
  }

  public static class CustomDialogViewBinding extends BaseBinding {
    public CustomDialogViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentAddChannelPickerBinding extends BaseBinding {
    public FragmentAddChannelPickerBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBookmarkBinding extends BaseBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public FragmentBookmarkBinding(DataBindingComponent component, View root) {
      super(component, root);
      recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // DataBindingUtil.inflate returns the binding the registered mapper makes for
      // fragment_bookmark, and the result is cast to this class. The mapper must build a
      // FragmentBookmarkBinding for that layout, or a ClassCastException follows.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_bookmark, parent, attachToParent);
    }
  }

  public static class FragmentBottomSheetBinding extends BaseBinding {
    public FragmentBottomSheetBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBottomTextSuggestionsBinding extends BaseBinding {
    public FragmentBottomTextSuggestionsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBroadcastComposeBinding extends BaseBinding {
    public FragmentBroadcastComposeBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBroadcastSearchPostsBinding extends BaseBinding {
    public FragmentBroadcastSearchPostsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBroadcastSelectDivisionsBinding extends BaseBinding {
    public FragmentBroadcastSelectDivisionsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBroadcastSelectOrganizationBinding extends BaseBinding {
    public FragmentBroadcastSelectOrganizationBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBroadcastSelectRecipientsBinding extends BaseBinding {
    public FragmentBroadcastSelectRecipientsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentBroadcastSelectReportingManagerBinding extends BaseBinding {
    public FragmentBroadcastSelectReportingManagerBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentChannelsBinding extends BaseBinding {
    public FragmentChannelsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentChooseContactsBinding extends BaseBinding {
    public FragmentChooseContactsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentCommentBarBinding extends BaseBinding {
    public FragmentCommentBarBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentCommentReplyListBinding extends BaseBinding {
    public FragmentCommentReplyListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentConversationMessageDetailBinding extends BaseBinding {
    public FragmentConversationMessageDetailBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentConversationSummaryListBinding extends BaseBinding {
    public FragmentConversationSummaryListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentCustomPageBinding extends BaseBinding {
    public FragmentCustomPageBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentDebugTextBinding extends BaseBinding {
    public FragmentDebugTextBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Extends the databinding package's FragmentDivisionsBinding of the same simple name. Inside
   * this class the bare name means the class itself, so the parent must be written in full.
   */
  public static class FragmentDivisionsBinding extends com.garlevio.android.voicestorm.databinding.FragmentDivisionsBinding {
    public FragmentDivisionsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentEditDescriptionBinding extends BaseBinding {
    public FragmentEditDescriptionBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentEmailSettingBinding extends BaseBinding {
    public FragmentEmailSettingBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to FeedBinding, so screens that hold a FeedBinding can use it unchanged.
   */
  public static class FragmentFeedBinding extends com.garlevio.android.voicestorm.databinding.FeedBinding {
    public FragmentFeedBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentFingerprintBinding extends BaseBinding {
    public FragmentFingerprintBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Derives from ProfileFragmentBinding and adds nothing, so it can stand in wherever that type is
   * expected.
   */
  public static class FragmentImageCropBinding extends com.garlevio.android.voicestorm.databinding.ProfileFragmentBinding {
    public FragmentImageCropBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentInvitedContactsBinding extends BaseBinding {
    public FragmentInvitedContactsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentLanguageSelectionBinding extends BaseBinding {
    public FragmentLanguageSelectionBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentLanguageSettingBinding extends BaseBinding {
    public final View displayLanguageContainer;
    public final View contentLanguageContainer;
    public final android.widget.TextView displayLanguage;
    public final android.widget.TextView contentLanguage;

    public FragmentLanguageSettingBinding(DataBindingComponent component, View root) {
      super(component, root);
      // Four separate lookups, each left null if its id is missing from the layout.
      displayLanguageContainer = root.findViewById(R.id.display_language_container);
      contentLanguageContainer = root.findViewById(R.id.content_language_container);
      displayLanguage = root.findViewById(R.id.display_language);
      contentLanguage = root.findViewById(R.id.content_language);
    }

    public static FragmentLanguageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The same cast rule as the other inflate helpers applies: the mapper must produce this
      // class for fragment_language_setting.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_language_setting, parent, attachToParent);
    }
  }

  /**
   * Shares its simple name with the databinding parent, which is why the extends clause spells out
   * the parent's full name.
   */
  public static class FragmentLeaderboardBinding extends com.garlevio.android.voicestorm.databinding.FragmentLeaderboardBinding {
    public FragmentLeaderboardBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Unlike FragmentLeaderboardBinding above, this one derives straight from BaseBinding and is not
   * a leaderboard binding of the databinding package.
   */
  public static class FragmentLeaderboardHeaderBinding extends BaseBinding {
    public FragmentLeaderboardHeaderBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentLoginEmailCommunityBinding extends BaseBinding {
    public FragmentLoginEmailCommunityBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentLoginErrorBinding extends BaseBinding {
    public FragmentLoginErrorBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentManageFeedSubscriptionsBinding extends BaseBinding {
    public final android.widget.LinearLayout categoryList;

    public FragmentManageFeedSubscriptionsBinding(DataBindingComponent component, View root) {
      super(component, root);
      categoryList = root.findViewById(R.id.category_list);
    }

    public static FragmentManageFeedSubscriptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating through DataBindingUtil lets the mapper build this binding, and attachToParent
      // keeps LayoutInflater's meaning.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_manage_feed_subscriptions, parent, attachToParent);
    }
  }

  public static class FragmentManagerBroadcastBinding extends BaseBinding {
    public FragmentManagerBroadcastBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentManagerBroadcastReportBinding extends BaseBinding {
    public FragmentManagerBroadcastReportBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentManagerBroadcastReportStatsBinding extends BaseBinding {
    public FragmentManagerBroadcastReportStatsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentManagerSubmitListBinding extends BaseBinding {
    public FragmentManagerSubmitListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentManagerSubmitPostBinding extends BaseBinding {
    public FragmentManagerSubmitPostBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentMessageBarBinding extends BaseBinding {
    public FragmentMessageBarBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentMobileHomeBinding extends BaseBinding {
    public FragmentMobileHomeBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to DeclineBinding, so it passes wherever that binding is taken.
   */
  public static class FragmentMucDeclineBinding extends com.garlevio.android.voicestorm.databinding.DeclineBinding {
    public FragmentMucDeclineBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to ComplianceBinding, so it passes wherever that binding is taken.
   */
  public static class FragmentMucGateBinding extends com.garlevio.android.voicestorm.databinding.ComplianceBinding {
    public FragmentMucGateBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentNewCommentBinding extends BaseBinding {
    public FragmentNewCommentBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentNewMessageBinding extends BaseBinding {
    public FragmentNewMessageBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentNotificationBinding extends BaseBinding {
    public final androidx.recyclerview.widget.RecyclerView notificationList;

    public FragmentNotificationBinding(DataBindingComponent component, View root) {
      super(component, root);
      // Has no inflate helper, so an instance comes from DataBindingUtil or the mapper with this
      // layout. notificationList is null if the layout has no notification_list.
      notificationList = root.findViewById(R.id.notification_list);
    }
  }

  public static class FragmentPasswordSettingBinding extends BaseBinding {
    public FragmentPasswordSettingBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentProfileBinding extends BaseBinding {
    public final ProfileHeaderBinding header;
    public final android.widget.LinearLayout detailsList;
    public final android.widget.TextView leaderboardsTitle;
    public final android.widget.LinearLayout leaderboardsList;

    public FragmentProfileBinding(DataBindingComponent component, View root) {
      super(component, root);
      // Binds the included header view in place. DataBindingUtil.bind returns the binding the
      // mapper makes for that view's layout, so that must be a ProfileHeaderBinding, and
      // profile_header must exist in this layout.
      header = DataBindingUtil.bind(root.findViewById(R.id.profile_header));
      detailsList = root.findViewById(R.id.profile_details);
      leaderboardsTitle = root.findViewById(R.id.profile_leaderboards_title);
      leaderboardsList = root.findViewById(R.id.profile_leaderboards);
    }

    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating also creates the header binding, through the constructor's bind call.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_profile, parent, attachToParent);
    }
  }

  /**
   * Adds nothing to ProfileEditBinding, so code taking that type accepts it.
   */
  public static class FragmentProfileEditBinding extends com.garlevio.android.voicestorm.databinding.ProfileEditBinding {
    public FragmentProfileEditBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentPublicNewsFeedBinding extends BaseBinding {
    public FragmentPublicNewsFeedBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentSettingsBinding extends BaseBinding {
    public FragmentSettingsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentShareMoreBinding extends BaseBinding {
    public FragmentShareMoreBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to ShareViewBinding, so share views written for that type take it too.
   */
  public static class FragmentSharePostBinding extends com.garlevio.android.voicestorm.databinding.ShareViewBinding {
    public FragmentSharePostBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Unlike FragmentSharePostBinding above, this one derives straight from BaseBinding, so it
   * cannot be passed where a ShareViewBinding is expected.
   */
  public static class FragmentSharePostV8Binding extends BaseBinding {
    public FragmentSharePostV8Binding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentShowCardBinding extends BaseBinding {
    public FragmentShowCardBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentSubmitCategoryBottomBinding extends BaseBinding {
    public FragmentSubmitCategoryBottomBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentSubmitListBinding extends BaseBinding {
    public FragmentSubmitListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentSubmitPostBinding extends BaseBinding {
    public final android.widget.Spinner category;
    public final android.widget.EditText title;
    public final android.widget.EditText text;
    public final View submitButton;

    public FragmentSubmitPostBinding(DataBindingComponent component, View root) {
      super(component, root);
      // All four views come from submit_post ids, and a missing one leaves its field null.
      category = root.findViewById(R.id.submit_post_category);
      title = root.findViewById(R.id.submit_post_title);
      text = root.findViewById(R.id.submit_post_text);
      submitButton = root.findViewById(R.id.submit_post_button);
    }

    public static FragmentSubmitPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The mapper must build this class for fragment_submit_post, since the result is cast to it.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_submit_post, parent, attachToParent);
    }
  }

  public static class FragmentSubmitPreviewBinding extends BaseBinding {
    public FragmentSubmitPreviewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentSubmitSettingsBinding extends BaseBinding {
    public FragmentSubmitSettingsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to SurveyQuestionsBinding, so survey code written for that type accepts it.
   */
  public static class FragmentSurveyQuestionsBinding extends com.garlevio.android.voicestorm.databinding.SurveyQuestionsBinding {
    public FragmentSurveyQuestionsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentDirectoryBinding extends BaseBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final View progressBar;
    public final View loadMoreProgress;
    public final View letterIndex;
    public final View noResultsView;
    public final View emptyView;

    public FragmentDirectoryBinding(DataBindingComponent component, View root) {
      super(component, root);
      // Six lookups cover the list, two progress views, the letter index, and the no-results and
      // empty views. Any id absent from the layout leaves its field null.
      recyclerView = root.findViewById(R.id.recycler_view);
      progressBar = root.findViewById(R.id.progress_bar);
      loadMoreProgress = root.findViewById(R.id.load_more_progress);
      letterIndex = root.findViewById(R.id.letter_index);
      noResultsView = root.findViewById(R.id.no_results_view);
      emptyView = root.findViewById(R.id.empty_view);
    }

    public static FragmentDirectoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The layout inflated is fragment_user_directory, whose name differs from the class. The
      // mapper must still return this class for it.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_user_directory, parent, attachToParent);
    }
  }

  /**
   * Adds nothing to BroadcastDetailBinding, so detail code written for that type accepts it.
   */
  public static class FragmentViewBroadcastDetailBinding extends com.garlevio.android.voicestorm.databinding.BroadcastDetailBinding {
    public FragmentViewBroadcastDetailBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class FragmentWebPageTitleBinding extends BaseBinding {
    public FragmentWebPageTitleBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeImageGalleryFiveBinding extends BaseBinding {
    public IncludeImageGalleryFiveBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeImageGalleryFourBinding extends BaseBinding {
    public IncludeImageGalleryFourBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeImageGalleryThreeBinding extends BaseBinding {
    public IncludeImageGalleryThreeBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeImageGalleryTwoBinding extends BaseBinding {
    public IncludeImageGalleryTwoBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeInternalDiscussionHeaderBinding extends BaseBinding {
    public IncludeInternalDiscussionHeaderBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludePostAuthorViewBinding extends BaseBinding {
    public IncludePostAuthorViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludePostSnippetViewBinding extends BaseBinding {
    public IncludePostSnippetViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeShareTopBinding extends BaseBinding {
    public IncludeShareTopBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Derives straight from BaseBinding, so it is not a ShareViewBinding and cannot stand in for
   * one.
   */
  public static class IncludeShareViewBinding extends BaseBinding {
    public IncludeShareViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeSingleMediaBinding extends BaseBinding {
    public IncludeSingleMediaBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeStatisticsBannerBinding extends BaseBinding {
    public IncludeStatisticsBannerBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class IncludeSurveyOptionViewsBinding extends BaseBinding {
    /**
     * Like CreatorViewBinding, it is built over several root views at once.
     */
    public IncludeSurveyOptionViewsBinding(DataBindingComponent component, View[] roots) {
      super(component, roots);
    }
  }

  public static class IncludeWebViewPopupBinding extends BaseBinding {
    public IncludeWebViewPopupBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to ChannelRowBinding, so code that fills a channel row accepts it.
   */
  public static class ItemAddChannelHorizontalBinding extends com.garlevio.android.voicestorm.databinding.ChannelRowBinding {
    public ItemAddChannelHorizontalBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Unlike the binding just above, this one is a plain BaseBinding, not a ChannelRowBinding.
   */
  public static class ItemAddChannelPickerBinding extends BaseBinding {
    public ItemAddChannelPickerBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Has the same simple name as its databinding parent, hence the full name in extends; inside,
   * the bare name means this class.
   */
  public static class ItemAllLeaderboardBinding extends com.garlevio.android.voicestorm.databinding.ItemAllLeaderboardBinding {
    public ItemAllLeaderboardBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemBroadcastDetailStatsBinding extends BaseBinding {
    public ItemBroadcastDetailStatsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemBroadcastReportRecipientsBinding extends BaseBinding {
    public ItemBroadcastReportRecipientsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemBroadcastSearchPostBinding extends BaseBinding {
    public ItemBroadcastSearchPostBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCarouselPostBinding extends BaseBinding {
    public ItemCarouselPostBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Derives from BaseBinding, unlike ItemAddChannelHorizontalBinding, so it is not a
   * ChannelRowBinding.
   */
  public static class ItemChannelHorizontalBinding extends BaseBinding {
    public ItemChannelHorizontalBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemChannelVerticalBinding extends BaseBinding {
    public ItemChannelVerticalBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemConnectedChannelBinding extends BaseBinding {
    public ItemConnectedChannelBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemContactsBinding extends BaseBinding {
    public ItemContactsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemConversationSummaryBinding extends BaseBinding {
    public ItemConversationSummaryBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageCardViewBinding extends BaseBinding {
    public ItemCustomPageCardViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageCardsBinding extends BaseBinding {
    public ItemCustomPageCardsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageCarouselViewBinding extends BaseBinding {
    public ItemCustomPageCarouselViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageDocumentViewBinding extends BaseBinding {
    public ItemCustomPageDocumentViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageMediaViewBinding extends BaseBinding {
    public ItemCustomPageMediaViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageStockTickerViewBinding extends BaseBinding {
    public ItemCustomPageStockTickerViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemCustomPageWebViewBinding extends BaseBinding {
    public ItemCustomPageWebViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemDivisionBinding extends BaseBinding {
    public final android.widget.CheckBox checkBox;

    public ItemDivisionBinding(DataBindingComponent component, View root) {
      super(component, root);
      checkBox = root.findViewById(R.id.division_check_box);
    }

    /**
     * Only the check box's text is set from the division. Its checked state is left to the caller,
     * and a null division throws NullPointerException.
     */
    public void setDivision(com.garlevio.dsapi.v1.type.DsApiDivision division) {
      checkBox.setText(division.name);
    }

    public static ItemDivisionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The same cast rule applies: item_division must map to this class.
      return DataBindingUtil.inflate(inflater, R.layout.item_division, parent, attachToParent);
    }
  }

  public static class ItemDocumentBinding extends BaseBinding {
    public ItemDocumentBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemFeedBinding extends BaseBinding {
    public ItemFeedBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemFeedNoPostsBinding extends BaseBinding {
    public ItemFeedNoPostsBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemHeroBinding extends BaseBinding {
    public ItemHeroBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemImagePickerBinding extends BaseBinding {
    public ItemImagePickerBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to CommentViewBinding, so comment code written for that type accepts it.
   */
  public static class ItemInternalDiscussionCommentBinding extends com.garlevio.android.voicestorm.databinding.CommentViewBinding {
    public ItemInternalDiscussionCommentBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemInvitedContactBinding extends BaseBinding {
    public ItemInvitedContactBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemLanguageSelectionBinding extends BaseBinding {
    public ItemLanguageSelectionBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Also shares its simple name with the parent it extends, which is why that parent is named in
   * full.
   */
  public static class ItemLeaderboardBinding extends com.garlevio.android.voicestorm.databinding.ItemLeaderboardBinding {
    public ItemLeaderboardBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemManagerBroadcastBinding extends BaseBinding {
    public ItemManagerBroadcastBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemManagerBroadcastReportRecipientBinding extends BaseBinding {
    public ItemManagerBroadcastReportRecipientBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemNavMenuViewBinding extends BaseBinding {
    public ItemNavMenuViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemNotificationBinding extends BaseBinding {
    public final android.widget.TextView headline;
    public final View dismiss;

    public ItemNotificationBinding(DataBindingComponent component, View root) {
      super(component, root);
      // Like the notification fragment binding, it has no inflate helper. headline and dismiss are
      // null if their ids are missing.
      headline = root.findViewById(R.id.notification_headline);
      dismiss = root.findViewById(R.id.notification_dismiss);
    }
  }

  public static class ItemNotificationCompositeBinding extends BaseBinding {
    public ItemNotificationCompositeBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemParentCategoryBinding extends BaseBinding {
    /** The category's name, switched on while the user subscribes to it. */
    public final android.widget.CompoundButton subscribed;

    public ItemParentCategoryBinding(DataBindingComponent component, View root) {
      super(component, root);
      // Assigned as a CompoundButton, so the view with that id must be one, such as a CheckBox or
      // Switch, or the assignment's cast fails.
      subscribed = root.findViewById(R.id.category_subscribed);
    }

    public static ItemParentCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // item_parent_category must map to this class for the cast to hold.
      return DataBindingUtil.inflate(inflater, R.layout.item_parent_category, parent, attachToParent);
    }
  }

  public static class ItemProfileCommunityNavDrawerBoldBinding extends BaseBinding {
    public ItemProfileCommunityNavDrawerBoldBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemProfileCommunityNavDrawerCommunityLinksBinding extends BaseBinding {
    public ItemProfileCommunityNavDrawerCommunityLinksBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemProfileCommunityNavDrawerGreyBinding extends BaseBinding {
    public ItemProfileCommunityNavDrawerGreyBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemProfileCommunityNavDrawerSmallBinding extends BaseBinding {
    public ItemProfileCommunityNavDrawerSmallBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemProfileCommunityNavDrawerSwitchCommunityBinding extends BaseBinding {
    public ItemProfileCommunityNavDrawerSwitchCommunityBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to SelectFieldItemBinding, so it passes wherever that binding is taken.
   */
  public static class ItemProfileEditNextBinding extends com.garlevio.android.voicestorm.databinding.SelectFieldItemBinding {
    public ItemProfileEditNextBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to EditFieldItemBinding, so it passes wherever that binding is taken.
   */
  public static class ItemProfileEditTextBinding extends com.garlevio.android.voicestorm.databinding.EditFieldItemBinding {
    public ItemProfileEditTextBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemProfileFieldBinding extends BaseBinding {
    public final android.widget.TextView titleText;
    public final android.widget.TextView descriptionText;

    public ItemProfileFieldBinding(DataBindingComponent component, View root) {
      super(component, root);
      titleText = root.findViewById(R.id.profile_field_title);
      descriptionText = root.findViewById(R.id.profile_field_description);
    }

    /** The field's label. */
    public void setTitle(String title) {
      // A null title leaves the view empty, as TextView.setText does with null.
      titleText.setText(title);
    }

    /** The field's value. */
    public void setDescription(String description) {
      descriptionText.setText(description);
    }

    public static ItemProfileFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // item_profile_field must map to this class for the cast to hold.
      return DataBindingUtil.inflate(inflater, R.layout.item_profile_field, parent, attachToParent);
    }
  }

  public static class ItemProfileLeaderboardBinding extends BaseBinding {
    public final android.widget.TextView titleText;
    public final View memberView;

    public ItemProfileLeaderboardBinding(DataBindingComponent component, View root) {
      super(component, root);
      titleText = root.findViewById(R.id.profile_leaderboard_title);
      memberView = root.findViewById(R.id.profile_leaderboard_member);
    }

    public void setLeaderboard(com.garlevio.dsapi.v1.type.DsApiLeaderboard leaderboard) {
      // Only the title is shown; no other leaderboard data is read here.
      titleText.setText(leaderboard.title);
    }

    /** The user's place in the leaderboard; null when the user is not in it. */
    public void setMember(com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember member) {
      // Only the visibility changes. The member's own data is not bound by this method, so
      // memberView keeps whatever it showed before.
      memberView.setVisibility(member != null ? View.VISIBLE : View.GONE);
    }

    public static ItemProfileLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      return DataBindingUtil.inflate(inflater, R.layout.item_profile_leaderboard, parent, attachToParent);
    }
  }

  public static class ItemQuickLinkBinding extends BaseBinding {
    public ItemQuickLinkBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to ResultItemBinding, so result-row code written for that type accepts it.
   */
  public static class ItemRecipientBinding extends com.garlevio.android.voicestorm.databinding.ResultItemBinding {
    public ItemRecipientBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to HintItemBinding, so it passes wherever that binding is taken.
   */
  public static class ItemRecipientsEmptyBinding extends com.garlevio.android.voicestorm.databinding.HintItemBinding {
    public ItemRecipientsEmptyBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemScheduledBinding extends BaseBinding {
    public ItemScheduledBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSearchBinding extends BaseBinding {
    public ItemSearchBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemShareBinding extends BaseBinding {
    public ItemShareBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemShareMoreBinding extends BaseBinding {
    public ItemShareMoreBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemShareOverviewBinding extends BaseBinding {
    public ItemShareOverviewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemShareOverviewListBinding extends BaseBinding {
    public ItemShareOverviewListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubCategoryBinding extends BaseBinding {
    public ItemSubCategoryBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitCategoryBlockBinding extends BaseBinding {
    public ItemSubmitCategoryBlockBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitCategoryListBinding extends BaseBinding {
    public ItemSubmitCategoryListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitManagerCategoryListBinding extends BaseBinding {
    public ItemSubmitManagerCategoryListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitSearchTargetBinding extends BaseBinding {
    public ItemSubmitSearchTargetBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitTagsListBinding extends BaseBinding {
    public ItemSubmitTagsListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitTargetAllUserBinding extends BaseBinding {
    public ItemSubmitTargetAllUserBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmitTargetListBinding extends BaseBinding {
    public ItemSubmitTargetListBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemSubmittedBinding extends BaseBinding {
    public ItemSubmittedBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to SurveyOptionItemBinding, so option-row code written for that type accepts it.
   */
  public static class ItemSurveyOptionBinding extends com.garlevio.android.voicestorm.databinding.SurveyOptionItemBinding {
    public ItemSurveyOptionBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemTextSuggestionBinding extends BaseBinding {
    public ItemTextSuggestionBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Shares its simple name with the parent it extends, like the other same-named item bindings.
   */
  public static class ItemUserBinding extends com.garlevio.android.voicestorm.databinding.ItemUserBinding {
    public ItemUserBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ItemUserBookmarkBinding extends BaseBinding {
    public final android.widget.TextView title;
    public final android.widget.TextView date;

    public ItemUserBookmarkBinding(DataBindingComponent component, View root) {
      super(component, root);
      // title and date are null if bookmark_title or bookmark_date is missing from the layout.
      title = root.findViewById(R.id.bookmark_title);
      date = root.findViewById(R.id.bookmark_date);
    }

    public static ItemUserBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // item_user_bookmark must map to this class for the cast to hold.
      return DataBindingUtil.inflate(inflater, R.layout.item_user_bookmark, parent, attachToParent);
    }
  }

  public static class ItemDirectoryUserBinding extends BaseBinding {
    public final android.widget.TextView nameText;
    public final android.widget.TextView detailText;
    private com.garlevio.dsapi.v1.type.DsApiDirectoryUser user;

    public ItemDirectoryUserBinding(DataBindingComponent component, View root) {
      super(component, root);
      nameText = root.findViewById(R.id.name_text);
      detailText = root.findViewById(R.id.detail_text);
    }

    /** The row's user (its name and detail texts are set by the list). */
    public void setUser(com.garlevio.dsapi.v1.type.DsApiDirectoryUser user) {
      this.user = user;
    }

    public static ItemDirectoryUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates item_user_directory, and the mapper must return this class for that layout.
      return DataBindingUtil.inflate(inflater, R.layout.item_user_directory, parent, attachToParent);
    }
  }

  public static class LeaderboardHeaderRankingBinding extends BaseBinding {
    public LeaderboardHeaderRankingBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class LoginTitleHelperBinding extends BaseBinding {
    public LoginTitleHelperBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class OnboardingPageBinding extends BaseBinding {
    public OnboardingPageBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ProfileCommunityFooterBinding extends BaseBinding {
    public ProfileCommunityFooterBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ProfileCommunityHeaderBinding extends BaseBinding {
    public ProfileCommunityHeaderBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ProfileHeaderBinding extends BaseBinding {
    public final android.widget.ImageView profileImage;
    public final android.widget.TextView nameText;
    public final android.widget.TextView titleText;
    private String profilePictureUrl;

    public ProfileHeaderBinding(DataBindingComponent component, View root) {
      super(component, root);
      // FragmentProfileBinding binds one of these over its included profile_header view.
      profileImage = root.findViewById(R.id.profile_image);
      nameText = root.findViewById(R.id.profile_name);
      titleText = root.findViewById(R.id.profile_title);
    }

    /** The user's name and title. */
    public void setUser(com.garlevio.dsapi.v1.type.DsApiUser user) {
      // The name comes from ApiResponses.getUserDisplayName with the view's context. The title
      // goes through ViewUtils.setTextAndVisibility instead of a plain setText.
      nameText.setText(com.garlevio.dsapi.v1.ApiResponses.getUserDisplayName(nameText.getContext(), user));
      com.garlevio.android.voicestorm.util.ViewUtils.setTextAndVisibility(titleText, user.title);
    }

    public void setProfilePictureUrl(String url) {
      profilePictureUrl = url;
      // The URL is saved before loading, so the getter reports it even while Glide is still
      // fetching. The placeholder shows until the image arrives.
      com.bumptech.glide.Glide.with(profileImage).load(url).placeholder(R.drawable.ic_profile_placeholder).into(profileImage);
    }

    public String getProfilePictureUrl() {
      // Returns the last URL passed to setProfilePictureUrl, or null before the first call.
      return profilePictureUrl;
    }
  }

  public static class ShareV8ConnectedChannelBinding extends BaseBinding {
    public ShareV8ConnectedChannelBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ShareV8SelectedChannelBinding extends BaseBinding {
    public ShareV8SelectedChannelBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class SplashBinding extends BaseBinding {
    public SplashBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  /**
   * Adds nothing to SurveyQuestionItemBinding, so survey question code accepts it as one.
   */
  public static class SurveyQuestionLayoutBinding extends com.garlevio.android.voicestorm.databinding.SurveyQuestionItemBinding {
    public SurveyQuestionLayoutBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class TermsDialogViewBinding extends BaseBinding {
    public TermsDialogViewBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ViewCustomPageBinding extends BaseBinding {
    public ViewCustomPageBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }

  public static class ViewQuickLinkBinding extends BaseBinding {
    public ViewQuickLinkBinding(DataBindingComponent component, View root) {
      super(component, root);
    }
  }
}
