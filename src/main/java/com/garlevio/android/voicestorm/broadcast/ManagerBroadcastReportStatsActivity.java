/*
 * Shows the engagement report for one broadcast as swipeable tabs. A ViewPager added to the
 * content container and the base activity's TabLayout keep each other in step through their
 * listeners. Tabs are built only once broadcast details exist, either from ContentCache or after a
 * BroadcastDetailsLoader fetch. Each ReportTab pairs a fragment from a tab factory with its label
 * view, and TabPagerAdapter serves those fragments from the shared tabs list by position.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.engagement.AcknowledgedTabFactory;
import com.garlevio.android.voicestorm.broadcast.engagement.RecipientsTabFactory;
import com.garlevio.android.voicestorm.broadcast.engagement.SharedPostTabFactory;
import com.garlevio.android.voicestorm.broadcast.engagement.ViewedPostTabFactory;
import com.garlevio.android.voicestorm.broadcast.engagement.ViewedTabFactory;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ManagerBroadcastReportStatsActivity extends BaseActivity
    implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

  /**
   * Null until the cache or the fetch fills it; addTabs reads recipients.total and posts from it.
   */
  private DsApiBroadcastDetails broadcastDetails;

  private long broadcastId;
  /**
   * Its order is the order of both pager pages and tab strip entries; the adapter and tab
   * listeners index it by position, so entries are only appended in addTabs before
   * notifyDataSetChanged.
   */
  List<ReportTab> tabs;
  private ViewPager viewPager;
  private TabLayout tabLayout;

  TabPagerAdapter pagerAdapter;

  /**
   * After addTabs, recipients and viewed are set, acknowledged only when a read confirmation was
   * requested, and at most one of the two post tabs.
   */
  ReportTab recipientsTab;
  ReportTab viewedTab;
  ReportTab acknowledgedTab;
  ReportTab viewedPostTab;
  ReportTab sharedPostTab;

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_manager_broadcast_analytics;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setToolbarElevation(0);

    tabs = new ArrayList<>();

    tabLayout = getTabLayout();
    tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    // A pager created in code needs an id, because FragmentPagerAdapter builds its fragment tags
    // from the container id.
    viewPager = new ViewPager(getContext());
    viewPager.setId(R.id.navigation_activity_viewpager);
    activityBinding.contentContainer.addView(viewPager);

    // The adapter is attached while tabs is empty, so the pager has no pages until addTabs
    // notifies it.
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    viewPager.addOnPageChangeListener(this);
    viewPager.setAdapter(pagerAdapter);

    broadcastId = getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0);
    broadcastDetails = ContentCache.getBroadcastDetails(broadcastId);
    // A cache hit builds the tabs at once; otherwise onBroadcastDetails builds them after the
    // fetch.
    if (broadcastDetails == null) {
      fetchDetails();
    } else {
      addTabs();
    }

    finishSetup();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up goes explicitly to the broadcast report for the same id, defaulting to 0 like onCreate.
      case android.R.id.home:
        // go back to upstream activities when up is pressed
        ActivityNavigator.navigate(this, ActivityNavigator.ActivityDestination.ManagerBroadcastReport,
            BundleBuilder.create(new String[0]).put("com.garlevio.android.voicestorm.BroadcastId",
                getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0)).build());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The result comes back through the callback named onBroadcastDetails, which also passes this
   * method as its retry callback on failure.
   */
  @CallbackKeep
  private void fetchDetails() {
    BroadcastDetailsLoader.getInstance(getSupportFragmentManager()).fetchDetails(broadcastId, createCallback("onBroadcastDetails"));
  }

  /**
   * On success the result is cached and read back through the cache by broadcastId before the tabs
   * are built; on failure handleError gets a retry callback.
   */
  @CallbackKeep
  private void onBroadcastDetails(DsApiResponse<DsApiBroadcastDetails> response) {
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cacheBroadcastDetails(response.result);
      broadcastDetails = ContentCache.getBroadcastDetails(broadcastId);
      addTabs();
    } else {
      handleError(false, "",
          createCallback("fetchDetails"), response.error);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Selecting the matching tab triggers onTabSelected, whose setCurrentItem targets the page
   * already current, so the pair settles without looping.
   */
  @Override
  public void onPageSelected(int position) {
    tabLayout.getTabAt(position).select();
  }

  /**
   * Reselection reapplies the page and the bold label.
   */
  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    onTabSelected(tab);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    tabs.get(tab.getPosition()).setHighlighted(false);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    viewPager.setCurrentItem(tab.getPosition());
    tabs.get(tab.getPosition()).setHighlighted(true);
  }

  /**
   * Tab order is recipients, viewed, acknowledged when a read confirmation was requested, then one
   * post tab chosen by whether the first post is sharable. Every factory except recipients also
   * gets recipients.total. Example: a requested confirmation plus one sharable post gives four
   * tabs. A second call would append duplicates.
   */
  private void addTabs() {
    recipientsTab =
        new ReportTab(RecipientsTabFactory.newInstance(getIntent().getExtras()),
            getString(R.string.manager_broadcast_report_recipients));
    tabs.add(recipientsTab);

    viewedTab =
        new ReportTab(ViewedTabFactory.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
            getString(R.string.manager_broadcast_report_viewed));
    tabs.add(viewedTab);
    if ((broadcastDetails != null) && broadcastDetails.readConfirmationRequested) {
      acknowledgedTab =
          new ReportTab(
              AcknowledgedTabFactory.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
              getString(R.string.manager_broadcast_report_acknowledged));
      tabs.add(acknowledgedTab);
    }

    if (broadcastDetails.posts != null && !broadcastDetails.posts.isEmpty()) {
      if (broadcastDetails.posts.get(0).sharable) {
        sharedPostTab =
            new ReportTab(
                SharedPostTabFactory.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
                getString(R.string.manager_broadcast_report_shared_post));
        tabs.add(sharedPostTab);
      } else {
        viewedPostTab =
            new ReportTab(
                ViewedPostTabFactory.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
                getString(R.string.manager_broadcast_report_viewed_post));
        tabs.add(viewedPostTab);
      }
    }

    // Sets each tab's background by reaching into the TabLayout's first child, the strip holding
    // one view per tab in order.
    for (int index = 0; index < tabs.size(); index++) {
      tabLayout.addTab(tabLayout.newTab().setCustomView(tabs.get(index).label));
      ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)
          .setBackground(
              ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_discussion));
    }

    // The pager is told about the pages only after the list is complete.
    pagerAdapter.notifyDataSetChanged();

    tabLayout.setVisibility(View.VISIBLE);
    // The listener is added after the tabs, so the automatic selection of the first tab during
    // addTab does not reach onTabSelected.
    tabLayout.addOnTabSelectedListener(this);
    tabLayout.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());

    // The first tab is highlighted here because its selection happened before the listener was
    // attached.
    tabs.get(0).setHighlighted(true);
  }

  private class TabPagerAdapter extends FragmentPagerAdapter {

    TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
      return tabs.get(position).fragment;
    }

  }

  /**
   * Pairs a page fragment with a centered black label; setHighlighted toggles fake bold on the
   * label's paint.
   */
  private class ReportTab {

    Fragment fragment;
    TextView label;

    ReportTab(Fragment broadcastEngagementListFragment, String title) {
      fragment = broadcastEngagementListFragment;
      ViewUtils.TextViewBuilder textViewBuilder = new ViewUtils.TextViewBuilder(getContext());
      textViewBuilder.setText(title).setPadding(16);
      label = textViewBuilder.build();
      label.setGravity(Gravity.CENTER);
      // getDimension already returns pixels, so the size is set in pixel units to avoid scaling it
      // twice.
      label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
          getDimension(R.dimen.tab_title_text_size));

      label.setTextColor(Color.BLACK);
    }

    void setHighlighted(boolean selected) {
      label.getPaint().setFakeBoldText(selected);
    }

  }
}
