/*
 * Binds the share post screen. The constructor looks up every view once: the share controls, the
 * reaction field, a text field and layouts and buttons for each channel, the channel list with its
 * add hint, and the panel of other share options. setFragment sends every tap this class wires to
 * one of three fragment methods. setIsTwitter only records a flag for getIsTwitter. Views not
 * passed to setFragment get no listener here.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.customviews.TwitterCounterView;
import com.garlevio.android.voicestorm.sharepost.SharePostFragment;

/** The binding of layout/fragment_share_post. */
public abstract class ShareViewBinding extends BaseBinding {
  public final Button shareButton;
  public final View progressBar;
  public final View shareLayout;
  public final View reactionLayout;
  public final EditText reactionText;
  public final EditText twitterShareText;
  public final EditText facebookShareText;
  public final EditText otherShareText;
  public final TwitterCounterView twitterCounter;
  public final View twitterLayout;
  public final View facebookLayout;
  public final View otherLayout;
  public final View twitterIconLayout;
  public final View facebookIconLayout;
  public final View otherIconLayout;
  public final ImageButton twitterIconButton;
  public final ImageButton facebookIconButton;
  public final ImageButton otherIconButton;
  public final TextView otherChannelCount;
  public final View twitterSuggestionButton;
  public final View facebookSuggestionButton;
  public final View otherSuggestionButton;
  public final View tooltipContainer;
  public final ViewGroup channelList;
  public final View addChannelHint;
  public final ViewGroup otherOptions;
  public final View otherOptionsLayout;
  public final View twitterOption;
  public final TextView twitterOptionLabel;
  public final View linkedInOption;
  public final View facebookOption;
  public final View xingOption;
  public final View emailOption;
  public final View copyLinkOption;
  public final View moreOption;
  private boolean isTwitter;

  /**
   * The order of lookups does not matter. Each field is final, set only here, and null when its id
   * is not in the layout; setFragment would then hit that null as a NullPointerException.
   */
  protected ShareViewBinding(DataBindingComponent component, View root) {
    super(component, root);
    shareButton = root.findViewById(R.id.share_button);
    // Field names do not always match their ids: progressBar reads share_progress, and most
    // channel fields read ids with a share_ prefix. Search by id when matching the layout to this
    // code.
    progressBar = root.findViewById(R.id.share_progress);
    shareLayout = root.findViewById(R.id.share_layout);
    reactionLayout = root.findViewById(R.id.share_reaction_layout);
    reactionText = root.findViewById(R.id.share_reaction_text);
    twitterShareText = root.findViewById(R.id.share_twitter_text);
    facebookShareText = root.findViewById(R.id.share_facebook_text);
    otherShareText = root.findViewById(R.id.share_other_text);
    twitterCounter = root.findViewById(R.id.share_twitter_counter);
    twitterLayout = root.findViewById(R.id.share_twitter_layout);
    facebookLayout = root.findViewById(R.id.share_facebook_layout);
    otherLayout = root.findViewById(R.id.share_other_layout);
    twitterIconLayout = root.findViewById(R.id.share_twitter_icon_layout);
    facebookIconLayout = root.findViewById(R.id.share_facebook_icon_layout);
    otherIconLayout = root.findViewById(R.id.share_other_icon_layout);
    twitterIconButton = root.findViewById(R.id.twitter_icon_button);
    facebookIconButton = root.findViewById(R.id.facebook_icon_button);
    otherIconButton = root.findViewById(R.id.other_icon_button);
    otherChannelCount = root.findViewById(R.id.share_other_channel_count);
    twitterSuggestionButton = root.findViewById(R.id.share_twitter_suggestion);
    facebookSuggestionButton = root.findViewById(R.id.share_facebook_suggestion);
    otherSuggestionButton = root.findViewById(R.id.share_other_suggestion);
    tooltipContainer = root.findViewById(R.id.share_tooltip_container);
    channelList = root.findViewById(R.id.share_channel_list);
    addChannelHint = root.findViewById(R.id.share_add_channel_hint);
    otherOptions = root.findViewById(R.id.share_other_options);
    otherOptionsLayout = root.findViewById(R.id.share_other_options_layout);
    twitterOption = root.findViewById(R.id.share_other_options_twitter);
    twitterOptionLabel = root.findViewById(R.id.share_other_options_twitter_label);
    linkedInOption = root.findViewById(R.id.share_other_options_linked_in);
    facebookOption = root.findViewById(R.id.share_other_options_facebook);
    xingOption = root.findViewById(R.id.share_other_options_xing);
    emailOption = root.findViewById(R.id.share_other_options_email);
    copyLinkOption = root.findViewById(R.id.share_other_options_copy_link);
    moreOption = root.findViewById(R.id.share_other_options_more);
  }

  public static ShareViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_share_post, parent, attachToParent);
  }

  /** The fragment gets the taps: the share button and other options, the channel icons and the add hint. */
  public void setFragment(SharePostFragment fragment) {
    // Eight views share one handler. fragment::onClick receives the tapped view, so the fragment
    // must tell the views apart by the view itself. The bound reference is evaluated on the first
    // loop pass, so a null fragment throws before any listener is set.
    for (View view : new View[] {shareButton, twitterOption, linkedInOption, facebookOption, xingOption, emailOption, copyLinkOption, moreOption}) {
      view.setOnClickListener(fragment::onClick);
    }
    // Only the three channel icon buttons go to onChannelIconClick; their surrounding layouts and
    // the suggestion buttons get no listener here. A second call to setFragment replaces every
    // listener, because each view holds a single click listener.
    for (View view : new View[] {twitterIconButton, facebookIconButton, otherIconButton}) {
      view.setOnClickListener(fragment::onChannelIconClick);
    }
    // A lambda rather than a method reference, since onClickChannelList takes no view. The lambda
    // captures fragment, but a null fragment has already been rejected by the loops above.
    addChannelHint.setOnClickListener(v -> fragment.onClickChannelList());
  }

  /** Whether the text being written is a tweet (the fragment shows the counter for it). */
  public void setIsTwitter(boolean isTwitter) {
    // Only stored; no view here changes with this flag.
    this.isTwitter = isTwitter;
  }

  public boolean getIsTwitter() {
    return isTwitter;
  }
}
