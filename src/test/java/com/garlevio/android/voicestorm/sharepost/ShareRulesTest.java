/*
 * Checks the share rules that PostHelper, SharePostFragment, ChannelFilter and TwitterCounterView
 * apply to posts built in the test, using data from the reset DsApiStore. Each test starts from a
 * reset store, with ChannelFilter given user 1001's channels, and resets the store again
 * afterwards. The tests change community and config flags partway through, so within a test each
 * assertion depends on the flags set by the steps before it.
 */
package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.channel.ChannelFilter;
import com.garlevio.android.voicestorm.customviews.TwitterCounterView;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules the composer rests on: who may share what where, and how long a tweet is. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
  @Before
  public void setUp() {
    DsApiStore.reset();
    // ChannelFilter needs the user's channels before getSelectableChannels can offer any, and they
    // must be read after the reset so they come from the fresh store.
    ChannelFilter.setUserChannels(BroadcastApi.getUserChannels(1001).result);
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  /**
   * Builds a post that passes every rule: shareable, with a link, of the given provider. Each test
   * then clears one condition to see which rule turns sharing off.
   */
  private static DsApiPost post(String provider) {
    DsApiPost post = new DsApiPost();
    post.provider = provider;
    post.userShareable = true;
    post.cleanPermaLink = "https://portal.customer.example/posts/x";
    return post;
  }

  /**
   * Joins the providers with single spaces in list order, so the assertions also check the order.
   * An empty list gives "".
   */
  private static String providers(List<DsApiUserChannel> channels) {
    StringBuilder names = new StringBuilder();
    for (DsApiUserChannel channel : channels) {
      names.append(channel.provider).append(' ');
    }
    return names.toString().trim();
  }

  @Test
  public void shareLevelsFollowTheUserAndTheCommunitysSettingForSocialPosts() {
    DsApiPost article = post("InApp");
    DsApiPost social = post("Twitter");
    social.isSocialPost = true;
    // Before any flag changes, an article and a social post both get level 2.
    assertEquals(2, PostHelper.getShareLevel(article));
    assertEquals(2, PostHelper.getShareLevel(social));
    // Turning the community's share button for social posts off lowers only the social post, to
    // level 1, and at that level canShareNow is false.
    ApiConfigManager.getInstance().getCommunitySettings().shareButtonSocialPosts = false;
    assertEquals(1, PostHelper.getShareLevel(social));
    assertFalse(PostHelper.canShareNow(social));
    article.userShareable = false;
    // A post the user may not share drops to level 0 whatever the settings.
    assertEquals(0, PostHelper.getShareLevel(article));
  }

  @Test
  public void otherOptionsNeedALinkTheCommunitysSettingAndNoImageOnlyOrVideoPost() {
    DsApiPost article = post("InApp");
    assertTrue(SharePostFragment.canShareLinks(article) && SharePostFragment.canShareByEmail(article) && SharePostFragment.canShareNatively(article));
    // Image-only sharing turns off links and e-mail but leaves native sharing on.
    article.shareImagesOnly = true;
    assertFalse(SharePostFragment.canShareLinks(article) || SharePostFragment.canShareByEmail(article));
    assertTrue(SharePostFragment.canShareNatively(article));
    DsApiPost video = post("InApp");
    // A video can't go by e-mail or through native sharing.
    video.postType = DsApiEnums.ArticleTypeEnum.Video;
    assertFalse(SharePostFragment.canShareByEmail(video) || SharePostFragment.canShareNatively(video));
    // A LinkedInPage post is refused link sharing even though post() gave it a permalink.
    assertFalse(SharePostFragment.canShareLinks(post("LinkedInPage")));
    // a social post is public on its network: its link goes by e-mail whatever the setting
    ApiConfigManager.getInstance().getConfig().enableShareByEmail = false;
    DsApiPost social = post("Twitter");
    social.isSocialPost = true;
    assertTrue(SharePostFragment.canShareByEmail(social));
    // With e-mail sharing off in the config, the plain article is refused while the social post
    // above still passes.
    assertFalse(SharePostFragment.canShareByEmail(article));
  }

  @Test
  public void channelsForAReactionAreOnThePostsNetworkAndASharesOnTheTypesThePostAllows() {
    // A reaction (true) to a LinkedInPage post offers only the user's LinkedIn channel.
    assertEquals("LinkedIn", providers(ChannelFilter.getSelectableChannels(post("LinkedInPage"), true, null)));
    // A share offers all four of user 1001's channels, in the user's channel order.
    assertEquals("Twitter LinkedIn Facebook LinkedInPage", providers(ChannelFilter.getSelectableChannels(post("InApp"), false, null)));
    // The third argument narrows the choice to that one provider.
    assertEquals("Facebook", providers(ChannelFilter.getSelectableChannels(post("InApp"), false, "Facebook")));
    DsApiPost restricted = post("InApp");
    restricted.allowedChannelTypes = Arrays.asList("Twitter", "LinkedInPage");
    // The allowed types filter the user's channels but keep the user's order, so Twitter comes
    // before LinkedInPage.
    assertEquals("Twitter LinkedInPage", providers(ChannelFilter.getSelectableChannels(restricted, false, null)));
    // getChannelTypes returns LinkedInPage before Twitter, the reverse of allowedChannelTypes, and
    // list equality checks that order.
    assertEquals(Arrays.asList("LinkedInPage", "Twitter"), ChannelFilter.getChannelTypes(restricted, false));
    assertEquals(Arrays.asList("LinkedIn"), ChannelFilter.getChannelTypes(post("LinkedInGroup"), true));
  }

  @Test
  public void aTweetCountsEachLinkAsTwentyThreeAndShowsRedPastItsLimit() {
    // The link counts as 23 whatever its length: "See " is 4, the link 23 and " now" 4, which
    // makes 31.
    assertEquals(4 + 23 + 4, TwitterCounterView.tweetLength("See https://www.example.com/a/very/long/path/to/the/page now"));
    // The emoji is one surrogate pair: it counts as 1 and "!" as 1, where String.length would give
    // 3.
    assertEquals(2, TwitterCounterView.tweetLength("\uD83D\uDE00!"));
    TwitterCounterView counter = new TwitterCounterView(RuntimeEnvironment.getApplication(), null);
    EditText input = new EditText(RuntimeEnvironment.getApplication());
    counter.bindInput(input);
    counter.setTwitterCharLimit(30);
    // "Read this: " is 11 characters plus 23 for the link, which makes 34; against the limit of 30
    // the counter shows 30 - 34 = -4.
    input.setText("Read this: http://example.com/x");
    assertEquals("-4", counter.getText().toString());
    // A negative remainder turns the counter's text to the share_counter_over colour.
    assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.share_counter_over), counter.getCurrentTextColor());
  }
}
