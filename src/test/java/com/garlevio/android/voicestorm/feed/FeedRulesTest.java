/*
 * Tests ContentCache and PostHelper rules against posts served by BroadcastApi from DsApiStore,
 * resetting both before and after each test. page fetches a slice of the category's posts, and
 * post finds one post on the first 25. The tests trace the feed's stale flag through category and
 * post updates, hidden posts being dropped from later pages, search ranges moving from code points
 * to UTF-16 indexes, like counts under repeated toggles, the share level and button rules under
 * two community settings, and the body and author text of a page post.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiMatchRange;
import com.garlevio.dsapi.v1.type.DsApiMatchRegion;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the feed's jobs rest on: when the feed is stale, hidden posts, search matches, like counts, share rules, post text. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
  /**
   * One method carries both annotations, so the store and the cache are cleared on both sides of
   * every test.
   */
  @Before
  @After
  public void reset() {
    DsApiStore.reset();
    ContentCache.clearAll();
  }

  /**
   * Returns the posts of one offset and limit slice; the other arguments are passed unchanged.
   */
  private static List<DsApiPost> page(int offset, int limit) {
    return BroadcastApi.getCategoryPosts(1, 465, false, offset, limit).result.posts;
  }

  private static List<Object> values(List<?> items, boolean starts) {
    List<Object> values = new ArrayList<>();
    for (Object item : items) {
      values.add(starts ? ((DsApiMatchRange) item).start : ((DsApiPost) item).postId);
    }
    return values;
  }

  private static DsApiPost post(String postId) {
    for (DsApiPost post : page(0, 25)) {
      if (post.postId.equals(postId)) {
        return post;
      }
    }
    // Naming the missing id makes a fixture mismatch fail clearly instead of with a null.
    throw new AssertionError(postId);
  }

  @Test
  public void theFeedIsStaleOnceCategoriesAreSetUntilItsPostsAreAndAgainAfterAnySelection() {
    assertFalse(ContentCache.isFeedStale());
    // Setting categories marks the feed stale until post ids arrive. Selecting category 1 again
    // returns false and still marks the feed stale.
    ContentCache.setCategoriesAndSelection(BroadcastApi.getUserCategorySubscriptions(1001).result.categories, 1);
    assertTrue(ContentCache.isFeedStale());
    ContentCache.setPostIds(page(0, 5));
    assertFalse(ContentCache.isFeedStale());
    assertFalse(ContentCache.setCategoryId(1));
    assertTrue(ContentCache.isFeedStale());
  }

  @Test
  public void aLaterPageLeavesOutTheHiddenPostsAndJoinsTheFeedsList() {
    ContentCache.setPostIds(page(0, 5));
    // The cache holds p-1 to p-5. The next page keeps only p-6, p-7, p-8 and p-20, which are
    // appended to the cached list, and a dropped post such as p-9 is never cached.
    assertEquals(Arrays.asList("p-6", "p-7", "p-8", "p-20"), values(ContentCache.filterHiddenPosts(page(5, 25)), false));
    assertEquals(Arrays.asList("p-1", "p-2", "p-3", "p-4", "p-5", "p-6", "p-7", "p-8", "p-20"), values(ContentCache.getCachedPostList(), false));
    assertNull(ContentCache.getPost("p-9"));
  }

  @Test
  public void searchMatchesCountCodePointsAndMarkTheSameCharactersEveryTime() {
    // The leading emoji is one code point but two UTF-16 chars, so every later index differs by
    // one between the two counts.
    String title = "\uD83C\uDF89 Team news, team spirit";
    DsApiStore.get().findPost("p-10").title = title;
    DsApiMatchRegion region = null;
    for (DsApiSearchResult result : BroadcastApi.searchPosts("team", 0, 25).result.results) {
      if (result.post.postId.equals("p-10")) {
        region = result.matches.get("PostTitle");
      }
    }
    // The server counts code points, and matching ignores case: "Team" starts at 2 and "team" at
    // 13.
    assertEquals(Arrays.asList(2, 13), values(region.ranges, true));
    // findMatchRanges shifts the ranges to string indexes 3 and 14. Running it twice shows that
    // the input ranges are not changed in place, so binding a row again marks the same characters.
    for (int bind = 0; bind < 2; bind++) {
      List<DsApiMatchRange> ranges = PostHelper.findMatchRanges(title, region.ranges);
      assertEquals(Arrays.asList(3, 14), values(ranges, true));
      assertEquals("team", title.substring(ranges.get(1).start, ranges.get(1).start + ranges.get(1).length));
    }
  }

  @Test
  public void aLikeCountsOnceAndAnUnlikeOnlyWhatWasLiked() {
    ContentCache.cachePost(post("p-1"));
    long[] counts = new long[4];
    // Starting from 0 likes, an unlike with nothing liked stays at 0, two likes count once, and
    // the final unlike returns the count to 0.
    boolean[] likes = {false, true, true, false};
    for (int i = 0; i < likes.length; i++) {
      ContentCache.setPostLiked("p-1", likes[i]);
      counts[i] = ContentCache.getPost("p-1").statistics.likeCount;
    }
    assertEquals("[0, 1, 1, 0]", Arrays.toString(counts));
  }

  @Test
  public void sharingNeedsAUserShareablePostTheSocialPostSettingAndNoEnhancedFlowForTheCardsButton() {
    DsApiPost inApp = post("p-1");
    DsApiPost social = post("p-8");
    // p-6 has level 0 and the social post p-8 has level 2. Turning off shareButtonSocialPosts
    // lowers p-8 to 1 and hides its button, while the in-app post p-1 keeps its button.
    assertEquals(0, PostHelper.getShareLevel(post("p-6")));
    assertEquals(2, PostHelper.getShareLevel(social));
    ApiConfigManager.getInstance().getCommunitySettings().shareButtonSocialPosts = false;
    assertEquals(1, PostHelper.getShareLevel(social));
    assertEquals(View.GONE, PostHelper.getShareButtonVisibility(social, false));
    assertEquals(View.VISIBLE, PostHelper.getShareButtonVisibility(inApp, false));
    // With enhancedSharingFlow on, the button is hidden when the second argument is false and
    // shown when it is true.
    ApiConfigManager.getInstance().getCommunitySettings().enhancedSharingFlow = true;
    assertEquals(View.GONE, PostHelper.getShareButtonVisibility(inApp, false));
    assertEquals(View.VISIBLE, PostHelper.getShareButtonVisibility(inApp, true));
  }

  @Test
  public void aPagePostShowsItsTitleLinkAndAuthorAsItsNetworksPostsDo() {
    DsApiPost page = post("p-8");
    // With this provider value, the body joins the post text and the link title with a newline,
    // and the author text is "sampleportal".
    page.provider = "LinkedInPage";
    assertEquals("Proud of our volunteers this week!\nVolunteer week", PostHelper.buildPostBody(page).toString());
    assertEquals("sampleportal", PostHelper.buildAuthorText(RuntimeEnvironment.getApplication(), page).toString());
  }
}
