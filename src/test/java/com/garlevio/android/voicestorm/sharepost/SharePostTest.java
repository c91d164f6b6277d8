/*
 * Tests the share composer as a feed card's share and reaction buttons open it, with PostScreens
 * supplying the feed, the cards and the store setup. open taps a card button, starts the composer
 * from the recorded intent and waits for its channels. share taps the share button and a schedule
 * choice in the sheet. reportedResult passes the composer's result back to the feed and reads the
 * message the feed shows. The fields main and composerIntent are set by open and read by
 * reportedResult, so open must run first; the reaction test sets them itself.
 */
package com.garlevio.android.voicestorm.sharepost;

import static com.garlevio.android.voicestorm.viewpost.PostScreens.card;
import static com.garlevio.android.voicestorm.viewpost.PostScreens.layout;
import static com.garlevio.android.voicestorm.viewpost.PostScreens.nextStarted;
import static com.garlevio.android.voicestorm.viewpost.PostScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScheduleDialog;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.viewpost.PostScreens;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The share composer as a feed card's share and reaction buttons open it. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest {
  /**
   * The feed activity that opened the composer. It receives the result and shows the message.
   */
  private Activity main;
  /**
   * The intent that started the composer; the result is handed back under it, and it can start a
   * second composer.
   */
  private Intent composerIntent;

  @Before
  public void setUp() {
    PostScreens.setUp();
  }

  @After
  public void tearDown() {
    PostScreens.tearDown();
  }

  /** The composer as the card's view with that id opens it, its channels loaded. */
  private SharePostActivity open(String postId, int buttonId) {
    PostView card = card(postId);
    main = (Activity) card.getContext();
    View button = card.findViewById(buttonId);
    button.performClick();
    composerIntent = nextStarted();
    SharePostActivity composer = start(composerIntent);
    // The share button appears only once the composer has built its layout. The extra settle lets
    // the channel load finish too.
    AppTestSupport.waitFor(() -> composer.findViewById(R.id.share_button) != null);
    AppTestSupport.settle();
    layout(composer);
    return composer;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(ViewGroup group, int index) {
    return ((TextView) group.getChildAt(index)).getText().toString();
  }

  private static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  /** Taps the share button and the schedule choice (0 now, 1 auto, 2 custom) of the sheet it shows. */
  private static void share(SharePostActivity composer, int choice) {
    composer.findViewById(R.id.share_button).performClick();
    AppTestSupport.settle();
    DialogFragment sheet = (DialogFragment) composer.getSupportFragmentManager().findFragmentByTag(BottomSheetBuilder.TAG);
    ((ViewGroup) sheet.getView()).getChildAt(1 + choice).performClick();
    AppTestSupport.settle();
  }

  /** The composer's result, as the feed that opened it tells it: the message it shows. */
  private String reportedResult(SharePostActivity composer) {
    // The composer must finish before its result code and intent are final.
    AppTestSupport.waitFor(composer::isFinishing);
    shadowOf(main).receiveResult(composerIntent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
    AppTestSupport.settle();
    DialogFragment dialog = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
    // The message is read from the dialog fragment's arguments, without showing the dialog itself.
    return dialog.requireArguments().getString(MessageDialogFragment.ARG_MESSAGE);
  }

  @Test
  public void composerShowsTheUsersChannelsAndTextsWithSuggestionsAndExplainsThemOnce() {
    SharePostActivity composer = open("v-1", R.id.share_view_share);
    ViewGroup channels = composer.findViewById(R.id.share_channel_list);
    assertEquals(3, channels.getChildCount()); // the default channels and the add chip
    assertEquals("Twitter", ((TextView) channels.getChildAt(0).findViewById(R.id.channel_name)).getText().toString());
    assertEquals("LinkedIn", ((TextView) channels.getChildAt(1).findViewById(R.id.channel_name)).getText().toString());
    assertTrue(shown(composer, R.id.share_twitter_icon_layout) && shown(composer, R.id.share_other_icon_layout));
    assertFalse(shown(composer, R.id.share_facebook_icon_layout));
    // the tweet's text comes first, counted against the post's Twitter limit
    assertTrue(shown(composer, R.id.share_twitter_layout) && !shown(composer, R.id.share_other_layout));
    assertEquals("New office, 5 May!", text(composer, R.id.share_twitter_text));
    // The counter shows what is left of the limit for the current text.
    assertEquals("232", text(composer, R.id.share_twitter_counter));
    // Tapping the suggestion swaps in the next suggested text.
    composer.findViewById(R.id.share_twitter_suggestion).performClick();
    assertEquals("Moving day: 5 May", text(composer, R.id.share_twitter_text));
    // The other-networks icon switches the text box; each network keeps its own text.
    composer.findViewById(R.id.other_icon_button).performClick();
    assertTrue(shown(composer, R.id.share_other_layout) && !shown(composer, R.id.share_twitter_layout));
    assertEquals("Our new office opens in May!", text(composer, R.id.share_other_text));
    // the first composer explains the suggestions in a tooltip; later ones do not
    TextView tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tooltip_text);
    assertEquals("Tap to switch to another suggested text.", tooltip.getText().toString());
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    // A second composer from the same intent starts with no tooltip, because the explanation is
    // shown only once.
    SharePostActivity again = start(composerIntent);
    AppTestSupport.settle();
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
  }

  @Test
  public void shareNowCountsOnEveryChannelAndTheFeedReportsIt() {
    SharePostActivity composer = open("v-1", R.id.share_view_share);
    share(composer, 0);
    // Sharing now sets RESULT_OK before the composer closes.
    assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
    assertEquals("The post is shared.", reportedResult(composer));
    // the next read has the two channels' shares
    assertEquals(5, DsApiStore.get().findPost("v-1").statistics.shareCount);
    assertEquals(2, DsApiStore.get().findPost("v-1").userShareInfo.shareCount);
  }

  @Test
  public void sharesAreScheduledAtAPickedTimeOrTheBestOneOnTheChannelsThatCanTakeThem() {
    SharePostActivity composer = open("v-1", R.id.share_view_share);
    // Choice 2 is the custom time, which opens the schedule dialog.
    share(composer, 2);
    ScheduleDialog dialog = (ScheduleDialog) composer.getSupportFragmentManager().findFragmentByTag(ScheduleDialog.FRAGMENT_TAG);
    // A date in the next year keeps the picked time in the future.
    int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
    ((DatePicker) dialog.getDialog().findViewById(R.id.schedule_date)).updateDate(year, Calendar.MARCH, 3);
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppTestSupport.settle();
    assertTrue(reportedResult(composer).startsWith("The post will be shared on Mar 3, " + year));
    // One scheduled share for each of the two channels.
    assertEquals(2, DsApiStore.get().scheduledShares.size());
    // Date.getYear counts from 1900, so the stored year is compared minus 1900.
    assertEquals(year - 1900, DsApiStore.get().scheduledShares.get(0).date.getYear());

    // picked from the channel list: a channel that needs signing in again takes no share
    composer = open("v-1", R.id.share_view_share);
    ViewGroup channels = composer.findViewById(R.id.share_channel_list);
    // The last chip of the channel list opens the channel list screen.
    channels.getChildAt(channels.getChildCount() - 1).performClick();
    Intent picker = nextStarted();
    assertEquals("com.garlevio.android.voicestorm.channel.ChannelsActivity", picker.getComponent().getClassName());
    Activity channelList = start(picker);
    ViewGroup boxes = (ViewGroup) channelList.findViewById(R.id.channels_done).getParent();
    // Four checkboxes and the done button make five children. Any other count yields an empty
    // string, so the assertion fails instead of reading the wrong views.
    assertEquals("Twitter LinkedIn Facebook LinkedIn", boxes.getChildCount() == 5 ? text(boxes, 0) + " " + text(boxes, 1) + " " + text(boxes, 2) + " " + text(boxes, 3) : "");
    ((CheckBox) boxes.getChildAt(1)).setChecked(false);
    ((CheckBox) boxes.getChildAt(3)).setChecked(true);
    channelList.findViewById(R.id.channels_done).performClick();
    shadowOf(composer).receiveResult(picker, shadowOf(channelList).getResultCode(), shadowOf(channelList).getResultIntent());
    share(composer, 1);
    String result = reportedResult(composer);
    // Only one of the two chosen channels takes the share; the other needs signing in again.
    assertTrue(result, result.startsWith("The post will be shared on 1 of 2 accounts on "));
    assertEquals(3, DsApiStore.get().scheduledShares.size());
    // The best time chosen automatically falls on a whole hour: 3,600,000 milliseconds is one
    // hour.
    assertEquals(0, DsApiStore.get().scheduledShares.get(2).date.getTime() % 3_600_000);
  }

  @Test
  public void aUserWithoutChannelsConnectsOneAndSharesOnIt() {
    // With no channels the share button is disabled, and the first chip is the add chip.
    DsApiStore.get().userChannels.clear();
    SharePostActivity composer = open("v-1", R.id.share_view_share);
    assertFalse(composer.findViewById(R.id.share_button).isEnabled());
    ViewGroup channels = composer.findViewById(R.id.share_channel_list);
    channels.getChildAt(0).performClick();
    Intent add = nextStarted();
    Activity addChannel = start(add);
    ViewGroup networks = (ViewGroup) addChannel.findViewById(R.id.container);
    // The third child of the first network's row is its connect button.
    Button twitter = (Button) ((ViewGroup) networks.getChildAt(0)).getChildAt(2);
    assertEquals("Connect Twitter", twitter.getText().toString());
    twitter.performClick();
    // Connecting finishes the add-channel screen with the new channel as its result.
    AppTestSupport.waitFor(addChannel::isFinishing);
    shadowOf(composer).receiveResult(add, shadowOf(addChannel).getResultCode(), shadowOf(addChannel).getResultIntent());
    assertEquals("Twitter", ((TextView) channels.getChildAt(0).findViewById(R.id.channel_name)).getText().toString());
    // The new channel fills the first chip and turns the share button on.
    assertTrue(composer.findViewById(R.id.share_button).isEnabled());
  }

  @Test
  public void reactionGoesToThePostsOwnNetwork() {
    PostView card = card("p-8");
    ViewGroup reactions = card.findViewById(R.id.social_reactions_view);
    // Child 1 of the card's reaction view is the Like button for the post's own network.
    assertEquals("Like", ((TextView) reactions.getChildAt(1)).getText().toString());
    main = (Activity) card.getContext();
    reactions.getChildAt(1).performClick();
    composerIntent = nextStarted();
    SharePostActivity composer = start(composerIntent);
    AppTestSupport.settle();
    // The reaction layout replaces the share layout and shows the post's text.
    assertTrue(shown(composer, R.id.share_reaction_layout) && !shown(composer, R.id.share_layout));
    assertEquals("Proud of our volunteers this week!", text(composer, R.id.share_reaction_text));
    assertEquals("Like", text(composer, R.id.share_button));
    composer.findViewById(R.id.share_button).performClick();
    assertEquals("Like on Twitter done.", reportedResult(composer));
    DsApiStore.ChannelShare like = DsApiStore.get().providerReactions.get(0);
    // The store records the reaction with the post id, the user's channel id and the reaction
    // name.
    assertEquals("p-8 5001 Like", like.postId + " " + like.userChannelId + " " + like.reaction);
  }

  @Test
  public void otherShareOptionsStartTheirAppsIntents() {
    // With this package installed, the matching option sends an ACTION_SEND intent to that package
    // rather than going another way.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo("com.facebook.katana"));
    SharePostActivity composer = open("v-1", R.id.share_view_share);
    // The LinkedIn option is hidden because this post is not from that network.
    assertFalse(shown(composer, R.id.share_other_options_linked_in)); // not a LinkedIn post
    assertEquals("Tweet", text(composer, R.id.share_other_options_twitter_label));
    composer.findViewById(R.id.share_other_options_twitter).performClick();
    // The tweet intent carries the post's text and link as encoded query parameters.
    assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=Our+new+office+opens+in+May&url=https%3A%2F%2Fportal.customer.example%2Fposts%2Fnew-office"),
        nextStarted().getData());
    composer.findViewById(R.id.share_other_options_facebook).performClick();
    Intent facebook = nextStarted();
    assertEquals("com.facebook.katana " + Intent.ACTION_SEND, facebook.getPackage() + " " + facebook.getAction());
    composer.findViewById(R.id.share_other_options_xing).performClick();
    assertEquals("https://www.xing.com/spi/shares/new?url=https%3A%2F%2Fportal.customer.example%2Fposts%2Fnew-office", nextStarted().getDataString());
    composer.findViewById(R.id.share_other_options_email).performClick();
    Intent mail = nextStarted();
    // The mail intent has a bare mailto address, with the post's title as the subject.
    assertEquals("mailto: Our new office opens in May", mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
    composer.findViewById(R.id.share_other_options_more).performClick();
    assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    // Copying the link puts the post's plain URL on the clipboard.
    composer.findViewById(R.id.share_other_options_copy_link).performClick();
    ClipboardManager clipboard = (ClipboardManager) composer.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("https://portal.customer.example/posts/new-office", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  /**
   * Holds only the package name, which is all installPackage needs for the app to count as
   * installed.
   */
  private static android.content.pm.PackageInfo packageInfo(String name) {
    android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
    info.packageName = name;
    return info;
  }
}
