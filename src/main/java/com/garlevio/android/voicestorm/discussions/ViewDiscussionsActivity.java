/*
 * Shows the people who liked, commented on or shared one post, as up to three tabs over a
 * ViewPager. The post comes from ContentCache, or is fetched from the server behind a loading
 * overlay when it is not cached. Only after the post is known does setupTabs build the tab list,
 * fill the pager and TabLayout from it, pick a starting tab and register for post updates. The tab
 * list is shared by the pager adapter and both listener paths, so a TabLayout tab, a pager page
 * and a list entry stay at the same position.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.android.voicestorm.activity.PostDetailFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewDiscussionsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, ContentCache.PostListener {

  ViewPager viewPager;
  TabLayout tabLayout;

  DsApiPost post;
  DiscussionPagerAdapter pagerAdapter;

  /**
   * Position of the tab last selected, kept in step with the pager page.
   */
  int selectedTabIndex;
  /**
   * Tabs in display order; the adapter's count and pages come straight from this list.
   */
  List<DiscussionTab> tabs;

  String postId;

  @Override protected int getTitleResId() {
    return -1;
  }

  /**
   * Stops right after the base setup when the launch state says to exit, so nothing below runs in
   * that case.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);
    tabs = new ArrayList<>(2);
    getSupportActionBar().setHomeActionContentDescription(R.string.close_image_description);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTabLayoutVisibility(View.VISIBLE);
    tabLayout = getTabLayout();
    // The pager is built in code and given a fixed id, because FragmentPagerAdapter tags its
    // fragments with the container's id.
    viewPager = new ViewPager(getContext());
    viewPager.setId(R.id.view_discussion_viewpager);
    activityBinding.contentContainer.addView(viewPager);
    // The adapter is attached while the tab list is still empty, so the pager shows no pages until
    // setupTabs adds tabs and notifies it.
    pagerAdapter = new DiscussionPagerAdapter(getSupportFragmentManager());
    viewPager.addOnPageChangeListener(this);
    viewPager.setAdapter(pagerAdapter);
    finishSetup();
    postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
    // A cached post lets the tabs be built at once; otherwise they wait for the fetch to finish in
    // onLoadPost.
    post = ContentCache.getPost(postId);
    if (post != null) {
      handleIntentExtras();
    } else {
      fetchPost();
    }
  }

  /**
   * Runs once the post is known, from onCreate or after a successful fetch.
   */
  private void handleIntentExtras() {
    if (getIntent().getBooleanExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentLike", false)) {
      // The flag is removed before the likes screen opens, so a later pass over the same intent
      // does not open it again.
      getIntent().removeExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentLike");
      ViewDiscussionCommentLikesActivity.launch(this, getIntent());
    }
    setupTabs();
  }

  @Override protected void onDestroy() {
    // The post is null if it never loaded, and then no observer was registered.
    if (post != null && ContentCache.getPostObservable(post.postId).isRegistered(this)) {
      ContentCache.getPostObservable(post.postId).unregisterObserver(this);
    }
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Each case stores the newer post and rewrites only its own tab label. A tab that setupTabs did
   * not create stays null and is skipped. Counts are cast to int before being formatted.
   */
  @Override public void onPostUpdated(@NonNull DsApiPost post, int action, Object... result) {
    // 0 = likes, 1 = shares, 2 = comments
    switch (action) {
      case 0:
        this.post = post;
        if (likesTab != null) {
          likesTab.tabView.setText(formatCount(R.plurals.internal_discussions_likes_count, (int) this.post.statistics.likeCount));
        }
        break;
      case 1:
        this.post = post;
        if (sharesTab != null) {
          sharesTab.tabView.setText(formatCount(R.plurals.post_view_shares_count, (int) this.post.statistics.shareCount));
        }
        break;
      case 2:
        this.post = post;
        if (commentsTab != null) {
          commentsTab.tabView.setText(formatCount(R.plurals.internal_discussions_comments_count, (int) this.post.statistics.commentCount));
        }
        break;
    }
  }

  @Override public void onPostResponse(DsApiResponse response, int action, Object extra) {
    // do nothing
  }

  @Override public void onPostChanged(@NonNull DsApiPost post) {
    // do nothing
  }

  @Override public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
    // do nothing
  }

  @Override public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults result) {
    // do nothing
  }

  @Override public void onPostAction(@NonNull DsApiPost post) {
    // do nothing
  }

  @Override public void onPostsReset() {
    // do nothing
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Do Nothing
  }

  /**
   * Swiping the pager selects the matching tab, which then runs onTabSelected to bold it.
   */
  @Override public void onPageSelected(int position) {
    tabLayout.getTabAt(position).select();
  }

  @Override public void onPageScrollStateChanged(int state) {
    // Do Nothing
  }

  /**
   * Reselecting runs the full selection path again, moving the pager back to the tab's page.
   */
  @Override public void onTabReselected(TabLayout.Tab tab) {
    onTabSelected(tab);
  }

  @Override public void onTabUnselected(TabLayout.Tab tab) {
    tabs.get(tab.getPosition()).setTabBold(false);
  }

  /**
   * Tab clicks drive the pager, and the tab's label turns bold while the one being left turns
   * plain in onTabUnselected.
   */
  @Override public void onTabSelected(TabLayout.Tab tab) {
    selectedTabIndex = tab.getPosition();
    viewPager.setCurrentItem(selectedTabIndex);
    tabs.get(selectedTabIndex).setTabBold(true);
  }

  public static void launch(Context context, String postId, @Nullable String navigateTo) {
    launchWithLike(context, postId, navigateTo, null);
  }

  /**
   * When doLike is null, as it is from launch, the DoLikePost extra carries no value.
   */
  public static void launchWithLike(Context context, String postId, @Nullable String navigateTo, @Nullable Boolean doLike) {
    BundleBuilder bb = BundleBuilder.create(new String[0]);
    bb.put("com.garlevio.android.voicestorm.PostId", postId);
    bb.put("BUNDLE_NAVIGATE_TO_FRAG", navigateTo);
    bb.put("com.garlevio.android.voicestorm.DoLikePost", doLike);
    Bundle extras = bb.build();
    ActivityNavigator.navigate(context, ActivityNavigator.ActivityDestination.ViewDiscussions, extras);
  }

  /**
   * Matches the navigate-to extra against each tab fragment's class name. On a match it selects
   * that tab and returns its position; with no extra or no match it returns -1.
   */
  private int findTabIndex(Intent intent) {
    String navigateTo = intent.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG");
    if (!TextUtils.isEmpty(navigateTo)) {
      for (int i = 0; i < tabs.size(); i++) {
        DiscussionTab discussionTab = tabs.get(i);
        if (discussionTab.fragment.getClass().getName().equals(navigateTo)) {
          selectTab(i);
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Pairs a page fragment with the custom label view shown in its tab. The index is the tab's
   * position in the tabs list.
   */
  private class DiscussionTab {

    Fragment fragment;
    TextView tabView;
    int index;

    DiscussionTab(Fragment fragment, CharSequence text, int index) {
      this.fragment = fragment;
      this.index = index;
      ViewUtils.TextViewBuilder tb = new ViewUtils.TextViewBuilder(getContext());
      tb.setText(text);
      tb.setTextSize(14);
      tabView = tb.build();
      tabView.setGravity(Gravity.CENTER);
      tabView.setTextColor(Color.BLACK);
    }

    /**
     * Selection is shown by faking bold on the label's paint, not by changing the typeface.
     */
    void setTabBold(boolean isSelected) {
      tabView.getPaint().setFakeBoldText(isSelected);
    }
  }

  private class DiscussionPagerAdapter extends FragmentPagerAdapter {

    DiscussionPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public int getCount() {
      return tabs.size();
    }

    @Override public Fragment getItem(int position) {
      return tabs.get(position).fragment;
    }
  }

  /**
   * Each of these three tabs is null when setupTabs skips it for this post.
   */
  @Nullable ViewDiscussionsActivity.DiscussionTab likesTab;

  @Nullable ViewDiscussionsActivity.DiscussionTab sharesTab;

  @Nullable ViewDiscussionsActivity.DiscussionTab commentsTab;

  /**
   * Tabs are added in a fixed order (likes, comments, shares) and only when the post allows each
   * one. Because each index is tabs.size() at creation, the indexes are 0, 1, 2 with none skipped.
   * For example, a post with no likes tab gets comments at 0 and shares at 1.
   */
  private void setupTabs() {

    if (PostHelper.isUserLikeable(post)) {
      likesTab = new ViewDiscussionsActivity.DiscussionTab(
          ViewDiscussionLikesFragment.newInstance(getIntent().getExtras()), formatCount(R.plurals.internal_discussions_likes_count, (int) post.statistics.likeCount), tabs.size());
      tabs.add(likesTab);
    }

    if (post.internalDiscussionsEnabled) {
      commentsTab = new DiscussionTab(DiscussionCommentsFragment.newInstance(getIntent().getExtras()),
          formatCount(R.plurals.internal_discussions_comments_count, (int) post.statistics.commentCount), tabs.size());
      tabs.add(commentsTab);
    }

    if (PostHelper.isUserShareable(post)) {
      sharesTab = new ViewDiscussionsActivity.DiscussionTab(SharesFragments.newInstance(getIntent().getExtras()),
          formatCount(R.plurals.post_view_shares_count, (int) post.statistics.shareCount), tabs.size());
      tabs.add(sharesTab);
    }
    for (int i = 0; i < tabs.size(); i++) {
      final TabLayout.Tab tab = tabLayout.newTab();
      tab.setCustomView(tabs.get(i).tabView);
      tabLayout.addTab(tab);
      // The TabLayout's first child holds the tab views, so child i is the view of the tab just
      // added, and it gets the discussion background.
      ViewGroup slidingTabLayout = (ViewGroup) tabLayout.getChildAt(0);
      View tabToUpdate = slidingTabLayout.getChildAt(i);
      tabToUpdate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_discussion));
    }
    pagerAdapter.notifyDataSetChanged();
    tabLayout.setVisibility(View.VISIBLE);
    tabLayout.addOnTabSelectedListener(this);
    tabLayout.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());
    tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    // Starting tab: the navigate-to match comes first. If there is none and the post has no
    // comments, the likes tab is used when it exists. Otherwise comments is chosen, then shares.
    // With zero comments and no likes tab, comments is still picked if it exists.
    int selectedIndex = findTabIndex(getIntent());
    if (selectedIndex > -1) {
      selectTab(selectedIndex);
    } else if (post.statistics.commentCount <= 0 && likesTab != null) {
      selectTab(likesTab.index);
    } else if (commentsTab != null) {
      selectTab(commentsTab.index);
    } else if (sharesTab != null) {
      selectTab(sharesTab.index);
    }
    // Registration happens only after the tabs exist, so the update callbacks always have labels
    // to change.
    ContentCache.getPostObservable(post.postId).registerObserver(this);
  }

  /**
   * Indexes outside the current tab count, including -1, are ignored.
   */
  private void selectTab(int index) {
    if (tabLayout.getTabCount() > index && index > -1) {
      final TabLayout.Tab tab = tabLayout.getTabAt(index);
      tab.select();
    }
  }

  private CharSequence formatCount(@PluralsRes int pluralId, int count) {
    // The count is passed as the format argument for counts of 1 or more. For zero or a negative
    // count an empty string is passed instead of the number, while the count itself still picks
    // the plural form.
    return getResources().getQuantityString(pluralId, count, count < 1 ? "" : count);
  }

  /**
   * Also used as the retry target handed to handleError in onLoadPost.
   */
  @CallbackKeep private void fetchPost() {
    setLoadingOverlay(getString(R.string.view_post_detail_loading_post), true);
    // The callback is named by a string that matches the onLoadPost method.
    DocumentActionDialog.getInstance(getSupportFragmentManager()).loadPost(postId, createCallback("onLoadPost"));
  }

  /**
   * The overlay is removed first in every case. On success the returned posts are cached and the
   * post is read back from the cache by id before the tabs are built.
   */
  @CallbackKeep private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> callParams) {
    setLoadingOverlay(null, false);
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cachePosts(response.result.posts);
      post = ContentCache.getPost(postId);
      handleIntentExtras();
    } else if (!handleError(true,
        getString(R.string.post_load_error_default),
        createCallback("fetchPost"),
        new DsApiError[] { response.error })) {
      // When handleError does not take the error, the default load-error message is shown in the
      // overlay with no progress bar.
      setLoadingOverlay(ErrorMessages.getMessage(getContext(), R.string.post_load_error_default, new DsApiError[] {}), false);
    }
  }

  private void setLoadingOverlay(String loadingText, boolean showProgressBar) {
    // Any text or a progress bar adds a PostDetailFragment over the container. Empty text with no
    // progress bar removes that fragment, if there is one, by its tag.
    if (!TextUtils.isEmpty(loadingText) || showProgressBar) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, PostDetailFragment.newInstance(loadingText, !showProgressBar), PostDetailFragment.TAG)
          .commit();
    } else {
      PostDetailFragment postDetailFragment =
          (PostDetailFragment) getSupportFragmentManager().findFragmentByTag(PostDetailFragment.TAG);
      if (postDetailFragment != null) {
        getSupportFragmentManager().beginTransaction()
            .remove(postDetailFragment)
            .commit();
      }
    }
  }
}
