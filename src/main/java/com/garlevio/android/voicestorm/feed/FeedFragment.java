package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.MediaEventTrigger;
import com.garlevio.android.voicestorm.OptionSpinnerAdapter;
import com.garlevio.android.voicestorm.StartupTasks;
import com.garlevio.android.voicestorm.SurveyPostFragment;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.custompage.CustomPageData;
import com.garlevio.android.voicestorm.custompage.CustomPageViewModel;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.customviews.CarouselView;
import com.garlevio.android.voicestorm.customviews.CustomPageView;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PopupDialog;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.databinding.FeedBinding;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.jobs.DiscussionSubscribeJob;
import com.garlevio.android.voicestorm.jobs.PostViewedJob;
import com.garlevio.android.voicestorm.livestream.LiveStreamHandler;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.sharepost.ShareHelper;
import com.garlevio.android.voicestorm.sharepost.ShareResultHandler;
import com.garlevio.android.voicestorm.subscriptions.CategorySpinnerAdapter;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionsTaskFragment;
import com.garlevio.android.voicestorm.tracking.ActivityTracker;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.InternalLinkRouter;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.prefs.PreferenceFlags;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FeedFragment extends SurveyPostFragment implements HomeActivity.SearchListener, FeedAdapter.Listener, AdapterView.OnItemSelectedListener, ContentCache.UserNotificationListener, SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener, BaseActivity.KeyboardListener, PopupDialog.ButtonListener {

    /**
     * Also used as the tag on background jobs: DiscussionSubscribeJob receives it, and onStop
     * cancels every job carrying it.
     */
    public static final String FRAGMENT_TAG = FeedFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Values of feedMode. Mode 0, the spinner-category feed, has no constant, and onFragmentShown
     * treats it the same as SUBSCRIPTION_FEED_ONLY_MODE.
     */
    private static final int SEARCH_MODE = 1;
    private static final int SUBSCRIPTION_FEED_ONLY_MODE = 2;

    /**
     * Static, so it survives view and fragment recreation. onUserSubscriptions replaces it,
     * onLandingPageDefaultCategory appends to it, and fetchCategories reuses it when the cache
     * says no reload is needed.
     */
    private static List<DsApiCategory> subscribedCategories;
    /**
     * Set true in onCreate and by onSummaryChanged for request code 7 while the fragment is not
     * resumed. Cleared once a summary reaches ContentCache.notifyUrgentNotifications.
     * isReadyToShow requires it to be true.
     */
    private static boolean summaryUpdatePending;

    private Spinner categorySpinner;
    /**
     * Copy of the visible categories handed to the spinner adapter. onItemSelected treats a
     * position equal to its size as the manage-subscriptions entry after the last category.
     */
    private List<DsApiCategory> spinnerCategories;
    private LiveStreamHandler liveStreamController;
    /**
     * Records the post of the most recent share click.
     */
    private DsApiPost selectedPost;
    private FeedAdapter postAdapter;
    /**
     * Category id taken from the activity intent as a string and parsed with Long.parseLong, so a
     * non-numeric value throws NumberFormatException. applyLandingCategory sets it back to null,
     * so it steers the landing category only once.
     */
    private static String categoryIdExtra;

    // Custom Pages Stuff
    private CustomPageViewModel feedViewModel;

    /**
     * Created only for users who can submit posts and null otherwise, so each use outside the
     * scroll listener checks for null.
     */
    private FloatingActionButton submitPostButton;

    /**
     * Request code for the Categories screen opened from post menu item 0. A RESULT_OK answer
     * selects the returned category in the spinner.
     */
    private static final int REQUEST_CODE_MANAGE_CATEGORIES = 1967;
    /**
     * Controls whether the search menu item is visible in onPrepareOptionsMenu. The callers that
     * change it call invalidateOptionsMenu so the menu picks up the new value.
     */
    private boolean hasNoSubscriptions;
    private InternalLinkRouter postActionHelper;

    /**
     * Focus recorded on every key press that onActivityKeyDown does not consume. It is used to
     * detect a DPAD-down move away from the home navigation item.
     */
    View lastFocusedView;

    /**
     * Set in onCreateView. Most handlers use it without a null check, so they rely on the view
     * existing when they run.
     */
    private FeedBinding binding;

    /**
     * Tracks what the feed is showing, so the search options state is right on back from search.
     *
     * feedMode=0 means we are showing the feed data from a selected / spinner hosted category.
     *
     * feedMode=1 means we are showing search results.
     *
     * feedMode=2 means we are showing the feed data from the user subscriptions.
     */
    private int feedMode = 0;
    /**
     * Set when a page comes back empty. loadPosts resets it, and loadMorePosts does nothing while
     * it is true.
     */
    private boolean endOfFeedReached;
    /**
     * Counts raw posts received, before hidden posts are filtered out. For example, a first page
     * of 5 followed by a page of 25 gives 30, even if some of those posts were hidden, so the next
     * request continues after everything the server has already sent.
     */
    private Integer postOffset = 0;
    /**
     * Paging offset for search. onSearchStart resets it to 0, onSearchResults sets it to the first
     * page size, and onMoreSearchResults adds each later page size.
     */
    private Integer searchOffset = 0;

    public FeedFragment() {
        // Intentional empty constructor
    }

    /**
     * Runs at the end of populateFeedAdapter. It reports the feed display and starts the startup
     * tasks only if they have not completed yet.
     */
    private void updateTrackers() {
        ActivityTracker.getInstance().onFeedDisplayed();
        if (!StartupTasks.getInstance().isComplete()) {
            StartupTasks.getInstance().start();
        }
    }

    /**
     * Created lazily on first use from onPostClicked and then reused for every later click.
     */
    @NonNull
    private InternalLinkRouter getPostActionHelper() {
        if (postActionHelper == null) {
            postActionHelper = new InternalLinkRouter();
        }
        return postActionHelper;
    }

    /**
     * All three conditions must hold: the fragment is active, its lifecycle is RESUMED, and a
     * summary update is still pending.
     */
    private boolean isReadyToShow() {
        return isFragmentActive() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && summaryUpdatePending;
    }

    /**
     * When the cached summary is stale, it clears the flag and requests a fresh summary with
     * request code 1232599; errors for that code are handled in onResponse. Otherwise it delivers
     * the cached summary at once and clears summaryUpdatePending.
     */
    private void resetStreamAfterResume() {
        if (ContentCache.isNotificationSummaryStale()) {
            ContentCache.setSummaryStale(false);
            // The stale flag is cleared before the request is sent, so a repeated call before the
            // answer arrives does not request again.
            NotificationTaskFragment.fetchNotificationsSummary(getContext(), 1232599);
        } else {
            summaryUpdatePending = false;
            ContentCache.notifyUrgentNotifications(ContentCache.getNotificationSummaryState().summary);
        }
    }

    /**
     * We will only show the tips overlay if it is enabled and has not been shown before.
     */
    private boolean shouldShowOverlayTips() {
        // Requires both the community setting and the first-time preference flag. onItemSelected
        // checks this on every spinner selection.
        return ApiConfigManager.getInstance().getCommunitySettings().enableMobileOverlayTips
                && PreferenceFlags.isFirstTime(getContext(), "tooltip_id_home_activity_overlay");
    }

    /**
     * Custom page headers only get display hints when they are dispatched manually, so make that call here.
     */
    private void dispatchHeaderDisplayHint(int displayHint) {
        // The custom page header sits at adapter position 1 when quick links take position 0,
        // otherwise at 0. The holder is null when that row is not laid out, in which case nothing
        // is sent. The cast assumes the holder's item view is a CustomPageView.
        if (binding != null && binding.recyclerView != null) {
            if (postAdapter.hasCustomPageHeader()) {
                RecyclerView.ViewHolder holder = binding.recyclerView.findViewHolderForAdapterPosition(postAdapter.hasQuickLinks() ? 1 : 0);
                if (holder != null) {
                    ((CustomPageView) holder.itemView).dispatchDisplayHint(displayHint);
                }
            }
        }
    }
    private void bindFeedShowcase() {
        // Points the view model at the dedicated-area URL for the mobile feed showcase and
        // registers this fragment as its listener, which is how onCustomPagesLoaded is reached.
        feedViewModel.setDedicatedArea(ContentCache.getDedicatedAreaUrl(DsApiEnums.DedicatedAreaEnum.MobileFeedShowcase));
        feedViewModel.setListener(this);
    }

    /**
     * Receives the post bound through withArgs in toggleBookmark, followed by the API response.
     * The message is chosen from the state before the toggle: a post that was bookmarked gets the
     * removal text. A failed response shows nothing and leaves the cache untouched.
     */
    @CallbackKeep
    private void onBookmarkPost(final DsApiPost post, DsApiResponse<DsApiSuccess> response) {
        String message = post.isBookmarkedByUser ? getResources().getString(R.string.feed_bookmark_post_remove_bookmark)
                : getResources().getString(R.string.feed_bookmark_post_add_bookmark);
        if (ApiResponses.isSuccess(response)) {
            Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
            // The snackbar action opens the bookmarks screen.
            snackbar.setAction(R.string.feed_bookmark_post_view_items, (View view) -> {
                ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.Bookmark, null);
            });
            snackbar.show();

            // Update the bookmarked state in the cache.
            ContentCache.setPostBookmarked(post.postId, !post.isBookmarkedByUser);
        }
    }
    @CallbackKeep
    private void onLandingPageDefaultCategory(DsApiResponse<DsApiCategory> response, long categoryId) {
        // Follows applyLandingCategory when the landing category is not among the subscriptions.
        // The fetched category is appended to subscribedCategories so it can appear and be
        // selected in the spinner.
        if (ApiResponses.isSuccess(response)) {
            subscribedCategories.add(response.result);
            hasNoSubscriptions = subscribedCategories.size() == 0;
            ContentCache.setCategoriesAndSelection(subscribedCategories, categoryId);
            if (hasNoSubscriptions) {
                if (postAdapter != null) {
                    postAdapter.setEmptyMessage(getString(R.string.empty_subscriptions_label), true);
                }
            } else {
                populateCategorySpinner();
            }
            getActivity().invalidateOptionsMenu();
        } else {
            // On failure it passes a callback naming fetchCategories, the method that starts the
            // whole category load again.
            handleError(false, null, createCallback("fetchCategories"), new DsApiError[]{response.error});
        }
    }
    @CallbackKeep
    private void onMenuClicked(String postId, int selectedItem) {
        // Item 0 is the view-categories action and opens the Categories screen for a result. Every
        // other index is passed to DocumentActionDialog along with the post id.
        if (selectedItem == 0) {
            BundleBuilder builder = BundleBuilder.create();
            builder.putString("com.garlevio.android.voicestorm.PostId", postId);
            startActivityForResult(
                    ActivityNavigator.createIntent(getActivity(),
                            ActivityNavigator.ActivityDestination.Categories, builder.build(), Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_CODE_MANAGE_CATEGORIES);
        } else {
            DocumentActionDialog.getInstance(getFragmentManager()).onBottomSheetBuild(selectedItem, postId);
        }
    }
    /**
     * Handles a page requested by loadMorePosts. The loading indicator is hidden first, so it
     * disappears even when the result is discarded or fails.
     */
    @CallbackKeep
    private void onMorePostsCategory(long categoryId, DsApiResponse<DsApiPostStream> response) {
        binding.loadingMoreView.setVisibility(View.GONE);

        // Make sure this is still a valid result on the current feed category.
        if (categoryId != ContentCache.getSelectedCategoryId()) {
            return;
        }
        // Success return and add it to the cache.
        if (ApiResponses.isSuccess(response)) {
            if (response.result.posts.size() > 0) {
                // update offset / end of feed.
                postOffset = postOffset + response.result.posts.size();
                // Add it to cache.
                List<DsApiPost> currentFeedPosts = ContentCache.filterHiddenPosts(response.result.posts);
                // Only posts that survive the hidden-post filter are appended, while the offset
                // above counts every post received.
                if (currentFeedPosts.size() > 0) {
                    binding.getAdapter().addPosts(currentFeedPosts);
                }
                // Get any associated surveys.
                refreshSurveys(response.result.posts);
            } else {// No results reached the end of feed.
                endOfFeedReached = true;
            }
        } else { // Error show toast.
            ViewUtils.showToast(getContext(), ErrorMessages.getMessage(getActivity(), R.string.feed_stream_load_error_default, new DsApiError[]{}));
        }
    }
    @CallbackKeep
    private void onMoreSearchResults(String query, DsApiResponse<DsApiSearch> response) {
        binding.loadingMoreView.setVisibility(View.GONE);
        // Is this something that we were expecting?
        if (TextUtils.isEmpty(query) || !query.equals(ContentCache.getSearchQuery()) || feedMode != SEARCH_MODE) {
            return;
        }
        // Success add to cache.
        if (ApiResponses.isSuccess(response)) {
            // Anything left to load?
            if (response.result.results.size() > 0) {
                // update offset
                searchOffset = searchOffset + response.result.results.size();
                // Add it to cache.
                List<DsApiPost> currentFeedPosts = ContentCache.getSearchPosts(response.result.results);
                if (currentFeedPosts.size() > 0) {
                    binding.getAdapter().addPosts(currentFeedPosts);
                }
            } else {
                // reached the end of the line no more for paging.
                endOfFeedReached = true;
            }
        } else {
            // On failure, handleError receives a callback that re-runs onSearchStart with the same
            // query.
            handleError(true, getString(R.string.feed_search_error_default), createCallback("onSearchStart").withArgs(query), new DsApiError[]{response.error});
        }
    }
    /**
     * Handles the first page from loadPosts. It replaces the cached post ids instead of appending,
     * sets postOffset to the page size, and rebinds the adapter from the cache with a full
     * refresh.
     */
    @CallbackKeep
    private void onPostsCategory(long categoryId, DsApiResponse<DsApiPostStream> response) {
        // Make sure this is still a valid result on the current feed category.
        if (categoryId != ContentCache.getSelectedCategoryId()) {
            return;
        }
        // Success return and add it to the cache.
        if (ApiResponses.isSuccess(response)) {
            postOffset = response.result.posts.size();
            ContentCache.setPostIds(response.result.posts);
            populateFeedAdapter(true);
            refreshSurveys(response.result.posts);
        } else { // Error.
            // On failure, the callback passed to handleError names onRefresh, which reloads
            // categories or posts.
            handleError(true, getString(R.string.feed_stream_load_error_default), createCallback("onRefresh"), new DsApiError[]{response.error});
        }
    }
    /**
     * Handles the first search page. It scrolls to the top, caches the results, switches the
     * adapter to display mode 1, and removes quick links and custom page data so only results are
     * listed.
     */
    @CallbackKeep
    private void onSearchResults(String query, DsApiResponse<DsApiSearch> response) {
        // Is this something that we were expecting?
        if (TextUtils.isEmpty(query) || !query.equals(ContentCache.getSearchQuery()) || feedMode != SEARCH_MODE) {
            return;
        }
        // Success add to cache.
        if (ApiResponses.isSuccess(response)) {
            binding.recyclerView.scrollToPosition(0);
            ContentCache.setSearchResults(response.result.results);
            searchOffset = response.result.results.size();
            postAdapter.setDisplayMode(1);
            postAdapter.setPosts(ContentCache.getSearchResults());
            postAdapter.setQuickLinks(null);
            postAdapter.setCustomPageData(null);
            refreshSearchSurveys(response.result.results);
            // The no-results message appears only when the adapter ends up with zero items.
            // Otherwise a null message hides any loading text.
            String emptyMessage = postAdapter.getItemCount() == 0 ? getString(R.string.search_post_no_results) : null;
            showMessage(emptyMessage, false);
        } else {
            handleError(true, getString(R.string.feed_search_error_default), createCallback("onSearchStart").withArgs(query), new DsApiError[]{response.error});
        }
    }
    @CallbackKeep
    private void onUserSubscriptions(DsApiResponse<DsApiCategories> response) {
        if (ApiResponses.isSuccess(response)) {
            // Caches whether category subscription is enabled, replaces the static subscription
            // list and recomputes hasNoSubscriptions from its size.
            ContentCache.setCategorySubscriptionEnabled(response.result.enableCategorySubscription);
            // Cache the categories.
            subscribedCategories = response.result.categories;
            hasNoSubscriptions = subscribedCategories.size() == 0;
            // Got categories process the result.
            long landingCategoryId = response.result.landingPageDefaultCategory;
            // A category id from the launching intent overrides the server's landing-page default
            // category.
            if (!TextUtils.isEmpty(categoryIdExtra)) {
                landingCategoryId = Long.parseLong(categoryIdExtra);
            }
            applyLandingCategory(subscribedCategories, landingCategoryId);
            getActivity().invalidateOptionsMenu();
        } else {
            handleError(false, null, createCallback("fetchCategories"), new DsApiError[]{response.error});
        }
    }

    @Override
    public void onQuickLinkClicked(View view) {
        // Ignores views whose tag is not a DsApiCustomLink, including a null view or tag.
        if (view != null && view.getTag() instanceof DsApiCustomLink) {
            DsApiCustomLink info = (DsApiCustomLink)view.getTag();
            QuickLinkView.openLink(getContext(), info, DsApiEnums.CustomLinkTypeEnum.QuickLinks);
        }
    }
    /**
     * Returns early unless the fragment is active. It finds the spinner in the action bar, binds a
     * new CategorySpinnerAdapter over a copy of the visible categories, and selects the cached
     * index. The selection reaches this fragment through onItemSelected, which loads or shows the
     * posts.
     */
    public void populateCategorySpinner() {
        if ((!isFragmentActive())) {
            return;
        }
        getActivity().setTitle(null);
        categorySpinner = OptionSpinnerAdapter.findSpinner(getBaseActivity());
        if (categorySpinner != null) {
            categorySpinner.setOnItemSelectedListener(this);
            List<DsApiCategory> categories = ContentCache.getVisibleCategories();
            // Empty feed, show a placeholder entry.
            if (categories == null) {
                categories = new ArrayList<>();
                DsApiCategory placeholder = new DsApiCategory();
                placeholder.name = getString(R.string.feed_empty_spinner_feed);
                categories.add(placeholder);
            }
            spinnerCategories = new ArrayList<>();
            for (DsApiCategory category : categories) {
                spinnerCategories.add(category);
            }
            CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(getBaseActivity().getSupportActionBar().getThemedContext(), spinnerCategories);
            categorySpinner.setAdapter(adapter);
            // Drop-down width is three quarters of the screen, for example 810 px on a 1080 px
            // wide screen.
            categorySpinner.setDropDownWidth(DisplayUtils.getScreenWidth(getContext()) * 3 / 4);
            categorySpinner.setSelection(ContentCache.getSelectedCategoryIndex());
        }
    }
    /**
     * Linear search by id. It returns false for an empty list.
     */
    private boolean containsCategory(List<DsApiCategory> subscribedCategories, long categoryId) {
        for (DsApiCategory category : subscribedCategories) {
            if (category.id == categoryId) {
                return true;
            }
        }
        return false;
    }
    /**
     * Stores the landing id in ContentCache first. If the user is not subscribed to that category,
     * the category is fetched and onLandingPageDefaultCategory finishes the job. Otherwise the
     * categories and selection are stored, and either the empty-subscriptions message or the
     * spinner is shown.
     */
    private void applyLandingCategory(List<DsApiCategory> subscribedCategories, long landingCategoryId) {
        ContentCache.setCategoryId(landingCategoryId);
        // Didn't find the default landing category in the list of subscriptions.
        if (!containsCategory(subscribedCategories, landingCategoryId)) {
            SubscriptionsTaskFragment.getInstance(getFragmentManager()).loadCategory(createCallback("onLandingPageDefaultCategory"), landingCategoryId);
        } else {
            ContentCache.setCategoriesAndSelection(subscribedCategories, landingCategoryId);
            if (hasNoSubscriptions) {
                if (postAdapter != null) {
                    postAdapter.setEmptyMessage(getString(R.string.empty_subscriptions_label), true);
                }
            } else {
                populateCategorySpinner();
            }
        }
        // We only do this once, then we reset it.
        categoryIdExtra = null;
    }
    /**
     * Starts the feed over for the selected category: it shows the optional loading message,
     * clears the end-of-feed flag, resets the offset to 0 and scrolls to the top. The category id
     * is bound into the callback so onPostsCategory can discard a response for a category that is
     * no longer selected.
     */
    public void loadPosts(@Nullable String loadingMessage, boolean cacheBust) {
        showMessage(loadingMessage, cacheBust);
        // Starting from beginning hit refresh.
        endOfFeedReached = false;
        postOffset = 0;
        binding.recyclerView.scrollToPosition(0);
        long categoryId = ContentCache.getSelectedCategoryId();
        FragmentCallback callback = createCallback("onPostsCategory").withArgs(categoryId);
        SubscriptionsTaskFragment.getInstance(getFragmentManager()).loadPosts(callback, categoryId, 465, false, postOffset, 5);
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long categoryId) {
        // A position one past the last category is the manage-subscriptions entry. The spinner is
        // moved back to the current category so it never stays on that entry, and the manage
        // screen opens only if ContentCache allows managing subscriptions.
        if (position == spinnerCategories.size()) {
            if (ContentCache.canManageSubscriptions()) {
                categorySpinner.setSelection(ContentCache.getSelectedCategoryIndex());
                ActivityNavigator.navigate(getActivity(), ActivityNavigator.ActivityDestination.ManageFeedActivity, null);
                categorySpinner.setContentDescription(getString(R.string.manage_subscription) + ", " + "Selected");
            }
        } else {
            // A true result from setCategoryId or a stale feed triggers a network reload.
            // Otherwise the cached posts are rebound without refreshing surveys.
            if (ContentCache.setCategoryId(categoryId) || ContentCache.isFeedStale()) {
                loadPosts(getString(R.string.feed_progress_loading_feed, ContentCache.getSelectedCategoryName()), true);
            } else {
                populateFeedAdapter(false);
            }
            // The content description announces the selected category name for accessibility.
            String currentCategory = spinnerCategories.get(position).name;
            categorySpinner.setContentDescription(getString(R.string.feed_stream_selector_description) + ", " + currentCategory + ", "
                + "Selected");
        }
        // Checked after both branches, including a manage-entry tap, so the overlay tips can open
        // on any selection.
        if (this.shouldShowOverlayTips()) {
            startActivity(new Intent(getContext(), OverlayTipsActivity.class));
        }
    }
    /**
     * The posts and search caches are cleared, and the adapter emptied, only when clearing the
     * stream ref name returns true.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // May happen when the user holds touch down on the spinner, but then
        // eventually selects nothing.
        if (ContentCache.setStreamRefName(null)) {
            ContentCache.clearPosts();
            ContentCache.clearSearch();
            binding.getAdapter().setPosts(Collections.emptyList());
            binding.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Undoes what onCreateView registered: the adapter is released, the tab and notification
     * listeners are removed, and the action bar spinner adapter is reset.
     */
    @Override
    public void onDestroyView() {
        binding.getAdapter().release();
        ((BottomNavigationActivity) getActivity()).removeTabSelectedListener(this);
        OptionSpinnerAdapter.reset(getBaseActivity().getSupportActionBar());
        ContentCache.removeNotificationObserver(this);
        super.onDestroyView();
    }

    /**
     * Marks the summary as pending so the first resumed show delivers the notification summary. It
     * also enables the options menu.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        summaryUpdatePending = true;
        // Menu.
        setHasOptionsMenu(true);
    }

    /**
     * Order matters here: the binding must exist before the button, the adapter, the saved-state
     * search and the listeners that use it. The observers added here are removed again in
     * onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FeedBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        binding.setListener(this);
        setLoadingImage(R.drawable.loading_feed);

        if (DsApiCurrentUser.getInstance().getUser().canSubmitPosts) {
            // The button is inflated against the root only for layout parameters and is then
            // handed to setFloatingButton for placement.
            submitPostButton = (FloatingActionButton)inflater.inflate(R.layout.include_fab, (ViewGroup)binding.getRoot(), false);
            submitPostButton.setContentDescription(getString(R.string.feed_submit_post_description));
            submitPostButton.setBackgroundTintList(ViewUtils.createTintList(getContext(), VoiceStormApp.getAccentColor()));
            submitPostButton.setOnClickListener((View view) -> openSubmitPost());
            setFloatingButton(submitPostButton);
            // The scroll listener hides the button while scrolling down and shows it when
            // scrolling up, but leaves it alone in search mode.
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The button stays as it is while showing search results.
                    if (feedMode == SEARCH_MODE) {
                        return;
                    }
                    if (dy > 0 && submitPostButton.getVisibility() == View.VISIBLE) {
                        submitPostButton.hide();
                    } else if (dy < 0 && submitPostButton.getVisibility() == View.GONE) {
                        submitPostButton.show();
                    }
                }
            });
        }
        // The activity configures the RecyclerView and returns the column count that the adapter
        // needs.
        int columnCount = getBaseActivity().setupRecyclerView(binding.recyclerView, container);
        postAdapter = new FeedAdapter(getContext(), columnCount);
        binding.setAdapter(postAdapter);
        postAdapter.setListener(this);

        if (savedInstanceState != null) {
            // Restores the mode saved under "SAVE_STATE". A restored search re-runs the query
            // currently in HomeActivity's search field.
            feedMode = savedInstanceState.getInt("SAVE_STATE", 0);
            // Did we have search results when we shut down / configuration changes etc..
            if (feedMode == SEARCH_MODE) {
                // Request the "current" search results here.
                onSearchStart(HomeActivity.getSearchQuery(getBaseActivity()));
            }
        }
        // Read each time the view is created, so a new intent extra applies on the next category
        // load.
        categoryIdExtra = getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.CategoryId");
        String categoryRefName = getArgs().getString("com.garlevio.android.voicestorm.StreamRefName");
        if(!TextUtils.isEmpty(categoryRefName)) {
            // Only a non-empty stream ref name from the arguments is stored. An empty one leaves
            // the cached value as it was.
            ContentCache.setStreamRefName(categoryRefName);
        }

        ContentCache.addNotificationObserver(this);
        ((BottomNavigationActivity) getBaseActivity()).addTabSelectedListener(this);

        // Custom Pages Stuff
        feedViewModel = ViewModelProviders.of(this).get(CustomPageViewModel.class);

        // Initialize the live stream controller.
        liveStreamController = new LiveStreamHandler(getActivity());

        return getContentView();
    }

    /**
     * Rebuilds the options menu after a configuration change so the search item and spinner are
     * set up again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Repopulate the menu.
        getBaseActivity().invalidateOptionsMenu();
    }
    @Override
    public void onClick(View v) {
        // Post buttons carry their DsApiPost as the view tag. The manage-subscription branch does
        // not use it.
        DsApiPost post = (DsApiPost)v.getTag();
        int id = v.getId();
        if (id == R.id.bookmark_post) {
            toggleBookmark(DsApiCurrentUser.getInstance().getUser(), post);
            // Show a pop up dialog to explain what they did.
            if (PreferenceFlags.isFirstTime(getContext(), "popup_id_save_post")) {
                PopupDialog popup = PopupDialog.newInstance(getString(R.string.popup_title), getString(R.string.popup_message), R.drawable.save_post_popup);
                popup.setPositiveButtonText(getString(R.string.popup_positive_button));
                popup.setNegativeButtonText(getString(R.string.popup_negative_button));
                popup.setCancelable(true);
                popup.setListener(this);
                popup.show(getFragmentManager(), PopupDialog.TAG);
            }
        } else if (id == R.id.manage_subscription_button) {
            ActivityNavigator.navigate(getActivity(), ActivityNavigator.ActivityDestination.ManageFeedActivity, null);
        } else if (id == R.id.menu_post) {
            showPostMenu(post);
        }
    }
    /**
     * Builds the bottom sheet only for a post with at least one category. The callback carries the
     * post id, and the chosen item arrives in onMenuClicked.
     */
    private void showPostMenu(DsApiPost post) {
        if (post.categories != null && post.categories.size() != 0) {
            BottomSheetBuilder.Builder dialogBuilder = BottomSheetBuilder.builder();
            dialogBuilder.setTitle(R.string.dialog_title_view_categories);
            DocumentActionDialog.getInstance(getFragmentManager()).addPostActions(dialogBuilder, post);
            dialogBuilder.setCallback(createCallback("onMenuClicked").withArgs(post.postId));
            dialogBuilder.show(getFragmentManager());
        }
    }
    /**
     * Removes or adds the bookmark depending on the post's current flag. Both paths report back to
     * onBookmarkPost with the same post.
     */
    private void toggleBookmark(DsApiUser user, DsApiPost post) {
        FragmentCallback callback = createCallback("onBookmarkPost").withArgs(post);
        if (post.isBookmarkedByUser) {
            DocumentActionDialog.getInstance(getFragmentManager()).removeBookmark(callback, user.id, post.postId);
        } else {
            DocumentActionDialog.getInstance(getFragmentManager()).addBookmark(callback, user.id, post.postId);
        }
    }
    /**
     * Hides the category spinner and stops the impression hints.
     */
    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        if (categorySpinner != null) {
            ((View)categorySpinner.getParent()).setVisibility(View.GONE);
        }
        dispatchPostDisplayHint(View.INVISIBLE);
        dispatchHeaderDisplayHint(View.INVISIBLE);
    }
    // Cancel the jobs tagged with this fragment.
    @Override
    public void onStop() {
        super.onStop();
        VoiceStormApp.getInstance().getApiClient().cancelJobsInBackground(null, TagConstraint.ANY, FRAGMENT_TAG);
    }
    /**
     * In search mode it re-runs the current query. In modes 0 and 2 it rebinds the showcase and
     * reloads categories, and fetchCategories then sets mode 2. After that it delivers a pending
     * summary, resumes display hints and registers for key events.
     */
    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        // Start off in the right mode / state.
        if (feedMode != SUBSCRIPTION_FEED_ONLY_MODE && feedMode != 0) {
            if (feedMode == SEARCH_MODE) {
                // Request the "current" search results here.
                onSearchStart(HomeActivity.getSearchQuery(getBaseActivity()));
            }
        } else {
            bindFeedShowcase();
            fetchCategories();
        }

        if (isReadyToShow()) {
            resetStreamAfterResume();
        }
        dispatchPostDisplayHint(View.VISIBLE);
        dispatchHeaderDisplayHint(View.VISIBLE);

        // Register listener for key events
        getBaseActivity().setKeyboardListener(this);
    }
    /**
     * The search item is wired to this fragment only when the host is a HomeActivity. The activity
     * is then told the menu exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_feed, menu);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).setupSearchItem(menu.findItem(R.id.menu_feed_search), this);
        }
        if (getBaseActivity() != null) {
            getBaseActivity().onOptionsMenuCreated();
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes menu_feed contains the search item. Users without subscriptions do not see
        // search.
        MenuItem searchItem = menu.findItem(R.id.menu_feed_search);
        searchItem.setVisible(!hasNoSubscriptions);
    }
    @Override
    @CallbackKeep
    public void onRefresh() {
        // Every refresh also re-fetches the notification summary using the request code that
        // onResponse handles. It also forces ContentCache to refresh.
        NotificationTaskFragment.fetchNotificationsSummary(getContext(), 1232599);
        ContentCache.setForceRefresh(true);
        // In search mode a refresh only clears the message and does not repeat the search.
        // Otherwise categories are reloaded when stale, and posts are reloaded when they are not.
        if (feedMode == SEARCH_MODE) {
            showMessage(null, false);
        } else {
            if (ContentCache.needsCategoryReload()) {
                fetchCategories();
            } else {
                loadPosts(null, false);
            }
        }
    }
    /**
     * Stores the feed mode.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putInt("SAVE_STATE", feedMode);
    }
    @Override
    public void resetFeed() {
        // Posted to the root view so the change runs on the UI thread after the current work. It
        // switches to the subscription feed, rebinds from the cache with a full refresh and
        // scrolls to the top.
        binding.getRoot().post(() -> {
            feedMode = SUBSCRIPTION_FEED_ONLY_MODE;
            populateFeedAdapter(true);
            binding.recyclerView.scrollToPosition(0);
        });
    }
    @CallbackKeep
    public void fetchCategories() {

        // Returns when detached, because the later steps need the activity and its fragment
        // manager.
        if (getActivity() == null) {
            return;
        }
        // Sets subscription mode even when cached data is used, which is how an empty search query
        // leaves search mode.
        feedMode = SUBSCRIPTION_FEED_ONLY_MODE;

        if (ContentCache.needsCategoryReload()) {
            showMessage(getString(R.string.feed_progress_loading_subscritions), true);
            FragmentCallback callback = createCallback("onUserSubscriptions");
            long userId = DsApiCurrentUser.getInstance().getUserId();
            SubscriptionsTaskFragment.getInstance(getFragmentManager()).loadUserSubscriptions(callback, userId);
            // The stale flag is cleared as soon as the request is sent, not when it succeeds.
            ContentCache.setCategoriesStale(false);
        } else {
            // With cached categories, a pending intent category is applied first. Next, the
            // spinner is rebuilt whenever OptionSpinnerAdapter reports no adapter. Failing both,
            // the adapter is simply rebound from the cache.
            if (!TextUtils.isEmpty(categoryIdExtra)) {
                applyLandingCategory(subscribedCategories, Long.parseLong(categoryIdExtra));
            } else if (OptionSpinnerAdapter.getAdapter(getBaseActivity()) == null) {
                populateCategorySpinner();
            } else {
                populateFeedAdapter(false);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11446 is the request code sharePost uses, so share results go to ShareResultHandler.
        if (requestCode == 11446) {
            ShareResultHandler.handleResult(resultCode, data, getFragmentManager());
        } else if (requestCode == REQUEST_CODE_MANAGE_CATEGORIES) {
            // Handle the return from the categories screen.
            if (resultCode == Activity.RESULT_OK) {
                // The returned category id defaults to 0 when the extra is missing, and is turned
                // into a spinner index by ContentCache.
                long categoryId = data.getLongExtra("BUNDLE_CATEGORY_ID", 0);
                categorySpinner.setSelection(ContentCache.indexOfCategoryId(categoryId));
            }
        } else if(liveStreamController != null && liveStreamController.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // **** Implemented Interface Methods ****

    @Override
    @CallbackKeep
    public void onSearchStart(String query) {
        feedMode = SEARCH_MODE;
        // An empty search text switches back to the category results.
        if (!TextUtils.isEmpty(query)) {
            if (submitPostButton != null) {
                submitPostButton.hide();
            }
            ContentCache.setSearchQuery(query);
            showMessage(getString(R.string.feed_progress_searching, query), true);
            searchOffset = 0;
            SearchTaskFragment.getInstance(getFragmentManager()).search(query, createCallback("onSearchResults"), searchOffset, 25);
        } else {
            // Switching back to category results.
            fetchCategories();
        }
    }
    /**
     * Never consumes touch events.
     */
    @Override
    public boolean onActivityTouchEvent(BaseActivity activity, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onActivityKeyDown(BaseActivity activity, int keyCode, KeyEvent e) {
        // Acts only on DPAD-down while the feed is active in subscription mode and the submit
        // button exists.
        if (submitPostButton != null && isFragmentActive() && feedMode == SUBSCRIPTION_FEED_ONLY_MODE && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // restore focus to the submit button after navigating down from the home navigation item.
            if (lastFocusedView instanceof ViewGroup && ViewUtils.hasContentDescription((ViewGroup)lastFocusedView, R.string.navigation_item_home)) {
                submitPostButton.show();
                submitPostButton.requestFocus();
                lastFocusedView = null;
                return true;
            }
        }
        // Records focus for the next key press. Unconsumed events return false so the activity
        // keeps handling them.
        lastFocusedView = getBaseActivity().getCurrentFocus();
        return false;
    }

    /**
     * Shows the spinner container and clears the title only while active. It then switches the
     * adapter to feed mode 0. With refreshSurveys true it reloads posts, the view model, custom
     * pages and quick links from the cache. With false it keeps the adapter's current items and
     * only updates messages and trackers.
     */
    public void populateFeedAdapter(boolean refreshSurveys) {
        if (isFragmentActive()) {
            if (categorySpinner != null) {
                ((View)categorySpinner.getParent()).setVisibility(View.VISIBLE);
            }
            getActivity().setTitle(null);
        }
        postAdapter.setDisplayMode(0);
        if (refreshSurveys) {
            postAdapter.setPosts(ContentCache.getCachedPostList());
            postAdapter.setViewModel(feedViewModel);
            postAdapter.setCustomPageData(ContentCache.getCustomPages());
            // Quick links are omitted when a mobile home tab exists.
            postAdapter.setQuickLinks(ContentCache.hasMobileHomeTab() ? null : ContentCache.getQuickLinks());
        }
        if (postAdapter.getPosts().size() == 0) {
            postAdapter.setEmptyMessage(getString(R.string.feed_empty_multiple), false);
        }

        // A single visible category that is the default one replaces any earlier empty message
        // with the empty-subscriptions label and its flag set to true.
        if (1 == ContentCache.getVisibleCategoryCount() && ContentCache.isSingleDefaultCategory()) {
            postAdapter.setEmptyMessage(getString(R.string.empty_subscriptions_label), true);
        }

        showMessage(null, false);
        updateTrackers();
    }

    @Override
    public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo info) {
        // Downloads the document if it is not on the device yet, otherwise opens it.
        if (! DocumentsView.isDownloaded(getContext(), info)) {
            DocumentActionDialog.getInstance(getFragmentManager()).download(info);
        } else {
            DocumentActionDialog.getInstance(getFragmentManager()).open(info);
        }
    }

    @Override
    public void onDocumentsClicked(DocumentsView view) {
        // Opens the full post view for the post tagged on the documents view, with no reaction and
        // no gallery.
        DsApiPost post = (DsApiPost)view.getTag();
        openPostDetail(false, post.postId, null, false);
    }
    @Override
    public void onDiscussionLikeClicked(DiscussionHeaderView view) {
        // The like button is disabled until the job answers. The job toggles the current like
        // state and uses request code 6463, which onResponse handles.
        DsApiPost discussionPost = (DsApiPost)view.getTag();
        view.setEnabledForLike(false);
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new DiscussionSubscribeJob(getContext(), 6463, discussionPost.postId, !discussionPost.isLikedByUser, FRAGMENT_TAG));
        // Errors are handled in onApiResponse.
    }
    @Override
    public void onDiscussionClicked(DiscussionHeaderView view) {
        DsApiPost post = (DsApiPost)view.getTag();
        // Opens the discussion with DiscussionCommentsFragment as the fragment to show.
        ViewDiscussionsActivity.launch(getContext(), post.postId, DiscussionCommentsFragment.class.getName());
    }
    @Override
    public void onDiscussionOpenRequested(DiscussionHeaderView view, @Nullable String fragmentName) {
        DsApiPost post = (DsApiPost)view.getTag();
        // Same as onDiscussionClicked, but the caller chooses the fragment name, which may be
        // null.
        ViewDiscussionsActivity.launch(getContext(), post.postId, fragmentName);
    }
    @Override
    public void onReactionClicked(View view, DsApiEnums.ProviderReactionTypeEnum type) {
        // Shares with a reaction type and no channel.
        sharePost(type, null, ((DsApiPost)view.getTag()).postId);
    }
    @Override
    public void onLinkedInShareClicked(ShareView view) {
        // The LinkedIn, Twitter and Facebook handlers differ only in the channel name passed to
        // sharePost.
        selectedPost = (DsApiPost)view.getTag();
        sharePost(null, DsApiEnums.ChannelTypeEnum.LinkedIn.name(), selectedPost.postId);
    }
    @Override
    public void onTwitterShareClicked(ShareView view) {
        selectedPost = (DsApiPost)view.getTag();
        sharePost(null, DsApiEnums.ChannelTypeEnum.Twitter.name(), selectedPost.postId);
    }
    @Override
    public void onFacebookShareClicked(ShareView view) {
        selectedPost = (DsApiPost)view.getTag();
        sharePost(null, DsApiEnums.ChannelTypeEnum.Facebook.name(), selectedPost.postId);
    }
    @Override
    public void onDiscussionShareClicked(DiscussionHeaderView view) {
        // Discussion and generic share clicks pass neither a reaction nor a channel.
        selectedPost = (DsApiPost)view.getTag();
        sharePost(null, null, selectedPost.postId);
    }
    @Override
    public void onShareClicked(ShareView view) {
        selectedPost = (DsApiPost)view.getTag();
        sharePost(null, null, selectedPost.postId);
    }
    /**
     * Tries ShareHelper's advanced share first and stops if that handles it. Otherwise it starts
     * the share screen with request code 11446, and onActivityResult sends that result to
     * ShareResultHandler.
     */
    public void sharePost(DsApiEnums.ProviderReactionTypeEnum postReactionType, String channelType, String postId) {
        // Advanced sharing to execute if supported.
        if (ShareHelper.tryAdvancedShare(getBaseActivity(), ContentCache.getPost(postId), postReactionType)) {
            return;
        }
        BundleBuilder builder = BundleBuilder.create();
        builder.putString("com.garlevio.android.voicestorm.PostId", postId);
        builder.putSerializable("com.garlevio.android.voicestorm.ReactionType", postReactionType);
        builder.putString("BUNDLE_SHARE_TYPE", channelType);
        Bundle bundle = builder.build();
        startActivityForResult(ActivityNavigator.createShareIntent(getContext(), bundle), 11446);
    }
    /**
     * Posts set to open externally with a non-empty permalink are recorded as viewed and opened in
     * a custom tab. Everything else, including a post missing from the cache, opens the full post
     * screen titled with the selected category name.
     */
    private void openPostDetail(boolean nativeVideoPlaying, String postId, DsApiEnums.ProviderReactionTypeEnum postReactionType, boolean postImageGallery) {
        DsApiPost post = ContentCache.getPost(postId);
        // Check for custom links.
        if (post != null && post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally && !TextUtils.isEmpty(post.cleanPermaLink)) {
            PostViewedJob.enqueue(post.postId, DsApiEnums.UserActivityReasonEnum.Organic, null);
            CustomTabHelper.openUrl(post.cleanPermaLink);
        } else { // Create the full post view activity now.
            BundleBuilder builder = BundleBuilder.create();
            builder.putString("com.garlevio.android.voicestorm.PostId", postId);
            builder.putString("com.garlevio.android.voicestorm.Title", ContentCache.getSelectedCategoryName());
            builder.putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", nativeVideoPlaying);
            builder.putSerializable("com.garlevio.android.voicestorm.ReactionType", postReactionType);
            builder.putBoolean("BUNDLE_POST_IMAGE_GALLERY", postImageGallery);
            Bundle bundle = builder.build();
            ActivityNavigator.navigate(getActivity(), ActivityNavigator.ActivityDestination.ViewPostFull, bundle);
        }
    }

    @Override
    public void onResponse(DsApiResponse response, int requestCode, Object data) {
        // 1232599 is the code used for notification summary fetches. If handleError does not deal
        // with the error, a generic toast is shown.
        if (requestCode == 1232599) {
            // try and process the error..
            if (!handleError(false, null, null, new DsApiError[]{response.error})) {
                ViewUtils.showToast(
                        getContext(),
                        ErrorMessages.getMessage(getContext(), null, new DsApiError[]{}));
            }
        } else if (requestCode == 6463) {
            // For the like job's 6463, the post comes back as the data object. The adapter is
            // updated with it before the like error, if any, is reported.
            DsApiPost post = (DsApiPost) data;
            binding.getAdapter().updatePost(post, "DISCUSSION");
            handleError(true, getString(R.string.like_post_error), null, new DsApiError[]{response.error});
        }
    }
    @Override
    public void onBookmarkChanged(@NonNull DsApiPost post) {
        // These callbacks refresh one post in the adapter, tagged with a change kind such as
        // BOOKMARK, DISCUSSION, LIVE_STREAM, QUICK_POLL_RESULTS or UNKNOWN.
        binding.getAdapter().updatePost(post, "BOOKMARK");
    }
    @Override
    public void onPostResponse(@NonNull DsApiPost post, int requestCode, Object ...params) {
        binding.getAdapter().updatePost(post, "DISCUSSION");
    }
    @Override
    public void onLiveStreamUpdated(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
        // Update the live stream in the adapter
        binding.getAdapter().updatePost(post, "LIVE_STREAM");
    }
    @Override
    public void onSurveyResultsUpdated(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
        // Update the poll results in the adapter
        binding.getAdapter().updatePost(post, "QUICK_POLL_RESULTS");
    }
    @Override
    public void onPostChanged(@NonNull DsApiPost post) {
        // Update the post in the adapter
        binding.getAdapter().updatePost(post, "UNKNOWN");
    }
    /**
     * Dispatches the display hint to all attached post views.
     */
    private void dispatchPostDisplayHint(int displayHint) {

        // Safe to call before the view exists or after it is gone. Only attached child rows are
        // visited, and rows without a post_view are skipped.
        if (binding == null || binding.recyclerView == null) {
            return;
        }
        for (int i = 0; i < binding.recyclerView.getChildCount(); i++) {
            PostView child = binding.recyclerView.getChildAt(i).findViewById(R.id.post_view);
            if (child != null) {
                child.dispatchDisplayHint(displayHint);
            }
        }
    }
    @Override
    public void onPostClicked(PostView postView) {
        // Ignores clicks on a row with no post or no post id.
        DsApiPost post = (DsApiPost)postView.getTag();
        if (post == null || TextUtils.isEmpty(post.postId)) {
            return;
        }
        // Check for and handle live stream item.
        if (post.isLiveStream) {
            if (liveStreamController != null) {
                liveStreamController.open(post);
            }
        } else {
            InternalLinkRouter action = getPostActionHelper();
            if (action.canHandle(post.cleanPermaLink)) {
                ActivityNavigator.navigate(getContext(), action.getDestination(), action.getExtras().build());
            } else {
                openPostDetail(postView.isMediaPlaying(), post.postId, null, false);
            }
        }
    }
    @Override
    public void onMediaEvent(MediaEventTrigger trigger, DsApiEnums.MediaViewEventTypeEnum eventType) {
        // Media events are sent only while the fragment is active.
        if (isFragmentActive()) {
            DsApiPost post = (DsApiPost)trigger.getTag();
            MediaEventTrigger.sendMediaEvent(getBaseActivity(), eventType, post.postId, null, null);
        }
    }
    @Override
    public void onPostMenuClicked(PostView postView, DsApiPost post) {
        showPostMenu(post);
    }
    @Override
    public void onImageGalleryClicked(String postId) {
        openPostDetail(false, postId, null, true);
    }
    @Override
    public void onCarouselItemClicked(View view) {
        // Ignores views not tagged with a DsApiPost. Live streams open through the live stream
        // handler, other posts through CarouselView.
        if (view != null && view.getTag() instanceof DsApiPost) {
            DsApiPost post = (DsApiPost)view.getTag();
            if (post != null && post.isLiveStream) {
                if (liveStreamController != null) {
                    liveStreamController.open(post);
                }
            } else {
                CarouselView.openPost(getContext(), post.postId);
            }
        }
    }
    @Override
    public void onLoadMore() {
        // Called by the adapter for paging.
        loadMorePosts();
    }
    /**
     * Adds more posts to the current feed, or to the search results if a search is showing.
     */
    public void loadMorePosts() {
        // Once a page comes back empty, no more requests are made until loadPosts or a new search
        // resets the state.
        if (endOfFeedReached) {
            return;
        }

        // Hidden again by onMoreSearchResults or onMorePostsCategory.
        binding.loadingMoreView.setVisibility(View.VISIBLE);

        if (feedMode == SEARCH_MODE) {
            // The query is read from HomeActivity, and onMoreSearchResults keeps the page only if
            // it matches the query stored in ContentCache.
            SearchTaskFragment.getInstance(getFragmentManager()).search(HomeActivity.getSearchQuery(getBaseActivity()), createCallback("onMoreSearchResults"), searchOffset, 25);
        } else {
            long categoryId = ContentCache.getSelectedCategoryId();
            FragmentCallback callback = createCallback("onMorePostsCategory").withArgs(categoryId);
            // Continues from postOffset. The category id is bound into the callback so a page for
            // a previously selected category is dropped.
            SubscriptionsTaskFragment.getInstance(getFragmentManager()).loadPosts(callback, categoryId, 465, false, postOffset, 25);
        }
    }


    @Override
    public void onSummaryChanged(ContentCache.NotificationSummaryState stateSummary, int requestCode) {
        // While resumed, the summary is delivered immediately. While not resumed, only request
        // code 7 marks an update as pending; other codes are ignored in that state.
        if (isFragmentActive() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            summaryUpdatePending = false;
            // Pass through the summary information so the user sees the updates.
            ContentCache.notifyUrgentNotifications(stateSummary.summary);
        } else if (requestCode == 7) {
            // Remember that an update is needed once we are shown.
            summaryUpdatePending = true;
        }
    }
    @Override
    public void onNotificationChanged(DsApiUserNotification notification, int requestCode, Bundle savedInstanceState) {
        // noop;
    }
    @Override
    public void onNotificationsPage(List<DsApiUserNotification> all, DsApiCursors cursors, int requestCode) {
        // noop
    }
    public void openSubmitPost() {
        // Target of the floating submit button's click listener.
        ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.SubmitPost, null);
    }
    @Override
    public void onCustomPagesLoaded(Map<Long, CustomPageData> customPageData) {
        // Caches the new custom pages data.
        ContentCache.setCustomPages(customPageData);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Noop
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Scroll to the top when the tab belongs to this fragment.
        if (BottomNavigationActivity.isTabForFragment(tab, this)) {
            // Scrolls to the top only when the reselected bottom tab belongs to this fragment.
            binding.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Noop
    }

    @Override
    public void onSearchOpened() {
        // Noop
    }

    @Override
    public void onSearchClosed() {
        // Noop
    }

    @Override
    public void onPositiveButtonClick() {
        ((BottomNavigationActivity) getBaseActivity()).handlePopupPositiveClick();
    }

    @Override
    public void onNegativeButtonClick() {
        // Noop
    }

    @Override
    public void onResponse(DsApiResponse response) {
        // noop
    }

    @Override
    public void onHeadersReceived(Map<String, String> responseHeaders, int requestCode) {
        // noop
    }
}
