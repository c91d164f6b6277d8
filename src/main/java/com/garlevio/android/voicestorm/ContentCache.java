/*
 * Keeps API results in static fields for the whole process: single values and maps wrapped in
 * CacheItem, which records a creation time used for expiry and a last access time used by
 * evictOldest. Setters store fresh items, while getters and the is...Stale checks compare creation
 * times against the MAX_*_AGE limits through isExpired, and several getters drop an expired entry
 * as they read it. Methods that change a cached post, comment or notification edit the object in
 * place and then tell observables. Those observables are kept per post ID or per
 * post/parent-comment key, are created on first request, and post each callback to the main
 * thread. ExpiringMap instances register in a shared list so trimCaches and clearAll can reach all
 * of them, and clearAll empties every cache in one pass.
 */
package com.garlevio.android.voicestorm;

import android.app.AlarmManager;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pair;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.garlevio.android.voicestorm.contacts.Contact;
import com.garlevio.android.voicestorm.custompage.CustomPageData;
import com.garlevio.android.voicestorm.messaging.KeyValueStore;
import com.garlevio.android.voicestorm.messaging.ListHolder;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.submit.cache.SubmitCacheK;
import com.garlevio.android.voicestorm.submit.cache.SubmitCacheL;
import com.garlevio.android.voicestorm.submit.cache.SubmitCacheN;
import com.garlevio.android.voicestorm.cache.BoundedMap;
import com.garlevio.android.voicestorm.cache.CacheRegistry;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiMatchRegion;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsCount;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import io.adaptivecards.objectmodel.AdaptiveCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * In-memory cache for the results of API calls. Cached items age out after a fixed time, and observables
 * notify registered listeners on the main thread when cached posts, comments and notifications change.
 */
@SuppressWarnings({"rawtypes", "WeakerAccess"})
public class ContentCache  {
    // One hour (3,600,000 ms), measured from when the details were cached, not from the last read;
    // getBroadcastDetails and isBroadcastDetailsStale both apply it.
    private static final long MAX_BROADCAST_DETAIL_AGE = AlarmManager.INTERVAL_HOUR;
    private static final long MAX_BROADCAST_RECIPIENT_AGE = AlarmManager.INTERVAL_HOUR;
    private static final long MAX_SURVEY_AGE = AlarmManager.INTERVAL_HOUR;
    // Five minutes (300,000 ms); isFeedStale compares the creation time of the feed post ID list
    // against it, so replacing the list through setPostIds restarts the clock.
    private static final long MAX_FEED_AGE = 5 * DateUtils.MINUTE_IN_MILLIS;
    // Ten minutes (600,000 ms) for survey results, shorter than the one hour kept for the surveys
    // themselves in MAX_SURVEY_AGE.
    private static final long MAX_SURVEY_RESULT_AGE = 10 * DateUtils.MINUTE_IN_MILLIS;
    private static final long MAX_LEADERBOARDS_AGE = AlarmManager.INTERVAL_HOUR;
    // Ten minutes, shared by three checks: the notification ID list, the notification settings and
    // the notification summary each compare their own creation time against it.
    private static final long MAX_NOTIFICATION_AGE = 10 * DateUtils.MINUTE_IN_MILLIS;
    private static final long MAX_BROADCAST_AGE = AlarmManager.INTERVAL_HOUR;
    // Only stored by setForceRefresh and returned by isForceRefresh; nothing else in this class
    // reads it.
    private static boolean forceRefresh;
    // Written by setCategoriesAndSelection on every call, even when the category list is null, and
    // a category with this ID is made visible there whether or not the user subscribed to it.
    private static long rootCategoryId;                                         // the root category ID
    // Zero means no category is selected yet; setCategoriesAndSelection picks one in that case,
    // and setCategoryId drops the feed post IDs and survey results whenever it writes this field.
    private static long selectedCategoryId;
    private static boolean categoriesLoaded;
    // One of the three conditions in needsCategoryReload; it stays true until
    // setCategoriesStale(false) is called, even after new categories are stored.
    private static boolean categoriesStale;
    // Flattened list of parents and children in display order, built in step with
    // visibleCategoryIds, so position i in one list always belongs to position i in the other.
    private static List<DsApiCategory> visibleCategories;
    // Holds an entry only for parents that have at least one child, always with the value true;
    // isCategoryHasChildren reads a missing key as false.
    private static SimpleArrayMap<Long, Boolean> categoryHasChildren = new SimpleArrayMap<>();
    private static List<Long> visibleCategoryIds;
    // All categories sorted by displayOrder, including unsubscribed ones; besides being built in
    // setCategoriesAndSelection, only its null check in isFeedStale reads it.
    private static List<DsApiCategory> sortedCategories;
    // Filled and sorted by setCustomLinks; getMenuLinks and getQuickLinks report an empty list as
    // null.
    private static List<DsApiCustomLink> menuLinks;
    private static List<DsApiCustomLink> quickLinks;
    private static String searchQuery;
    private static String scriptExecutionToken;
    // Plain map with no timestamps, so profiles never age out; entries go away only when clearAll
    // calls clearProfiles.
    private static Map<Long, DsApiProfile> profileCache = new HashMap<>();
    // Feed post list stored whole by setPosts; it is separate from postCache, which holds posts by
    // ID, and from postIdsCache, which holds the feed order.
    private static CacheItem<List<DsApiPost>> postsCache;
    // Ordered IDs of the current feed; the posts themselves live in postCache and
    // getCachedPostList resolves them. It becomes null whenever the selected category is set.
    private static CacheItem<List<String>> postIdsCache;
    // Posts of the current search; setSearchResults replaces the list and getSearchPosts appends
    // later pages to it in place.
    private static CacheItem<List<DsApiPost>> searchResultsCache;
    private static CacheItem<List<DsApiCategory>> categoriesCache;
    private static CacheItem<NotificationTaskFragment.PreferencesResult> notificationSettingsCache;
    // Holds one mutable NotificationSummaryState; its summary and unread count are changed in
    // place, while the wrapping CacheItem is replaced when a new summary arrives so its age
    // restarts.
    private static CacheItem<NotificationSummaryState> notificationSummaryCache;
    // Keyed by page ID, but setCustomPageSections builds a new map holding just the page it
    // receives, so sections of one page are cached at a time.
    private static CacheItem<Map<String, List<DsApiCustomPageSection>>> customSectionsCache;
    private static CacheItem<Map<Long, CustomPageData>> customPagesCache;
    private static CacheItem<AdaptiveCard> adaptiveCardCache;
    // Bitmaps by key; trimCaches removes a share of them under memory pressure, least recently
    // read first, through evictOldest.
    private static final Map<String, CacheItem<Bitmap>> bitmapCache = new HashMap<>();
    // Every post stored by cachePost, keyed by post ID, whatever list it came from; hasPost and
    // getPost read from here.
    private static final Map<String, CacheItem<DsApiPost>> postCache = new HashMap<>();
    private static final Map<String, CacheItem<List<DsApiPostComment>>> commentsCache = new HashMap<>();
    // Match regions from search results, keyed by post ID; clearSearch empties the map together
    // with the search results.
    private static Map<String, CacheItem<HashMap<String, DsApiMatchRegion>>> matchRegionsCache = new HashMap<>();
    // setDedicatedAreaUrls replaces this map on each call and stores at most the
    // MobileFeedShowcase and MobileHomeTab entries.
    private static Map<DsApiEnums.DedicatedAreaEnum, String> dedicatedAreaUrls = new HashMap<>();

    // Keyed by getNotificationKey, the first ID of a notification; only notifications that pass
    // isNotificationCacheable are put here.
    private static Map<Long, CacheItem<DsApiUserNotification>> notificationCache = new HashMap<>();

    // Wraps a cached value with two timestamps: createdDate drives expiry through isExpired, and
    // lastAccessDate drives eviction order in evictOldest. expireSurveyResults may set createdDate
    // to null, which isExpired treats as expired.
    private static class CacheItem<T> {
        private T item;
        private Date createdDate;
        private Date lastAccessDate;

        /**
         * Both dates start at construction, so replacing a CacheItem with a new one around the
         * same value restarts its age; setNotificationSummary relies on this.
         */
        public CacheItem(T newItem) {
            this.item = newItem;
            this.createdDate = new Date();
            this.lastAccessDate = new Date();
        }

        public Date getLastAccessDate() {
            return lastAccessDate;
        }

        public void touch() {
            this.lastAccessDate = new Date();
        }

        /**
         * Every read refreshes the access date, so even a staleness check that calls getItem makes
         * the entry count as recently used for evictOldest.
         */
        public T getItem() {
            touch();
            return this.item;
        }

        @Override
        public String toString() {
            return "CacheItem{" +
                    "mItem=" + item +
                    ", mCreatedDate=" + createdDate +
                    ", mLastAccessDate=" + lastAccessDate +
                    '}';
        }

        public Date getCreatedDate() {
            return this.createdDate;
        }
    }

    // Bound to the main looper; each observable posts its callbacks here, so listeners run on the
    // main thread and, when the caller is already on it, only after the calling method returns.
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    // Set to true on sign-out; it keeps isNotificationIdsStale returning true until
    // setNotificationsStale(false) is called.
    private static boolean notificationsStale;
    // Paging cursors for the notification list; initNotificationIds creates empty ones together
    // with the ID list and clearAllOnSignOut sets them to null.
    private static DsApiCursors cursors;
    private static boolean summaryStale;

    public static void onStart() {
    }

    // Returns exactly what needsCategoryReload returns: true while categories are marked stale or
    // the visible lists have not been built.
    public static boolean isOnlyHomeCategory() {
        return needsCategoryReload();
    }

    public static void onStop() {

    }

    public static void onClearAll() {
    }

    /**
     * @return true if a URL for the mobile home tab is cached
     */
    public static boolean hasMobileHomeTab() {
        // False when setDedicatedAreaUrls stored no MobileHomeTab entry, and also when it stored
        // one with a null value.
        return getDedicatedAreaUrl(DsApiEnums.DedicatedAreaEnum.MobileHomeTab) != null;
    }

    /**
     * @return the search results stored in the cache
     */
    public static List<DsApiPost> getSearchResults() {
        // Returns an empty list rather than null when no search was stored, unlike most getters
        // here; a stored result counts as read for eviction.
        return searchResultsCache != null ? searchResultsCache.getItem() : Collections.emptyList();
    }

    public static void onForegroundChanged(boolean isForeground) {

    }

    public static void onConnectivityChanged(boolean isConnected) {

    }

    /**
     * @return the match regions for a post
     */
    public static HashMap<String, DsApiMatchRegion> getMatchRegions(String postId) {
        // hasMatchRegions also rejects a null or empty post ID, so the map lookup only runs for a
        // key known to be present.
        if (hasMatchRegions(postId)) {
            return matchRegionsCache.get(postId).getItem();
        }
        return null;
    }

    /**
     * @param postId
     * @return true of match regions has been cached for the post
     */
    private static boolean hasMatchRegions(String postId) {
        return !TextUtils.isEmpty(postId) && matchRegionsCache.containsKey(postId);
    }

    /**
     * @param post
     * @param matchRegions
     */
    public static void setPostMatchRegions(DsApiPost post, HashMap<String, DsApiMatchRegion> matchRegions) {
        // A null map leaves any regions already cached for the post in place instead of removing
        // them.
        if (matchRegions == null) return;

        matchRegionsCache.put(post.postId, new CacheItem<>(matchRegions));
    }

    public static List<DsApiCategory> getCategories() {
        return categoriesCache != null ? categoriesCache.getItem() : null;
    }

    public static List<DsApiBroadcastInfo> getBroadcastInfos() {
        return broadcastInfosCache != null ? broadcastInfosCache.getItem() : null;
    }

    public static List<Long> getNotificationIds() {
        // Reads the cache without a null check, so initNotificationIds or setNotificationIds must
        // have run first.
        return notificationIdsCache.getItem();
    }

    /**
     * Append a list of notification to the ID cache
     *
     * @param notifications as the list of notifications to append
     */
    public static void appendNotificationIds(List<DsApiUserNotification> notifications) {
        // When the ID list has not been set up, the new notifications are dropped rather than
        // starting a list.
        if (notificationIdsCache == null || notificationIdsCache.getItem() == null) {
            return;
        }
        for (DsApiUserNotification notification : notifications) {
            // IDs are added in page order without checking for duplicates, so a notification
            // already in the list is added a second time.
            notificationIdsCache.getItem().add(getNotificationKey(notification));
        }
    }

    public static List<DsApiCustomLink> getMenuLinks() {
        // An empty list is reported as null, so callers check a single case for "no links".
        if (menuLinks != null && !menuLinks.isEmpty()) {
            return menuLinks;
        }
        return null;
    }

    public static NotificationTaskFragment.PreferencesResult getNotificationSettings() {
        return notificationSettingsCache != null ? notificationSettingsCache.getItem() : null;
    }

    public static List<DsApiCustomLink> getQuickLinks() {
        if (quickLinks != null && !quickLinks.isEmpty()) {
            return quickLinks;
        }
        return null;
    }

    /**
     * Sort the resulting links by the sort order property.
     *
     * @param result the result link
     */
    private static void sortLinksByOrder(List<DsApiCustomLink> result) {
        // Ascending by sortOrder: for orders 3 and 1 the comparator returns 2, so the link with
        // order 1 comes first.
        Collections.sort(result, (link1, link2) -> link1.sortOrder - link2.sortOrder);
    }


    public static List<DsApiPost> getPosts() {
        return postsCache != null ? postsCache.getItem() : null;
    }

    /**
     * @return the post in the feed post list with the given ID
     */
    public static DsApiPost findPost(String postId) {
        // Linear scan of the feed list; returns null when no feed was stored or no post has that
        // ID.
        if (postsCache != null) {
            for (DsApiPost post : postsCache.getItem()) {
                if (post.postId.equals(postId)) {
                    return post;
                }
            }
        }
        return null;
    }

    /**
     * @return the name of the selected category
     */
    public static String getSelectedCategoryName() {
        // Searches top-level visible categories and one level of their children; visibleCategories
        // must have been built by setCategoriesAndSelection first.
        for (DsApiCategory category : visibleCategories) {
            if (selectedCategoryId == category.id) return category.name;
            if (category.childCategories == null) continue;
            if (category.childCategories.size() == 0) continue;
            for (DsApiCategory child : category.childCategories) {
                if (selectedCategoryId == child.id) return child.name;
            }
        }
        return null;
    }

    /**
     * @param categoryId
     * @return true if the selected category changed
     */
    public static boolean setCategoryId(long categoryId) {
        // The result is false only for a non-zero ID equal to the current one: with 5 selected,
        // setCategoryId(5) returns false, while setCategoryId(0) returns true even when 0 was
        // already selected.
        final boolean isDifferent;
        if (categoryId != 0 && (selectedCategoryId == categoryId || DisplayUtils.areEqual(selectedCategoryId, categoryId))) {
            isDifferent = false;
        } else {
            isDifferent = true;
        }
        // Post IDs and survey results are dropped even when the category did not change, so the
        // next isFeedStale call reports the feed as stale.
        selectedCategoryId = categoryId;
        clearPostIds();
        clearSurveyResults();
        return isDifferent;
    }

    /**
     * Required post ID is in the list of posts in this feed
     */
    public static boolean hasPost(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return false;
        }

        // Checks postCache, which holds posts stored by cachePost from the feed, search and filter
        // paths alike, not only the current feed list.
        return postCache.containsKey(postId);
    }

    /**
     * @return the number of visible categories
     */
    public static int getVisibleCategoryCount() {
        return visibleCategoryIds == null ? 0 : visibleCategoryIds.size();
    }

    /**
     * @return true if the only visible category has the ID 0
     */
    public static boolean isSingleDefaultCategory() {
        // The single visible ID must be 0; visibleCategoryIds.get(0) is a Long that is unboxed for
        // the comparison.
        return getVisibleCategoryCount() == 1 && visibleCategoryIds.get(0) == 0L;
    }

    /**
     * @return true if the category list needs to be reloaded
     */
    public static boolean needsCategoryReload() {
        // True until setCategoriesAndSelection has built both visible lists, or while the stale
        // flag is set.
        return categoriesStale || visibleCategories == null || visibleCategoryIds == null;
    }

    public static List<DsApiCategory> getVisibleCategories() {
        // Returns the cached list itself, so changes made by a caller show up in the cache.
        return visibleCategories != null ? visibleCategories : null;
    }

    public static int getSelectedCategoryIndex() {
        return indexOfCategoryId(selectedCategoryId);
    }


    /**
     * @param catId
     * @return the index of the category
     */
    public static int indexOfCategoryId(long catId) {
        // Negative IDs and an unbuilt category list give -1; the loop walks visibleCategoryIds,
        // which setCategoriesAndSelection builds together with visibleCategories.
        if (visibleCategories == null || catId < 0) {
            return -1;
        }
        for (int i = 0; i < visibleCategoryIds.size(); i++) {
            if (catId == visibleCategoryIds.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public static long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    // Each ID is resolved through getPost, so an ID whose post has left postCache, for example
    // after clearPosts, puts a null into the result.
    public static List<DsApiPost> getCachedPostList() {
        if (postIdsCache == null) return Collections.emptyList();
        List<DsApiPost> result = new ArrayList<>();
        for (String postId : postIdsCache.getItem()) {
            result.add(getPost(postId));
        }
        return result;
    }

    public static String getSearchQuery() {
        return searchQuery;
    }

    public static boolean isCategoriesLoaded() {
        return categoriesLoaded;
    }

    /**
     * @return the selected adaptive card
     */
    public static AdaptiveCard getAdaptiveCard() {
        return adaptiveCardCache != null ? adaptiveCardCache.getItem() : null;
    }

    public static NotificationSummaryState getNotificationSummaryState() {
        // Requires the summary item to exist; setUnreadCount, setNotificationSummary and
        // setNotificationSummaryState create it, and clearAll leaves one behind through
        // clearUnreadCount.
        return notificationSummaryCache.getItem();
    }

    public static DsApiCursors getNotificationCursors() {
        return cursors;
    }

    /**
     * Evict LRU entries used for certain in-memory caches
     */
    public static void trimCaches(int level) {
        // Maps the trim level to a share of bitmaps to drop: TRIM_MEMORY_RUNNING_MODERATE or lower
        // gives 30%, up to TRIM_MEMORY_MODERATE (which includes UI_HIDDEN and BACKGROUND) gives
        // 70%, and higher levels such as TRIM_MEMORY_COMPLETE give 90%.
        int percent;
        if (level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            percent = 30;
        } else if (level <= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            percent = 70;
        } else {
            percent = 90;
        }
        // Bitmaps are only partly evicted, search results are dropped whole, and ExpiringMaps are
        // invalidated only once their own age has passed.
        evictOldest(bitmapCache, percent);
        clearSearch();
        ExpiringMap.trimExpired();
        ListHolder.trim();
        KeyValueStore.trim();
    }

    /**
     * Remove the given percentage of entries, least recently accessed first
     */
    private static void evictOldest(Map<? extends Comparable, ? extends CacheItem> cache, int percent) {
        // Sorts keys by last access time so the loop below removes the least recently read entries
        // first.
        SortedMap<Date, Object> byAccessDate = new TreeMap<>();
        for (Map.Entry<? extends Comparable, ? extends CacheItem> entry : cache.entrySet()) {
            byAccessDate.put(entry.getValue().getLastAccessDate(), entry.getKey());
        }
        // Integer arithmetic: 20 bitmaps at 70% gives 20 * 70 / 100 = 14 removals, and 3 bitmaps
        // at 30% gives 0.
        int toRemove = cache.size() * percent / 100;
        for (Map.Entry<Date, Object> entry : byAccessDate.entrySet()) {
            cache.remove(entry.getValue());
            // The count is checked after the removal, so a non-empty map loses at least one entry
            // even when the computed count is 0.
            if (--toRemove <= 0) {
                break;
            }
        }
    }

    /**
     * Clear the local cache of the device. This should be done at logout to remove
     * any temporary files that we using during the session.
     */
    public static void clearAll() {
        // Clears every cache group in turn; clearAllOnSignOut and clearUnreadCount leave a fresh
        // summary state with an unread count of 0 and post a NOTIFY_SET_UNREAD callback to
        // notification listeners.
        bitmapCache.clear();
        clearPosts();
        commentsCache.clear();
        clearDiscussionCaches();
        // onClearAll, onStop and onStart have empty bodies in this class.
        onClearAll();
        clearSearchQuery();
        clearPostIds();
        clearLeaderboards();
        clearSearch();
        clearAllOnSignOut();
        clearUnreadCount();
        onStop();
        onStart();
        clearSpheres();
        clearDivisions();
        clearCategories();
        clearSurveys();
        clearSurveyResults();
        clearBroadcastInfos();
        clearBroadcastInfosCache();
        clearBroadcastDetails();
        clearBroadcastRecipients();
        CacheRegistry.clear();
        clearFeedPosts();
        // Invalidates every registered ExpiringMap and empties the registry; the static fields
        // still point to the invalidated maps, and the init methods detect their null entries and
        // create new ones on next use.
        ExpiringMap.clear();
        KeyValueStore.invalidateAll();
        ListHolder.clear();
        clearProfiles();
        BaseManager.clearAll();
        SubmitCacheN.clear();
        SubmitCacheK.clear();
        SubmitCacheL.clear();
        clearLinks();
        clearCustomSections();
        clearCustomPagesAndUrls();
    }

    public static void clearPostIds() {
        // Drops only the feed order; the posts themselves stay in postCache.
        postIdsCache = null;
    }

    /**
     * Remove all the posts in the cache
     */
    public static void clearPosts() {
        postCache.clear();
        // Also drops the per-post observables, so listeners registered on them receive no further
        // callbacks, and getPostObservable creates new, empty observables afterwards.
        postObservables.clear();
    }

    /**
     * Remove the custom pages and dedicated area URLs
     */
    public static void clearCustomPagesAndUrls() {
        customPagesCache = null;
        dedicatedAreaUrls.clear();
    }

    /**
     * Remove the custom page sections and the adaptive card
     */
    public static void clearCustomSections() {
        customSectionsCache = null;
        adaptiveCardCache = null;
    }

    /**
     * Remove the categories
     */
    public static void clearCategories() {
        categoriesCache = null;
        // visibleCategoryIds and sortedCategories are kept, but needsCategoryReload turns true
        // because visibleCategories is null.
        visibleCategories = null;
    }

    /**
     * Remove the spheres
     */
    public static void clearSpheres() {
        spheresCache = null;
    }

    /**
     * Remove all old broadcasts
     */
    public static void clearBroadcastInfos() {
        broadcastsCache = null;
    }

    /**
     * Remove all old surveys
     */
    public static void clearSurveys() {
        // Empties the map in place; the field itself is never null, unlike most caches here.
        surveysCache.clear();
    }


    /**
     * Remove all old survey results
     */
    public static void clearSurveyResults() {
        surveyResultsCache.clear();
    }

    /**
     * Remove everything in the cache related to division information
     */
    public static void clearDivisions() {
        divisionsCache = null;
    }

    /**
     * Remove the feed posts
     */
    private static void clearFeedPosts() {
        postsCache = null;
    }

    public static void clearLeaderboards() {
        leaderboardsCache = null;
        // Also drops the per-user flags stored by setUserFlag.
        userFlags = null;
    }

    /**
     * Erase all the cached search results
     */
    public static void clearSearch() {
        searchResultsCache = null;
        // Leaves searchQuery in place; clearSearchQuery removes that separately.
        searchTerm = null;
        matchRegionsCache.clear();
    }

    /**
     * Remove menu links from the cache
     */
    public static void clearLinks() {
        menuLinks = null;
        quickLinks = null;
    }

    /**
     * Remove the search query from the cache
     */
    public static void clearSearchQuery() {
        searchQuery = null;
    }

    /**
     * Clear the unread count -- use this at logout time
     */
    public static void clearUnreadCount() {
        // Goes through setUnreadCount, so it creates a summary state when none exists and notifies
        // notification listeners.
        setUnreadCount(0);
    }

    /**
     * Clear broadcast recipients -- use this at logout time
     */
    public static void clearBroadcastRecipients() {
        broadcastRecipientsCache.clear();
    }

    /**
     * Remove the cached recipients of a broadcast
     */
    private static void removeStaleBroadcastRecipients(long broadcastId) {
        // remove returns the previous value, so the debug log is written only when recipients for
        // that broadcast were actually cached.
        if (broadcastRecipientsCache != null)
            if (broadcastRecipientsCache.remove(broadcastId) != null) {
                Log.d("Caches", "removeBroadcastDetails: removed stale BroadcastRecipients");
            }
    }

    // Two-level lookup: broadcast ID first, then a key built from the four filter flags, so each
    // flag combination for a broadcast is cached separately.
    public static DsApiBroadcastRecipientList getBroadcastRecipients(long broadcastId, Boolean recipients, Boolean views, Boolean tags, Boolean completed) {
        if (broadcastRecipientsCache == null) return null;

        Map<BroadcastRecipientsKey, CacheItem<DsApiBroadcastRecipientList>> map = broadcastRecipientsCache.get(broadcastId);
        if (map == null) {
            return null;
        }

        // Keys compare the flags with Objects.equals, so a null flag and Boolean.FALSE are
        // different keys.
        BroadcastRecipientsKey key = new BroadcastRecipientsKey(recipients, views, tags, completed);
        CacheItem<DsApiBroadcastRecipientList> recipientsCacheItem = map.get(key);
        if (recipientsCacheItem == null) { // not in cache
            return null;
        }

        // An expired list is removed from the inner map only; other flag combinations for the same
        // broadcast stay cached.
        if (isExpired(recipientsCacheItem.getCreatedDate(), MAX_BROADCAST_RECIPIENT_AGE)) {
            // expired -- remove it
            map.remove(key);
            return null;
        }
        return recipientsCacheItem.getItem();
    }

    public static void removeStaleBroadcastDetails(long broadcastId) {
        if (broadcastDetailsCache != null)
            if (broadcastDetailsCache.remove(broadcastId) != null) {
                Log.d("Caches", "removeBroadcastDetails: removed stale BroadcastDetails");
            }
    }

    public static void clearBroadcastDetails() {
        broadcastDetailsCache.clear();
    }

    /**
     * @return the broadcast detail object, if not in the cache or if the contents have expired this will be null
     */
    public static DsApiBroadcastDetails getBroadcastDetails(long broadcastId) {
        // Returns null when the details are missing or older than one hour; an expired entry is
        // removed as it is found.
        if (broadcastDetailsCache == null) return null;

        CacheItem<DsApiBroadcastDetails> detailsCacheItem = broadcastDetailsCache.get(broadcastId);
        if (detailsCacheItem == null) { // not in cache
            return null;
        }

        if (isExpired(detailsCacheItem.getCreatedDate(), MAX_BROADCAST_DETAIL_AGE)) {
            // expired
            broadcastDetailsCache.remove(broadcastId);
            return null;
        }
        return detailsCacheItem.getItem();
    }

    /**
     * @return true if leaderboards are cached and the map is not empty
     */
    public static boolean hasLeaderboards() {
        // False both when nothing was loaded and when the stored map is empty, unlike
        // isLeaderboardLoaded, which only checks that a map was stored.
        if (leaderboardsCache == null) {
            return false;
        }
        Map<Long, DsApiLeaderboard> leaderboards = leaderboardsCache.getItem();
        return leaderboards != null && !leaderboards.isEmpty();
    }

    public static void setLeaderboards(Map<Long, DsApiLeaderboard> leaderboards) {
        // notifyChange fires every callback registered through addLoadingCallback even though the
        // boolean value itself does not change.
        if (leaderboards != null) {
            leaderboardsCache = new CacheItem<>(leaderboards);
            getLoadingState().notifyChange();
        } else {
            // Clearing with null does not notify loading callbacks.
            leaderboardsCache = null;
        }
    }

    /**
     * @return the broadcast info for broadcast with id=broadcastId, or null if it is not in the cache
     */
    public static DsApiBroadcastInfo getBroadcastInfo(long broadcastId) {
        if (broadcastsCache == null) return null;
        // Scans broadcastsCache, the list built by addBroadcastInfo, and not the list in
        // broadcastInfosCache.
        for (DsApiBroadcastInfo item : broadcastsCache.getItem()) {
            if (item.id == broadcastId) {
                return item;
            }
        }
        return null;
    }

    /**
     * @param surveyId
     * @return the survey identifies by the unique survey identifier
     */
    public static DsApiSurveyWithAnswers getSurveyWithAnswers(long surveyId) {
        if (surveysCache == null) return null;
        CacheItem<DsApiSurveyWithAnswers> item = surveysCache.get(surveyId);
        if (item == null) { // not in cache
            return null;
        }
        // Surveys expire one hour after being cached; the expired entry is removed so the next
        // call reports it as missing.
        if (isExpired(item.getCreatedDate(), MAX_SURVEY_AGE)) {
            surveysCache.remove(surveyId);
            return null;
        }
        return item.getItem();
    }

    /**
     * @param surveyId as the survey to check
     * @return true if the survey is not in the cache or has expired
     */
    public static boolean isSurveyStale(long surveyId) {
        // Same checks as getSurveyWithAnswers, including removing an expired entry, but reports a
        // boolean instead of the survey.
        if (surveysCache == null) return true;
        CacheItem<DsApiSurveyWithAnswers> item = surveysCache.get(surveyId);
        if (item == null) { // not in cache
            return true;
        }
        if (isExpired(item.getCreatedDate(), MAX_SURVEY_AGE)) {
            surveysCache.remove(surveyId);
            return true;
        }
        return false;
    }

    /**
     * @param surveyId to check if results are stale
     * @return the survey results for a survey from the cache if the item is not stale (<MAX_SURVEY_RESULT_AGE)
     */
    public static DsApiSurveyResults getSurveyResults(long surveyId) {
        if (surveyResultsCache == null) return null;
        CacheItem<DsApiSurveyResults> item = surveyResultsCache.get(surveyId);
        if (item == null) { // not in cache
            return null;
        }
        if (isExpired(item.getCreatedDate(), MAX_SURVEY_RESULT_AGE)) {
            surveyResultsCache.remove(surveyId);
            return null;
        }

        return item.getItem();
    }

    /**
     * @param surveyId
     * @return true of the results have aged out
     */
    public static boolean isSurveyResultsStale(long surveyId) {
        // Unlike getSurveyResults this does not remove an expired entry; it only reports it.
        if (surveyResultsCache == null) return true;
        CacheItem<DsApiSurveyResults> item = surveyResultsCache.get(surveyId);
        return (item == null) || isExpired(item.getCreatedDate(), MAX_SURVEY_RESULT_AGE);
    }

    /**
     * Mark the cached results of a survey as expired
     */
    public static void expireSurveyResults(long surveyId) {
        if (surveyResultsCache != null) {
            CacheItem<DsApiSurveyResults> item = surveyResultsCache.get(surveyId);
            if (item != null) {
                // A null creation date makes isExpired return true, so the next getSurveyResults
                // call removes the entry and returns null.
                item.createdDate = null;
            }
        }
    }

    /**
     * @param broadcastId
     * @return true if the broadcast details are not in the cache or have expired
     */
    public static boolean isBroadcastDetailsStale(long broadcastId) {
        if (broadcastDetailsCache == null) return true;
        CacheItem<DsApiBroadcastDetails> item = broadcastDetailsCache.get(broadcastId);
        if (item == null) { // not in cache
            return true;
        }
        if (isExpired(item.getCreatedDate(), MAX_BROADCAST_DETAIL_AGE)) {
            broadcastDetailsCache.remove(broadcastId);
            return true;
        }
        return false;
    }

    // The flags are named differently from getBroadcastRecipients but are used in the same order,
    // so keys built by both methods match by position.
    public static boolean isRecipientsStale(long broadcastId, Boolean byRecipient, Boolean noView, Boolean byGroup, Boolean withComments) {
        if (broadcastRecipientsCache == null) return true;
        Map<BroadcastRecipientsKey, CacheItem<DsApiBroadcastRecipientList>> map = broadcastRecipientsCache.get(broadcastId);
        if (map == null) { // not in cache
            return true;
        }

        BroadcastRecipientsKey key = new BroadcastRecipientsKey(byRecipient, noView, byGroup, withComments);
        CacheItem<DsApiBroadcastRecipientList> item = map.get(key);
        if (item == null) { // not in cache
            return true;
        }
        return isExpired(item.getCreatedDate(), MAX_BROADCAST_RECIPIENT_AGE);
    }


    public static boolean hasCustomPageSections(String pageId) {
        return getCustomPageSections(pageId) != null;
    }

    public static List<DsApiCustomPageSection> getCustomPageSections(String pageId) {
        // Returns null when nothing was cached or when the cached map belongs to another page,
        // since only one page is held at a time.
        return (customSectionsCache != null) ? customSectionsCache.getItem().get(pageId) : null;
    }

    /**
     * @return true if the broadcasts are not cached or have expired
     */
    public static boolean isBroadcastsStale() {
        // No cached list gives true; an expired list is cleared through clearBroadcastInfos and
        // true is returned; a fresh list gives false.
        boolean result = false;

        if (broadcastsCache != null && isExpired(broadcastsCache.getCreatedDate(), MAX_BROADCAST_AGE)) {
            clearBroadcastInfos();
            result = true;
        }
        return broadcastsCache != null ? result : true;
    }

    /**
     * @return true if the broadcast info list is not cached or has expired
     */
    public static boolean isBroadcastInfosStale() {
        // Unlike isBroadcastsStale, this only reports expiry and does not clear the list.
        return broadcastInfosCache == null || isExpired(broadcastInfosCache.getCreatedDate(), MAX_BROADCAST_AGE);
    }

    /**
     * Remove the broadcast info list from the cache
     */
    public static void clearBroadcastInfosCache() {
        broadcastInfosCache = null;
    }

    /**
     * @return true if the leaderboards have been loaded
     */
    public static boolean isLeaderboardLoaded() {
        return leaderboardsCache != null;
    }

    public static void setNotificationCursors(DsApiCursors newCursors) {
        cursors = newCursors;
    }

    public static boolean isLeaderboardStale() {
        // A pending refresh request forces a stale result until
        // setLeaderboardRefreshRequested(false) is called, even when the data is fresh.
        return (leaderboardsCache == null || leaderboardRefreshRequested || isExpired(leaderboardsCache.getCreatedDate(), MAX_LEADERBOARDS_AGE));
    }

    public static void setLeaderboardRefreshRequested(boolean leaderboardRefreshRequested) {
        ContentCache.leaderboardRefreshRequested = leaderboardRefreshRequested;
    }

    private static boolean leaderboardRefreshRequested;
    private static Map<Long, Boolean> userFlags;

    private static boolean scheduledChanged;
    private static Set<Long> changedUsers = new HashSet<>();

    /** Keeps the flag that a share was scheduled or changed; nothing reads it, nothing is loaded again. */
    public static void setScheduledChanged(boolean changed) {
        scheduledChanged = changed;
    }

    /** Keeps the users whose data changed on the server (points after a share, for one); nothing reads them, nothing is loaded again. */
    public static void setUserChanged(long userId, boolean changed) {
        if (changed) {
            changedUsers.add(userId);
        } else {
            changedUsers.remove(userId);
        }
    }

    // Does nothing when the post is not in postCache; listeners receive onPostUpdated with reason
    // 1.
    public static void markPostShared(String postId) {
        DsApiPost post = getPost(postId);
        if (post != null) {
            post.isSharedByUser = true;
            getPostObservable(post.postId).notifyPostUpdated(post, 1);
        }
    }

    /**
     * Count a share of the post by the user and record its date
     */
    public static void recordPostShare(String postId) {
        // The post must be in postCache with statistics and userShareInfo set; both share counts
        // grow by one and the share date becomes the current time.
        DsApiPost post = getPost(postId);
        post.statistics.shareCount += 1;
        DsApiPostUserShareInfo userShareInfo = post.userShareInfo;
        userShareInfo.shareCount++;
        userShareInfo.mostRecentShareDate = Calendar.getInstance().getTime();
        getPostObservable(post.postId).notifyPostUpdated(post, 1);
    }

    // Only the first view changes the post and notifies; listeners get onPostsReset rather than
    // onPostUpdated.
    public static void markPostViewed(String postId) {
        DsApiPost post = getPost(postId);
        if (post != null && !post.isViewedByUser) {
            post.isViewedByUser = true;
            getPostObservable(post.postId).notifyPostsReset();
        }
    }

    // Broadcast list built one item at a time by addBroadcastInfo and aged by isBroadcastsStale;
    // broadcastInfosCache below is a separate list stored whole by setBroadcastInfos.
    private static CacheItem<List<DsApiBroadcastInfo>> broadcastsCache;
    private static CacheItem<List<DsApiBroadcastInfo>> broadcastInfosCache;
    private static String searchTerm;
    private static CacheItem<List<Contact>> contactsCache;
    private static CacheItem<Map<Long, DsApiAuthGetSphere>> spheresCache;
    private static CacheItem<Map<Long, DsApiDivision>> divisionsCache;
    // These ExpiringMaps are created on first use by the init methods and are recreated when
    // clearAll or trimCaches has invalidated them.
    private static ExpiringMap<String, DsApiTypeAheadResult> typeAheadCache;
    private static ExpiringMap<String, DsApiNewsletter> newsletterCache;
    private static ExpiringMap<Long, DsApiUserOverview> userOverviewCache;
    private static CacheItem<List<Long>> notificationIdsCache;
    private static CacheItem<Map<Long, DsApiLeaderboard>> leaderboardsCache;

    public static String getSearchTerm() {
        return searchTerm;
    }

    public static void setSearchTerm(String searchTerm) {
        ContentCache.searchTerm = searchTerm;
    }

    public static void setCategoriesLoaded(boolean loaded) {
        categoriesLoaded = loaded;
    }

    public static void setCategoriesStale(boolean stale) {
        categoriesStale = stale;
    }

    public static boolean isCategoryHasChildren(long id) {
        // Reports false when the map is empty or has no entry for the ID, since only parents with
        // children are stored.
        return categoryHasChildren != null && categoryHasChildren.size() != 0 && categoryHasChildren.containsKey(id) ?
                categoryHasChildren.get(id) : false;
    }

    public static void setScriptExecutionToken(String scriptExecutionToken) {
        ContentCache.scriptExecutionToken = scriptExecutionToken;
    }

    public static String getScriptExecutionToken() {
        return scriptExecutionToken;
    }



    // Adds an identity lookup and an unregister that tolerates unknown observers on top of
    // android.database.Observable; subclasses read mObservers only while holding its lock.
    public static abstract class SafeObservable<T> extends android.database.Observable<T> {

        public boolean isRegistered(T obj) {
            synchronized (mObservers) {
                for (int i = 0; i < mObservers.size(); i++) {
                    T other = mObservers.get(i);
                    // Compares references, not equals, matching how the base class identifies
                    // registered observers.
                    if (obj == other) return true;
                }
                return false;
            }
        }

        public void unregisterSafely(T obj) {
            try {
                // The base class throws IllegalStateException for an observer that was never
                // registered; here that is printed and the call returns normally.
                super.unregisterObserver(obj);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // Created on first use by getLoadingState and shared by setLeaderboards and the loading
    // callbacks.
    private static ObservableBoolean loadingState;

    public static List<Contact> getContacts() {
        return contactsCache != null ? contactsCache.getItem() : null;
    }

    public static void initNotificationIds() {
        // Runs once: later calls keep the existing IDs and cursors, so this cannot be used to
        // reset them.
        if (notificationIdsCache == null) {
            List<Long> initialIds = new ArrayList<>();
            notificationIdsCache = new CacheItem<>(initialIds);
            cursors = new DsApiCursors();
        }
    }

    // Drops all notification state for the signed-in user; clearUnreadCount at the end then
    // recreates a summary state with an unread count of 0 and notifies listeners.
    public static void clearAllOnSignOut() {
        notificationIdsCache = null;
        notificationCache.clear();
        notificationSummaryCache = null;
        cursors = null;
        notificationsStale = true;
        notificationSettingsCache = null;
        clearUnreadCount();
    }

    /**
     * Returns true if the notification list is stale
     */
    public static boolean isNotificationIdsStale() {
        // Requires the ID list to exist; an empty list, an age over ten minutes or the
        // notificationsStale flag each make it stale.
        return notificationIdsCache.getItem().size() < 1 || isExpired(notificationIdsCache.getCreatedDate(), MAX_NOTIFICATION_AGE)
                || notificationsStale;
    }

    public static boolean isNotificationSettingsStale() {
        return notificationSettingsCache == null ||
                isExpired(notificationSettingsCache.getCreatedDate(), MAX_NOTIFICATION_AGE);
    }

    /**
     * @return true if the notification summary is stale
     */
    public static boolean isNotificationSummaryStale() {
        // The null check must come first, because the next condition reads the cached item; a
        // state without a summary, as created by setUnreadCount, also counts as stale.
        return (notificationSummaryCache == null
                || notificationSummaryCache.getItem().summary == null
                || isExpired(notificationSummaryCache.getCreatedDate(), MAX_NOTIFICATION_AGE)
                || summaryStale);
    }

    /**
     * @return true if categories are loaded and the feed post IDs are missing or expired
     */
    public static boolean isFeedStale() {
        // Reports false, meaning no feed reload, until categories are built and a category is
        // selected; after that, a missing or five-minute-old ID list is stale.
        if (visibleCategories == null || sortedCategories == null || selectedCategoryId == 0) return false;
        else return postIdsCache == null || isExpired(postIdsCache.getCreatedDate(), MAX_FEED_AGE);
    }

    private static boolean categorySubscriptionEnabled;
    private static String streamRefName;

    /** Whether the community lets users change their category subscriptions. */
    public static void setCategorySubscriptionEnabled(boolean enabled) {
        categorySubscriptionEnabled = enabled;
    }

    public static boolean canManageSubscriptions() {
        return categorySubscriptionEnabled;
    }

    /**
     * @return true if the reference name of the stream shown changed
     */
    public static boolean setStreamRefName(String refName) {
        // Stores the new name in every case and reports whether it differs from the previous one.
        boolean hasChanged = !DisplayUtils.areEqual(streamRefName, refName);
        streamRefName = refName;
        return hasChanged;
    }

    public static boolean setSearchQuery(String query) {
        // The reference check catches identical objects and two nulls first: null then null gives
        // false, while "a" then "b" gives true.
        boolean hasChanged = searchQuery != query && !DisplayUtils.areEqual(searchQuery, query);
        searchQuery = query;
        return hasChanged;
    }

    public static void setDedicatedAreaUrls(HashMap<String, String> dedicatedAreas) {
        // The map is replaced before the null check, so passing null clears every stored URL.
        dedicatedAreaUrls = new HashMap<>();
        if (dedicatedAreas == null) return;

        Iterator<Map.Entry<String, String>> it = dedicatedAreas.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            // Keys are compared with String.valueOf of each enum constant; entries with other keys
            // are skipped.
            if (pair.getKey().equals(String.valueOf(DsApiEnums.DedicatedAreaEnum.MobileFeedShowcase))) {
                dedicatedAreaUrls.put(DsApiEnums.DedicatedAreaEnum.MobileFeedShowcase, pair.getValue());
            }
            if (pair.getKey().equals(String.valueOf(DsApiEnums.DedicatedAreaEnum.MobileHomeTab))) {
                dedicatedAreaUrls.put(DsApiEnums.DedicatedAreaEnum.MobileHomeTab, pair.getValue());
            }
            // Each entry is removed as it is read, so the caller's map is empty when this method
            // returns.
            it.remove();
        }
    }

    public static void setCustomPages(Map<Long, CustomPageData> customPageDataList) {
        if (customPageDataList != null) {
            customPagesCache = new CacheItem<>(customPageDataList);
        } else {
            customPagesCache = null;
        }
    }

    public static Map<Long, CustomPageData> getCustomPages() {
        return (customPagesCache != null) ? customPagesCache.getItem() : null;
    }

    public static String getDedicatedAreaUrl(DsApiEnums.DedicatedAreaEnum key) {
        if (dedicatedAreaUrls.containsKey(key)) {
            return dedicatedAreaUrls.get(key);
        } else {
            return null;
        }
    }

    public static void setNotificationSettings(NotificationTaskFragment.PreferencesResult preferencesResult) {
        notificationSettingsCache = new CacheItem<>(preferencesResult);
    }

    public static void setNotificationSummary(DsApiResponse<DsApiUserNotificationsSummary> result) {
        // Ignores failed responses and summaries without a notifications list, keeping the earlier
        // summary.
        if (ApiResponses.isSuccess(result) && result.result.notifications != null) {
            if (notificationSummaryCache == null) {
                notificationSummaryCache = new CacheItem<>(new NotificationSummaryState(null));
            }

            // Only the summary field is replaced and the unread count is kept. The state is
            // wrapped in a new item, so the 10 minute age in isNotificationSummaryStale counts
            // from this summary.
            notificationSummaryCache.getItem().summary = result.result;
            notificationSummaryCache = new CacheItem<>(notificationSummaryCache.getItem());
            // Listeners receive the same mutable state object that the cache holds, with request
            // type NOTIFY_REFRESH.
            notificationObservable.notifySummary(notificationSummaryCache.getItem(), NOTIFY_REFRESH);
        }
    }

    public static void setNotificationSummaryState(NotificationSummaryState state) {
        // state.summary is read without a null check, so the state passed in must carry a summary.
        if (state != null && state.summary.notifications != null) {
            if (notificationSummaryCache == null) {
                notificationSummaryCache = new CacheItem<>(new NotificationSummaryState(null));
            }

            // Only the summary is copied into the cached state; the state passed in is not stored,
            // and the cached unread count is kept.
            notificationSummaryCache.getItem().summary = state.summary;
            notificationSummaryCache = new CacheItem<>(notificationSummaryCache.getItem());
            notificationObservable.notifySummary(notificationSummaryCache.getItem(), NOTIFY_REFRESH);
        }
    }

    // Shared, mutable holder of the notification summary and the unread count; the count is -1
    // until setUnreadCount stores a value, which is never below 0.
    public static class NotificationSummaryState {
        public DsApiUserNotificationsSummary summary;
        public int unreadCount = -1;

        NotificationSummaryState(DsApiUserNotificationsSummary summary) {
            this.summary = summary;
        }

        public boolean hasNotifications() {
            return summary != null && summary.notifications != null && summary.notifications.size() > 0;
        }
    }

    public static void setSummaryStale(boolean stale) {
        summaryStale = stale;
    }

    /**
     * Show a notification for each urgent notification in the summary
     */
    public static void notifyUrgentNotifications(DsApiUserNotificationsSummary summary) {
        // Collects the IDs of every Urgent priority group first, skipping groups with no IDs, and
        // then shows one urgent notification per ID.
        if (summary == null) {
            return;
        }

        List<Long> notificationIds = new ArrayList<>();
        for (DsApiUserNotificationsPrioritySummary priority : summary.notifications) {
            if (priority.ids == null || priority.ids.size() < 1) continue;
            if (priority.getPriority() != DsApiEnums.UserNotificationPriorityEnum.Urgent) continue;
            notificationIds.addAll(priority.ids);
        }

        for (Long id : notificationIds) {
            AppBroadcastReceiver.showUrgentNotification(VoiceStormApp.getInstance(), id);
        }
    }

    public static void addLoadingCallback(Observable.OnPropertyChangedCallback callback) {
        getLoadingState().addOnPropertyChangedCallback(callback);
    }

    public static void removeLoadingCallback(Observable.OnPropertyChangedCallback callback) {
        getLoadingState().removeOnPropertyChangedCallback(callback);
    }

    public static boolean isForceRefresh() {
        return forceRefresh;
    }

    public static void setForceRefresh(boolean forceRefresh) {
        ContentCache.forceRefresh = forceRefresh;
    }

    public static long getRootCategoryId() {
        return rootCategoryId;
    }

    private static ObservableBoolean getLoadingState() {
        // Created on first use so callbacks can be added before any leaderboard is stored.
        if (loadingState == null) loadingState = new ObservableBoolean(false);
        return loadingState;
    }

    public static void setUserFlag(long userId, boolean isAssured) {
        // Created on first use; clearLeaderboards sets it back to null.
        if (userFlags == null) userFlags = new HashMap<>();
        userFlags.put(userId, isAssured);
    }

    public static DsApiUserOverview getUserOverview(Long userId) {
        // Runs before the read because clearAll or trimCaches may have invalidated the map,
        // leaving its entries null.
        initUserOverviewCache();
        return userOverviewCache.get(userId);
    }

    public static List<DsApiTypeAheadResult> getTypeAheadResults(List<Long> userIds) {
        // A null or empty ID list gives an empty result; IDs without a cached entry are skipped,
        // so the result can be shorter than the input.
        if (DisplayUtils.isEmpty(userIds)) return Collections.emptyList();
        initTypeAheadCache();

        List<DsApiTypeAheadResult> results = new ArrayList<>(userIds.size());
        for (Long userId : userIds) {
            // Type-ahead entries are keyed by the string form of the user ID, so 42L is looked up
            // as "42".
            DsApiTypeAheadResult result = typeAheadCache.get(String.valueOf(userId));
            if (result != null) results.add(result);
        }
        return results;
    }

    public static DsApiNewsletter getNewsletter(String postId) {
        initNewsletterCache();
        return newsletterCache.get(postId);
    }

    public static DsApiTypeAheadResult getTypeAheadResult(String userId) {
        initTypeAheadCache();
        return typeAheadCache.get(userId);
    }

    public static void cacheTypeAheadResult(DsApiTypeAheadResult result) {
        initTypeAheadCache();
        // Keyed by result.id, the same string key that getTypeAheadResult and getTypeAheadResults
        // use for lookups.
        typeAheadCache.put(result.id, result);
    }

    // Returns the key it stored under, so callers can keep just the ID and read the overview back
    // later.
    public static Long cacheUserOverview(DsApiUserOverview overview) {
        initUserOverviewCache();
        userOverviewCache.put(overview.userId, overview);
        return overview.userId;
    }


    public static List<Long> cacheUserOverviews(List<DsApiUserOverview> overviews) {
        initUserOverviewCache();
        List<Long> overviewIds = new ArrayList<>();
        for (DsApiUserOverview overview : overviews) {
            // Null overviews are skipped, so the returned IDs list only entries that were actually
            // stored.
            if (overview != null) {
                userOverviewCache.put(overview.userId, overview);
                overviewIds.add(overview.userId);
            }
        }
        return overviewIds;
    }

    public static void cacheNewsletter(DsApiNewsletter newsletter) {
        initNewsletterCache();
        newsletterCache.put(newsletter.id, newsletter);
    }

    public static void setUnreadCount(int unreadCount) {
        // Negative counts are stored as 0, so a value of -3 becomes 0.
        if (unreadCount < 0) unreadCount = 0;
        if (notificationSummaryCache == null) {
            notificationSummaryCache = new CacheItem<>(new NotificationSummaryState(null));
        }
        notificationSummaryCache.getItem().unreadCount = unreadCount;
        notificationObservable.notifySummary(notificationSummaryCache.getItem(), NOTIFY_SET_UNREAD);
    }

    public static void setNotificationsStale(boolean stale) {
        notificationsStale = stale;
    }

    public static void setUnreadCountFromResponse(DsApiResponse<DsApiUserNotificationsCount> response) {
        // The unread count is read from the totals entry named after UserNotificationState.New;
        // failed responses leave the count unchanged.
        if (ApiResponses.isSuccess(response)) setUnreadCount(response.result.totals.get(DsApiEnums.UserNotificationState.New.name()));
    }

    public static int getNotificationUnreadCount() {
        // Returns 0 when no summary state exists, but -1 when a state exists whose count was never
        // set through setUnreadCount.
        return notificationSummaryCache == null ? 0 : notificationSummaryCache.getItem().unreadCount;
    }

    /**
     * Replace the ID cache with the IDs of the given notifications.
     *
     * @param notifications the list of notifications
     */
    public static void setNotificationIds(List<DsApiUserNotification> notifications) {
        List<Long> ids = new ArrayList<>();
        for (DsApiUserNotification notification : notifications) {
            ids.add(getNotificationKey(notification));
        }
        // Replaces the whole list in a new item, which restarts the ten-minute age checked by
        // isNotificationIdsStale.
        notificationIdsCache = new CacheItem<>(ids);
    }

    public static int indexOfNotification(final DsApiUserNotification notification) {
        // Position of the notification's first ID in the ID list, or -1 when absent; the list must
        // have been set up first.
        return notificationIdsCache.getItem().indexOf(getNotificationKey(notification));
    }

    public static Long getNotificationKey(DsApiUserNotification notification) {
        // A notification carries a list of IDs and the first one serves as its key everywhere in
        // this cache; the list must not be empty.
        return notification.notificationIds.get(0);
    }

    /**
     * @return the notification state for an ID, null if the cache is empty
     */
    public static DsApiUserNotification getNotification(Long notificationId) {
        // Returns null when the key is missing; a successful read counts as an access of the
        // entry.
        return notificationCache.containsKey(notificationId) ? notificationCache.get(notificationId).getItem() : null;
    }

    public static void addNotificationObserver(UserNotificationListener listener) {
        notificationObservable.registerObserver(listener);
    }

    public static void removeNotificationObserver(UserNotificationListener listener) {
        // The membership check comes first because the base unregisterObserver throws for an
        // observer that was never registered.
        if (!notificationObservable.isRegistered(listener)) return;
        notificationObservable.unregisterObserver(listener);
    }

    public static void notifyNotificationResponse(DsApiResponse response, int requestType, Object extra) {
        notificationObservable.notifyResponse(response, requestType, extra);
    }

    public static void appendNotifications(DsApiResponse<DsApiUserNotifications> result, int status) {
        List<DsApiUserNotification> notifications = new ArrayList<>();
        // Only cacheable notifications are stored and forwarded; listeners are told about the page
        // even when none of them passed.
        for (DsApiUserNotification notification : result.result.notifications) {
            if (isNotificationCacheable(notification)) {
                notificationCache.put(getNotificationKey(notification), new CacheItem<>(notification));
                notifications.add(notification);
            }
        }
        notificationObservable.notifyNotificationsPage(notifications, result.result.cursors, status);
    }

    public static void appendNotificationsAndNotify(DsApiResponse<DsApiUserNotifications> result, int status) {
        List<DsApiUserNotification> notifications = new ArrayList<>();
        for (DsApiUserNotification notification : result.result.notifications) {
            if (isNotificationCacheable(notification)) {
                notificationCache.put(getNotificationKey(notification), new CacheItem<>(notification));
                notifications.add(notification);
            }
        }
        // Unlike appendNotifications, listeners are not called when no notification in the page
        // was cacheable.
        if (notifications.size() > 0) {
            notificationObservable.notifyNotificationsPage(notifications, result.result.cursors, status);
        }
    }

    public static boolean cacheNotification(DsApiUserNotification notification) {
        if (isNotificationCacheable(notification)) {
            notificationCache.put(getNotificationKey(notification), new CacheItem<>(notification));
            // Listeners receive the notification with request type NOTIFY_INSERT and no payload.
            notificationObservable.notifyNotification(notification, NOTIFY_INSERT, null);
            return true;
        }
        return false;
    }

    public static boolean isNotificationCacheable(DsApiUserNotification notification) {
        DsApiEnums.NotificationEventType type = notification.getNotificationType();
        // A missing type becomes Unknown, which falls to the default branch and is not cached.
        type = (type == null) ? DsApiEnums.NotificationEventType.Unknown : type;
        switch (type) {
            case UserMention:
            case ArticleCommentLike:
            case PostApproval:
            case ArticleCommentReply:
                return true;
            case ArticleBroadcast:
            case PostAutoNotification:
                // && binds tighter than ||, so the Standard survey type check applies only to the
                // survey clause: a broadcast with only a headline passes, and one with only a
                // non-Standard survey does not.
                return notification.broadcast.post != null
                        || notification.broadcast.images != null
                        || notification.broadcast.survey != null
                        && notification.broadcast.survey.getType() == DsApiEnums.SurveyType.Standard
                        || notification.broadcast.newsletter != null
                        || !TextUtils.isEmpty(notification.broadcast.headline);
            default:
                return false;
        }
    }

    public static void markNotificationRead(DsApiUserNotification notification) {
        Long id = getNotificationKey(notification);
        DsApiUserNotification inCache = getNotification(id);
        // Only the first read sets the confirmation date and notifies; later calls for the same
        // notification do nothing.
        if (inCache != null && inCache.readConfirmationDate == null) {
            inCache.readConfirmationDate = new Date();
            // Listeners get request type 0 with the notification passed in, not the cached copy
            // that was changed.
            notificationObservable.notifyNotification(notification, 0, null);
            NotificationSummaryState summaryState = getNotificationSummaryState();
            // Returns early when the summary has no priority groups; the notification stays marked
            // read in the cache.
            if (!summaryState.hasNotifications()) return;
            for (DsApiUserNotificationsPrioritySummary prioritySummary : summaryState.summary.notifications) {
                // id is a Long, so this calls remove(Object) and removes the value, not an index;
                // the first group holding it loses it, whatever its priority.
                if (prioritySummary.ids.remove(id)) {
                    notificationObservable.notifySummary(summaryState, NOTIFY_REFRESH);
                    return;
                }
            }
        }
    }

    public static void markNotificationGroupedRead(DsApiUserNotification notification) {
        Long id = getNotificationKey(notification);
        DsApiUserNotification inCache = getNotification(id);
        // Only the first grouped read sets the date; listeners get the cached copy with request
        // type UPDATE_NOTIFICATION.
        if (inCache != null && inCache.groupedReadDate == null) {
            inCache.groupedReadDate = new Date();
            notificationObservable.notifyNotification(inCache, UPDATE_NOTIFICATION, null);

            // Remove our caches of broadcast detail and recipients, by broadcast ID
            if (notification.getNotificationType() == DsApiEnums.NotificationEventType.ArticleBroadcast && notification.broadcast != null) {
                // Dropping both caches by broadcast ID makes the next getBroadcastDetails and
                // getBroadcastRecipients calls return null.
                removeStaleBroadcastDetails(notification.broadcast.broadcastId);
                removeStaleBroadcastRecipients(notification.broadcast.broadcastId);
            }

            // Urgent notifications that request a read confirmation stay in the summary list
            if (notification.readConfirmationRequested && notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent ) {
                return;
            }

            NotificationSummaryState summaryState = getNotificationSummaryState();
            if (!summaryState.hasNotifications()) return;
            for (DsApiUserNotificationsPrioritySummary prioritySummary : summaryState.summary.notifications) {
                // Unlike markNotificationRead, only the priority group matching the notification's
                // own priority is searched.
                if (prioritySummary.getPriority() != notification.getPriority()) continue;
                if (prioritySummary.ids.remove(id)) {
                    notificationObservable.notifySummary(summaryState, NOTIFY_REFRESH);
                    return;
                }
            }
        }
    }

    public interface UserNotificationListener {

        void onResponse(DsApiResponse response, int requestType, Object extra);

        void onNotificationChanged(DsApiUserNotification notification, int requestType, Bundle payload);

        void onNotificationsPage(List<DsApiUserNotification> notifications, DsApiCursors cursors, int requestType);

        void onSummaryChanged(NotificationSummaryState summary, int requestType);
    }

    private static void initNewsletterCache() {
        // A map invalidated by clearAll or trimCaches keeps a null entries field, so it is
        // replaced here as well as when missing.
        if (newsletterCache == null || newsletterCache.entries == null) {
            newsletterCache = new ExpiringMap<>();
        }
    }

    private static void initTypeAheadCache() {
        if (typeAheadCache == null || typeAheadCache.entries == null) {
            typeAheadCache = new ExpiringMap<>();
        }
    }

    private static void initUserOverviewCache() {
        if (userOverviewCache == null || userOverviewCache.entries == null) {
            userOverviewCache = new ExpiringMap<>();
        }
    }

    // One shared instance, notificationObservable, serves every notification listener; each notify
    // method copies its arguments into a Runnable posted to the main thread.
    private static class UserNotificationObservable extends SafeObservable<UserNotificationListener> {
        void notifyResponse(DsApiResponse dsApiResponse, int requestType, Object extra) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (UserNotificationListener listener : mObservers) {
                            listener.onResponse(dsApiResponse, requestType, extra);
                        }
                    }
                }
            });
        }

        void notifyNotificationsPage(final List<DsApiUserNotification> notifications, final DsApiCursors cursors, final int requestType) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (UserNotificationListener listener : mObservers) {
                            listener.onNotificationsPage(notifications, cursors, requestType);
                        }
                    }
                }
            });
        }

        void notifyNotification(final DsApiUserNotification notification, final int requestType, final Bundle payload) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (UserNotificationListener listener : mObservers) {
                            listener.onNotificationChanged(notification, requestType, payload);
                        }
                    }
                }
            });
        }

        void notifySummary(final NotificationSummaryState summary, final int requestType) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (UserNotificationListener listener : mObservers) {
                            listener.onSummaryChanged(summary, requestType);
                        }
                    }
                }
            });
        }
    }

    public static void setCustomLinks(final DsApiCustomLinks customLinks) {
        // Both lists are replaced even when customLinks is null, so a null argument makes both
        // getters return null.
        menuLinks = new ArrayList<>();
        quickLinks = new ArrayList<>();
        if (customLinks != null) {
            CacheItem<DsApiCustomLinks> customLinksCacheItem = new CacheItem<>(customLinks);
            // Links are copied only when both the menu and the quick links are present; if either
            // is null, both lists stay empty.
            if (customLinks.menu != null && customLinks.quickLinks != null) {

                menuLinks.addAll(customLinks.menu);
                quickLinks.addAll(customLinks.quickLinks);
            }
            sortLinksByOrder(menuLinks);
            sortLinksByOrder(quickLinks);
        }
    }

    private static void clearProfiles() {
        // profileCache is created with the class, so this clears the same map each time.
        if (profileCache != null) profileCache.clear();
    }

    public static void cacheProfile(long userId, DsApiProfile profile) {
        profileCache.put(userId, profile);
    }

    public static DsApiProfile getCachedProfile(long userId) {

        return profileCache.get(userId);
    }

    public interface PostListener {

        void onPostResponse(DsApiResponse response, int postAction, Object payload);

        void onPostChanged(@NonNull DsApiPost post);

        void onPostUpdated(@NonNull DsApiPost post, int reason, Object... payload);

        void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState);

        void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults);

        void onPostAction(@NonNull DsApiPost post);

        void onPostsReset();
    }

    public interface DiscussionCursorsListener {
        void onNewerEnd();
        void onOlderEnd();
        void onOlderLoaded();
        void onNewerLoaded();
    }

    /**
     * DiscussionKey class for for top level and for replies
     * parentCommentId = 0 is used for top level comments
     */
    private static class DiscussionKey {
        public String postId;
        public long parentCommentId;

        public DiscussionKey(String postId, long parentCommentId) {
            this.postId = postId;
            this.parentCommentId = parentCommentId; // 0 for top level
        }

        // used by the ArrayMap object to compare entries
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DiscussionKey that = (DiscussionKey) o;

            if (parentCommentId != that.parentCommentId) return false;
            return postId.equals(that.postId);
        }

        @Override
        public int hashCode() {
            int result = postId.hashCode();
            // Folds the long into an int the same way Long.hashCode does, so equal keys always
            // hash alike.
            result = 31 * result + (int) (parentCommentId ^ (parentCommentId >>> 32));
            return result;
        }
    }

    // One instance per post ID, created by getPostObservable; each notify method posts a Runnable
    // that calls every listener under the observer lock.
    public static class PostObservable extends SafeObservable<PostListener> {

        public void notifyPostUpdated(@NonNull final DsApiPost post, final int reason, final Object... payload) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        // Walking indices from the end lets a listener unregister itself during
                        // its callback without another listener being skipped.
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onPostUpdated(post, reason, payload);
                        }
                    }
                }
            });
        }

        public void notifyPostChanged(@NonNull final DsApiPost post) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onPostChanged(post);
                        }
                    }
                }
            });
        }

        public void notifyLiveStreamState(@NonNull final DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onLiveStreamState(post, liveStreamState);
                        }
                    }
                }
            });
        }

        public void notifySurveyResults(@NonNull final DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onSurveyResults(post, surveyResults);
                        }
                    }
                }
            });
        }

        public void notifyPostsReset() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onPostsReset();
                        }
                    }
                }
            });
        }

        public void notifyPostResponse(final int requestType, final DsApiResponse response, DsApiPost post) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onPostResponse(response, requestType, post);
                        }
                    }
                }
            });
        }

        public void notifyPostAction(@NonNull final DsApiPost post, Object... payloads) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            PostListener listener = mObservers.get(i);
                            listener.onPostAction(post);
                        }
                    }
                }
            });
        }
    }

    public interface DiscussionCommentsListener {

        void onReset();

        void onResponse(DsApiResponse response, int requestType);

        void onCommentInserted(DsApiDiscussionComment comment, int position);

        void onCommentUpdated(DsApiDiscussionComment comment, int position, String payload);

        void onCommentsLoaded(final String postId, final Long parentCommentId, final int offset, final List<DsApiDiscussionComment> comments);
    }

    // One instance per post and parent comment pair, created by getDiscussionCommentsObservable;
    // callbacks run on the main thread, newest listener first.
    public static class DiscussionCommentsObservable extends SafeObservable<DiscussionCommentsListener> {

        public void notifyCommentsLoaded(final String postId, final Long parentCommentId, final int position, final List<DsApiDiscussionComment> comments) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i > -1; i--) {
                            DiscussionCommentsListener listener = mObservers.get(i);
                            listener.onCommentsLoaded(postId, parentCommentId, position, comments);
                        }
                    }
                }
            });
        }

        public void notifyReset() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCommentsListener listener = mObservers.get(i);
                            listener.onReset();
                        }
                    }
                }
            });
        }

        public void notifyCommentInsertedAt(final int position, final DsApiDiscussionComment comment) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCommentsListener listener = mObservers.get(i);
                            listener.onCommentInserted(comment, position);
                        }
                    }
                }
            });
        }

        public void notifyCommentUpdatedAt(final DsApiDiscussionComment comment, final int position, final String payload) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCommentsListener listener = mObservers.get(i);
                            listener.onCommentUpdated(comment, position, payload);
                        }
                    }
                }
            });
        }

        public void notifyCommentRequest(final int requestType, final String postId, final long parentCommentId, final DsApiResponse response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCommentsListener listener = mObservers.get(i);
                            listener.onResponse(response, requestType);
                        }
                    }
                }
            });
        }
    }

    // Reports paging state per discussion key: the Loaded callbacks mean more comments may follow
    // in that direction, the End callbacks mean the cursor reached 0.
    public static class DiscussionCursorsObservable extends SafeObservable<DiscussionCursorsListener>  {

        /**
         * Notify when newer comments have been loaded
         */
        public void notifyNewerLoaded() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCursorsListener listener = mObservers.get(i);
                            listener.onNewerLoaded();
                        }
                    }
                }
            });
        }

        /**
         * Notify when older comments have been loaded
         */
        public void notifyOlderLoaded() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCursorsListener listener = mObservers.get(i);
                            listener.onOlderLoaded();
                        }
                    }
                }
            });
        }

        /**
         * Notify when the newer end of the list has been reached
         */
        public void notifyNewerEnd() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCursorsListener listener = mObservers.get(i);
                            listener.onNewerEnd();
                        }
                    }
                }
            });
        }

        /**
         * Notify when the older end of the list has been reached
         */
        public void notifyOlderEnd() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObservers) {
                        for (int i = mObservers.size() - 1; i >= 0; i--) {
                            DiscussionCursorsListener listener = mObservers.get(i);
                            listener.onOlderEnd();
                        }
                    }
                }
            });
        }
    }

    private static void initDivisionCache() {
        // Created on first use, so cacheDivisions can be called before anything else touches
        // divisions.
        if (divisionsCache == null) {
            HashMap<Long, DsApiDivision> map = new HashMap<>(); // <divsionId, Division>
            divisionsCache = new CacheItem<>(map);
        }
    }

    public static void cacheDivisions(List<DsApiDivision> divisions) {
        initDivisionCache();
        for (DsApiDivision division : divisions) {
            // A division with an ID already cached replaces the earlier one.
            divisionsCache.getItem().put(division.divisionId, division);
        }
    }

    public static DsApiDivision getDivision(long divisionId) {
        return (divisionsCache != null) ? divisionsCache.getItem().get(divisionId) : null;
    }


    /**
     * @return the divisions from the cache for the given IDs
     */
    public static List<DsApiDivision> getDivisions(List<Long> divisionIds) {

        List<DsApiDivision> result = new ArrayList<>();
        for (Long divisionId : divisionIds) {
            // divisionsCache must exist; IDs that are not cached are skipped, so the result may be
            // shorter than the input.
            if (divisionsCache.getItem().containsKey(divisionId)) result.add(getDivision(divisionId));
        }
        return result;
    }


    // Filter flags of one recipients request; each flag may be null, and null is a distinct value
    // in equals and hashCode.
    private static class BroadcastRecipientsKey {
        Boolean recipients;
        Boolean views;
        Boolean tags;
        Boolean completed;

        BroadcastRecipientsKey(Boolean recipients, Boolean views, Boolean tags, Boolean completed) {
            this.recipients = recipients;
            this.views = views;
            this.tags = tags;
            this.completed = completed;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BroadcastRecipientsKey that = (BroadcastRecipientsKey) o;
            return Objects.equals(recipients, that.recipients) &&
                    Objects.equals(views, that.views) &&
                    Objects.equals(tags, that.tags) &&
                    Objects.equals(completed, that.completed);
        }

        @Override
        public int hashCode() {
            // Objects.hash over the same four fields keeps hashCode consistent with equals.
            return Objects.hash(recipients, views, tags, completed);
        }

        @Override
        public String toString() {
            return "BRK{" +
                    recipients +
                    ", " + views +
                    ", " + tags +
                    ", " + completed +
                    '}';
        }
    }

    @NonNull
    public static PostObservable getPostObservable(String postId) {
        // Created and stored on first request, so the method never returns null and later calls
        // for the same ID get the same instance.
        PostObservable postObservable = postObservables.get(postId);
        if (postObservable == null) {
            postObservables.put(postId, postObservable = new PostObservable());
        }
        return postObservable;
    }

    public static void notifyPostResponse(int requestType, String postId, DsApiResponse response) {
        // Passes the post currently in postCache, which is null when the post is not cached.
        getPostObservable(postId).notifyPostResponse(requestType, response, getPost(postId));
    }

    /**
     * @return the comment observable for the top level comments of a post
     */
    @NonNull
    public static DiscussionCommentsObservable getCommentsObservable(String postId) {
        // Parent comment ID 0 selects the observable for top-level comments.
        return getDiscussionCommentsObservable(postId, 0);
    }

    @NonNull
    public static DiscussionCursorsObservable getCursorObservableByKey(DiscussionKey key) {
        // Created on first request, so repeated calls for equal keys return the same observable.
        DiscussionCursorsObservable cursors = discussionCursorsObservables.get(key);
        if (cursors == null) {
            cursors = new DiscussionCursorsObservable();
            discussionCursorsObservables.put(key, cursors);
        }
        return cursors;
    }

    public static DiscussionCursorsObservable getCursorObservable(String postId) {
        return getCursorObservableByKey(new DiscussionKey(postId, 0));
    }


    public static DiscussionCursorsObservable getCursorObservableByIds(String postId, long parentCommentId) {
        return getCursorObservableByKey(new DiscussionKey(postId, parentCommentId));
    }

    public static void cachePosts(List<DsApiPost> posts) {
        // A null list is ignored; each post goes through cachePost, so observers of posts that
        // were already cached are told about the new copy.
        if (posts == null) return;
        for (DsApiPost post : posts) {
            cachePost(post);
        }
    }

    public static void setPosts(List<DsApiPost> posts) {
        postsCache = new CacheItem<>(posts);
    }

    public static void setCategories(List<DsApiCategory> categories) {
        if (categories == null) {
            categoriesCache = null;
            return;
        }
        categoriesCache = new CacheItem<>(categories);
    }

    /**
     * clear the comments for post cursor and comments
     */
    public static void clearDiscussionCaches() {


        // These are logged at error level because listeners may still be registered; after the
        // clear those listeners no longer receive events.
        if (!discussionCommentsObservables.isEmpty()) {
            Log.e("Cache", "Clearing discussion comments with " + discussionCommentsObservables.size() + " existing DiscussionCommentsObservables");
        }
        if (!discussionCursorsObservables.isEmpty()) {
            Log.e("Cache", "Clearing discussion comments cursor with " + discussionCursorsObservables.size() + " existing DiscussionCommentsCursorsObservables");
        }
        discussionCommentsObservables.clear();
        discussionCursorsObservables.clear();
        if (discussionCommentsCache != null) {
            // The maps are emptied in place, so their CacheItems and creation times are kept.
            discussionCommentsCache.getItem().clear();
        }
        if (discussionCursorsCache != null) {
            discussionCursorsCache.getItem().clear();
        }
    }

    public static void setSearchResults(List<DsApiSearchResult> searchResults) {
        // An empty list is cached even for null input, so getSearchResults then returns an empty
        // list instead of an older search.
        List<DsApiPost> posts = new ArrayList<>();
        if (searchResults != null) {
            for (DsApiSearchResult result : searchResults) {
                if (result.post != null) {
                    posts.add(result.post);
                    cachePost(result.post);
                    // Results without a post are skipped entirely, including their match regions.
                    setPostMatchRegions(result.post, result.matches);
                }
            }
        }
        searchResultsCache = new CacheItem<>(posts);
    }

    public static List<DsApiPost> getSearchPosts(List<DsApiSearchResult> searchResults) {
        // Appends the new page to the cached search list in place and returns only that page;
        // setSearchResults must have run first, and these posts are not put into postCache.
        List<DsApiPost> searchPosts = searchResultsCache.getItem();
        List<DsApiPost> visiblePosts = new ArrayList<>();
        if (searchResults != null) {
            for (DsApiSearchResult result : searchResults) {
                if (result.post != null) {
                    searchPosts.add(result.post);
                    visiblePosts.add(result.post);
                }
            }
        }
        return visiblePosts;
    }

    public static List<DsApiPost> filterHiddenPosts(List<DsApiPost> posts) {
        // Appends each visible post to the current feed ID list and caches it: 3 posts with one
        // hidden adds 2 IDs. postIdsCache must already exist.
        List<String> postIds = postIdsCache.getItem();
        List<DsApiPost> result = new ArrayList<>();
        for (DsApiPost post : posts) {
            if (post.userHidden) continue;
            postIds.add(post.postId);
            ContentCache.cachePost(post);
            result.add(post);
        }
        return result;
    }

    public static void setPostIds(List<DsApiPost> newPosts) {
        // Survey results are dropped first in every case, including when the list is null.
        clearSurveyResults();
        if (newPosts == null) {
            clearPostIds();
            return;
        }
        List<String> postIds = new ArrayList<>();
        for (DsApiPost post : newPosts) {
            cachePost(post);
            postIds.add(post.postId);
        }
        // The new item restarts the five-minute feed age used by isFeedStale.
        postIdsCache = new CacheItem<>(postIds);
    }

    @NonNull
    public static List<DsApiDiscussionComment> getDiscussionComments(String postId) {
        return getDiscussionCommentList(postId, 0);
    }

    public static void addBroadcastInfo(DsApiBroadcastInfo info) {
        if (info == null) return;
        // The list is created on the first add and grows without limit until cleared or aged out
        // through isBroadcastsStale.
        if (broadcastsCache == null) {
            List<DsApiBroadcastInfo> list = new ArrayList<>();
            broadcastsCache = new CacheItem<>(list);
        }
        broadcastsCache.getItem().add(info);
    }

    public static void appendBroadcastInfos(List<DsApiBroadcastInfo> infos) {
        if (infos == null) return;
        // Appending before setBroadcastInfos has stored a list drops the infos.
        if (broadcastInfosCache == null) {
            return;
        }
        broadcastInfosCache.getItem().addAll(infos);
    }

    public static void setBroadcastInfos(List<DsApiBroadcastInfo> infos) {
        // A null list keeps the earlier one; clearBroadcastInfosCache removes it instead.
        if (infos == null) return;
        broadcastInfosCache = new CacheItem<>(infos);
    }

    /**
     * Observables used to listen to events on posts and discussions. Listeners are notified on the main thread.
     */
    private static Map<DiscussionKey, DiscussionCommentsObservable> discussionCommentsObservables = new ArrayMap<>();
    // Keyed like discussionCommentsObservables, by post ID and parent comment ID.
    private static Map<DiscussionKey, DiscussionCursorsObservable> discussionCursorsObservables = new ArrayMap<>();
    private static Map<String, PostObservable> postObservables = new ArrayMap<>();

    private static CacheItem<Map<DiscussionKey, List<DsApiDiscussionComment>>> discussionCommentsCache = null; // map to ordered list of DiscussionComment
    private static CacheItem<Map<DiscussionKey, DsApiCursors>> discussionCursorsCache = null; // map to DiscussionCursorsCache
    // Package-visible single instance that all notification methods notify.
    static UserNotificationObservable notificationObservable = new UserNotificationObservable();
    // Request type passed to onNotificationChanged by markNotificationGroupedRead.
    private static final int UPDATE_NOTIFICATION = 1;
    // Request type passed to onNotificationChanged by cacheNotification.
    private static final int NOTIFY_INSERT = 3;
    // Request type passed to onSummaryChanged when the summary contents are replaced or a
    // notification ID is removed from it.
    private static final int NOTIFY_REFRESH = 7;
    // Request type passed to onSummaryChanged by setUnreadCount.
    private static final int NOTIFY_SET_UNREAD = 6;

    /**
     * @return the post from the cache
     */
    public static DsApiPost getPost(String postId) {
        // Returns null for null, empty or uncached IDs; a hit counts as an access of that post's
        // entry.
        return hasPost(postId) ? postCache.get(postId).getItem() : null;
    }

    /**
     * @param surveyId
     * @param results
     */
    public static void cacheSurveyResults(final String postId, long surveyId, @NonNull DsApiSurveyResults results) {
        // Results are cached even when the post is not; totalCompleted is copied onto the post's
        // survey only when it is 0 or more.
        surveyResultsCache.put(surveyId, new CacheItem<>(results));
        DsApiPost post = getPost(postId);
        if (post != null) {
            if (post.survey != null && results.totalCompleted >= 0) {
                post.survey.totalCompleted = results.totalCompleted;
            }
            PostObservable observable = getPostObservable(postId);
            if (observable != null) observable.notifySurveyResults(post, results);
        }
    }

    public static void setContacts(List<Contact> contacts) {
        // A null list keeps the previously cached contacts.
        if (contacts != null) {
            contactsCache = new CacheItem<>(contacts);
        }
    }

    /**
     * @param sphere as the new sphere to cache
     */
    public static void cacheSphere(DsApiAuthGetSphere sphere) {
        if (spheresCache == null) {
            // Created on first use; spheres are keyed by sphere.id, so a later sphere with the
            // same ID replaces the earlier one.
            spheresCache = new CacheItem<>(new HashMap<>());
        }
        spheresCache.getItem().put(sphere.id, sphere);
    }

    /**
     * Cache the details of a broadcast
     *
     * @param detail as the broadcast details
     */
    public static void cacheBroadcastDetails(DsApiBroadcastDetails detail) {
        broadcastDetailsCache.put(detail.id, new CacheItem<>(detail));
    }

    public static void cacheBroadcastRecipients(long broadcastId, Boolean byRecipient, Boolean noView, Boolean byGroup, Boolean withComments, DsApiBroadcastRecipientList recipients) {
        Map<BroadcastRecipientsKey, CacheItem<DsApiBroadcastRecipientList>> map = broadcastRecipientsCache.get(broadcastId);
        if (map == null) {
            map = new HashMap<>();
            broadcastRecipientsCache.put(broadcastId, map);
        }

        BroadcastRecipientsKey key = new BroadcastRecipientsKey(byRecipient, noView, byGroup, withComments);
        CacheItem<DsApiBroadcastRecipientList> recipientsCacheItem = map.get(key);
        if (recipientsCacheItem != null) {
            // append the next page if it follows the cached one
            DsApiBroadcastRecipientList existingList = recipientsCacheItem.getItem();
            // The new page must start where the cached one ends: cached next 20 plus a page of 20
            // with next 40 gives 40 - 20 = 20, so it is appended. A last page has next 0, so total
            // stands in: total 55 with 15 recipients gives 40.
            long nextOffset = recipients.next > 0 ? recipients.next : recipients.total;
            // A page that does not follow the cached one is discarded, and the cached item's
            // creation time is not refreshed by appending.
            if (existingList != null && existingList.next == nextOffset - recipients.recipients.size()) {
                existingList.recipients.addAll(recipients.recipients);
                existingList.next = recipients.next;
            }
        } else map.put(key, new CacheItem<>(recipients));
    }

    public static void setCategoriesAndSelection(List<DsApiCategory> items, long catId) {
        // The root ID is stored even when items is null, which returns without touching the
        // visible lists.
        rootCategoryId = catId;
        if (items == null) {
            return;
        }
        sortedCategories = new ArrayList<>();
        visibleCategories = new ArrayList<>();
        visibleCategoryIds = new ArrayList<>(items.size());
        categoryHasChildren = new SimpleArrayMap<>();
        for (DsApiCategory category : items) {
            sortedCategories.add(category);
        }
        // sort categories
        Collections.sort(sortedCategories, new Comparator<DsApiCategory>() {
            @Override
            public int compare(DsApiCategory o1, DsApiCategory o2) {
                // Ascending displayOrder; Collections.sort is stable, so categories with equal
                // orders keep their input order.
                return o1.displayOrder - o2.displayOrder;
            }
        });
        for (DsApiCategory category : sortedCategories) {
            boolean isParentVisible = false;
            // A category is shown when the user subscribed to it or it is the root category.
            if (category.isSubscribed || category.id == rootCategoryId) {
                visibleCategories.add(category);
                visibleCategoryIds.add(category.id);
                isParentVisible = true;
            }
            if (category.childCategories == null || category.childCategories.isEmpty()) {
                continue;
            }

            for (DsApiCategory subCat : category.childCategories) {
                // A parent that is not itself visible is added just before its first child, so
                // each child follows its parent: unsubscribed A with children B and C gives A, B,
                // C, while an unsubscribed parent with no children is left out.
                if (!isParentVisible) {
                    visibleCategories.add(category);
                    visibleCategoryIds.add(category.id);
                    isParentVisible = true;
                }
                visibleCategories.add(subCat);
                visibleCategoryIds.add(subCat.id);
                categoryHasChildren.put(category.id, true);
            }
        }
        // Keeps a visible selection; otherwise the root is chosen when visible, and the first
        // visible ID is chosen only when nothing was selected before, so a nonzero selection that
        // vanished is kept when the root is hidden.
        if (selectedCategoryId == 0 || !visibleCategoryIds.contains(selectedCategoryId)) {
            if (rootCategoryId != 0 && visibleCategoryIds.contains(rootCategoryId)) {
                selectedCategoryId = rootCategoryId;
            } else {
                if (selectedCategoryId == 0) {
                    selectedCategoryId = visibleCategoryIds.get(0);
                }
            }
        }
    }

    /**
     * @param customPageSections
     */
    public static void setCustomPageSections(DsApiCustomPageSections customPageSections) {
        if (customPageSections != null) {
            Map<String, List<DsApiCustomPageSection>> map = new HashMap<>();
            // A new map with just this page replaces any earlier one, so sections of other pages
            // are no longer found.
            map.put(customPageSections.id, customPageSections.sections);
            customSectionsCache = new CacheItem<>(map);
            // The token is replaced whenever sections are stored, even by a null value from the
            // response.
            setScriptExecutionToken(customPageSections.scriptExecutionToken);
        } else {
            customSectionsCache = null;
        }
    }

    public static void setAdaptiveCard(AdaptiveCard adaptiveCard) {
        if (adaptiveCard != null) {
            adaptiveCardCache = new CacheItem<>(adaptiveCard);
        } else {
            adaptiveCardCache = null;
        }
    }

    // A null date counts as expired. Otherwise the age must exceed the limit strictly: an item 61
    // minutes old against an hour gives 3,660,000 > 3,600,000, so it is expired, while one exactly
    // 60 minutes old is not.
    private static boolean isExpired(Date date, long agingMs) {
        if (date == null) {
            return true;
        }

        Date now = new Date();
        long diffMs = now.getTime() - date.getTime();
        return (diffMs > agingMs);
    }

    /**
     * provide a set of methods that manipulate comments
     *
     * @return a DiscussionCommentsObservable - never null
     */
    @NonNull
    public static DiscussionCommentsObservable getDiscussionCommentsObservable(String postId, long parentCommentId) {
        // A fresh key equals any earlier key with the same post and parent IDs, so the observable
        // is found again in the map and created only once.
        DiscussionKey key = new DiscussionKey(postId, parentCommentId);
        DiscussionCommentsObservable comments = discussionCommentsObservables.get(key);
        if (comments == null) {
            comments = new DiscussionCommentsObservable();
            discussionCommentsObservables.put(key, comments);
        }
        return comments;
    }

    public static void notifyCommentResponse(int requestType, String postId, long parentCommentId, DsApiResponse response) {
        getDiscussionCommentsObservable(postId, parentCommentId).notifyCommentRequest(requestType, postId, parentCommentId, response);
    }

    @NonNull
    public static List<DsApiDiscussionComment> getDiscussionCommentList(String postId, long parentCommentId) {
        // When the key is cached, the live list is returned, so callers that change it change the
        // cache; clearDiscussionCommentList relies on that.
        if (discussionCommentsCache == null) {
            return Collections.emptyList();
        }
        Map<DiscussionKey, List<DsApiDiscussionComment>> map = discussionCommentsCache.getItem();
        if (map == null) {
            return Collections.emptyList();
        }
        List<DsApiDiscussionComment> comments = map.get(new DiscussionKey(postId, parentCommentId));
        return comments == null ? Collections.emptyList() : comments;
    }

    public static void clearDiscussionCommentList(String postId, Long parentCommentId) {
        // Empties the cached list in place without notifying comment listeners.
        getDiscussionCommentList(postId, parentCommentId).clear();
    }

    /**
     * Append older DiscussionComment objects to the local list
     *
     * @param comments DiscussionComment object
     * @param cursors  contains cursor position info
     */
    public static void appendOlderComments(String id, Long parentCommentId, List<DsApiDiscussionComment> comments, DsApiCursors cursors) {
        DiscussionKey key = new DiscussionKey(id, parentCommentId);
        // Only beforeId is replaced; the newer-side cursor kept for this key stays as it was.
        getOrCreateCursors(key).beforeId = cursors.beforeId;

        // A list for this key must already be cached, normally by setDiscussionCommentList.
        List<DsApiDiscussionComment> list = discussionCommentsCache.getItem().get(key);
        for (DsApiDiscussionComment comment : comments) {
            list.add(list.size(), comment);
        }

        // The offset is the index of the first appended comment: a list of 10 plus 5 older
        // comments reports offset 10.
        notifyCommentsLoaded(id, parentCommentId, list.size() - comments.size(), comments);

        DiscussionCursorsObservable cursorsObserver = getCursorObservableByKey(key);
        // A beforeId of 0 means the server has no older comments for this thread.
        if (cursors.beforeId == 0) {
            cursorsObserver.notifyOlderEnd();
        } else {
            cursorsObserver.notifyOlderLoaded();
        }
    }

    /**
     * Insert newer DiscussionComment objects at the start of the local list
     *
     * @param comments DiscussionComment object
     * @param cursors  contains cursor position info
     */
    public static void prependNewerComments(String id, Long parentCommentId, List<DsApiDiscussionComment> comments, DsApiCursors cursors) {
        DiscussionKey key = new DiscussionKey(id, parentCommentId);
        // Only afterId is replaced; the older-side cursor for this key is left alone.
        getOrCreateCursors(key).afterId = cursors.afterId;

        DiscussionCursorsObservable cursorsObserver = getCursorObservableByKey(key);
        // Cursor callbacks are posted before the comment callback, and the main Handler runs posts
        // in order, so listeners learn the end state before seeing the new comments.
        if (cursors.afterId == 0) {
            cursorsObserver.notifyNewerEnd();
        } else {
            cursorsObserver.notifyNewerLoaded();
        }

        List<DsApiDiscussionComment> list = discussionCommentsCache.getItem().get(key);
        // Inserting from the last element backwards keeps the server order: adding [a, b] in front
        // of [x] gives [b, x] and then [a, b, x].
        for (int i = comments.size() - 1; i > -1; i--) {
            list.add(0, comments.get(i));
        }
        notifyCommentsLoaded(id, parentCommentId, 0, comments);
    }

    /**
     * @return cursors object based on post ID and comment ID
     */
    @NonNull
    private static DsApiCursors getOrCreateCursors(DiscussionKey key) {
        DsApiCursors cursors;
        // Both the map and the cursors are created on demand, so the method never returns null.
        if (discussionCursorsCache == null) {
            Map<DiscussionKey, DsApiCursors> map = new ArrayMap<>(); // <postId/parentCommentId, Cursors>
            discussionCursorsCache = new CacheItem<>(map);
            cursors = new DsApiCursors();
            map.put(key, cursors);
        } else {
            Map<DiscussionKey, DsApiCursors> map = discussionCursorsCache.getItem();
            cursors = map.get(key);
            if (cursors == null) {
                cursors = new DsApiCursors();
                map.put(key, cursors);
            }
        }
        return cursors;
    }

    /**
     * Set the list of discussion comments for post ID/comment ID
     */
    public static void setDiscussionComments(final String id, long parentCommentId, final DsApiDiscussionComments comments, DsApiCursors cursors) {
        setDiscussionCommentList(id, parentCommentId, comments.comments, cursors);
    }

    public static void setDiscussionCommentList(String postId, long parentCommentId, List<DsApiDiscussionComment> comments, DsApiCursors cursors) {
        Map<DiscussionKey, List<DsApiDiscussionComment>> map;
        if (discussionCommentsCache == null) {
            map = new ArrayMap<>();
            discussionCommentsCache = new CacheItem<>(map);
        } else {
            map = discussionCommentsCache.getItem();
        }
        DiscussionKey key = new DiscussionKey(postId, parentCommentId);
        // The list passed in is stored by reference, so later inserts and appends for this key
        // change the caller's list too.
        map.put(key, comments);
        // The reset is posted before the cursor callbacks in setCursorsByKey, so listeners clear
        // their view before being told about paging state.
        notifyCommentsReset(postId, parentCommentId);

        // cursors are notified after the comments are reset
        setCursorsByKey(key, cursors);
    }

    public static void setCursorsByKey(DiscussionKey key, DsApiCursors cursors) {
        Map<DiscussionKey, DsApiCursors> map;
        if (discussionCursorsCache == null) {
            map = new ArrayMap<>(); // <postId/parentCommentId, Cursors>
            discussionCursorsCache = new CacheItem<>(map);
        } else {
            map = discussionCursorsCache.getItem();
        }
        // The cursors object is kept by reference; appendOlderComments and prependNewerComments
        // later change its fields through getOrCreateCursors.
        map.put(key, cursors);
        DiscussionCursorsObservable cursorsObservable = getCursorObservableByKey(key);
        // Both ends are reported on every call, one callback for the newer side and one for the
        // older side.
        if (cursors.afterId == 0) {
            cursorsObservable.notifyNewerEnd();
        } else {
            cursorsObservable.notifyNewerLoaded();
        };
        if (cursors.beforeId == 0) {
            cursorsObservable.notifyOlderEnd();
        } else {
            cursorsObservable.notifyOlderLoaded();
        };
    }

    public static DsApiCursors getCursorsForComment(String postId, Long parentCommentId) {
        // Creates and stores empty cursors when none are cached, so callers always get an object
        // to read.
        return getOrCreateCursors(new DiscussionKey(postId, parentCommentId));
    }

    public static void addComment(String id, Long parentCommentId, DsApiDiscussionComment comment, boolean append) {
        Map<DiscussionKey, List<DsApiDiscussionComment>> map;
        if (discussionCommentsCache == null) {
            map = new ArrayMap<>();
            discussionCommentsCache = new CacheItem<>(map);
        } else {
            map = discussionCommentsCache.getItem();
        }
        DiscussionKey key = new DiscussionKey(id, parentCommentId);
        List<DsApiDiscussionComment> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        // Appending adds at the end; otherwise the comment goes to position 0, and listeners
        // receive that position.
        int position = append ? list.size() : 0;
        list.add(position, comment);
        notifyCommentInserted(id, parentCommentId, position, comment);

        // A reply also raises the reply count of its parent in the top-level list; the parent must
        // be cached there or IllegalStateException is thrown.
        if (parentCommentId != 0) {
            Pair<Integer, DsApiDiscussionComment> topComment = getCommentPair(id, 0, parentCommentId);
            if (topComment == null)
                throw new IllegalStateException("Cannot find comment for comments (" + id +  "/" + parentCommentId);
            topComment.second.numberOfReplies += 1;
            notifyCommentUpdated(id, 0, topComment.first, "ADDED_REPLY", topComment.second);
        }
        // The post must be in postCache; its comment count grows by one when it has statistics,
        // and listeners get onPostUpdated with reason 2.
        DsApiPost post = getPost(id);
        DsApiPostStatistics statistics = post.statistics;
        if (statistics != null) {
            statistics.commentCount += 1;
        }
        getPostObservable(id).notifyPostUpdated(post, 2);
    }

    /**
     * Update a comment with a preset comment ID
     */
    public static void updateComment(String id, DsApiDiscussionComment comment) {
        // The comment list for this key must be cached; when no comment has the same ID, nothing
        // changes and no one is notified.
        Map<DiscussionKey, List<DsApiDiscussionComment>> map = discussionCommentsCache.getItem();
        DiscussionKey key = new DiscussionKey(id, comment.parentCommentId);
        List<DsApiDiscussionComment> list = map.get(key);
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).commentId == comment.commentId) {
                position = i;
                break;
            }
        }
        if (position < 0) return;
        list.set(position, comment);
        notifyCommentUpdated(id, comment.parentCommentId, position, "MODIFIED", comment);
        Pair<Integer, DsApiDiscussionComment> topComment = getCommentPair(id, comment.parentCommentId, comment.commentId);
        notifyCommentUpdated(id, comment.parentCommentId, topComment.first, "MODIFIED", topComment.second);
    }

    /**
     * Replace comment at a position index (pair.first).
     *
     * @param pair - replacement comment
     */
    public static void replaceComment(Pair<Integer, DsApiDiscussionComment> pair) {
        String id = pair.second.postId;
        long parentCommentId = pair.second.parentCommentId;
        DiscussionKey key = new DiscussionKey(id, parentCommentId);

        // pair.first must be a valid index in the cached list for the comment's post and parent
        // IDs.
        discussionCommentsCache.getItem().get(key).set(pair.first, pair.second);

        // Listeners of the post get reason 2, the same reason addComment uses, before the comment
        // observable is told about the change.
        getPostObservable(pair.second.postId).notifyPostUpdated(getPost(pair.second.postId), 2);
        notifyCommentUpdated(pair.second.postId, pair.second.parentCommentId, pair.first, "MODIFIED", pair.second);
    }

    private static void notifyCommentInserted(final String id, final long parentCommentId, final int position,
                                              DsApiDiscussionComment comment) {
        getDiscussionCommentsObservable(id, parentCommentId).notifyCommentInsertedAt(position, comment);
    }

    private static void notifyCommentUpdated(final String id, final long parentCommentId, final int position,
                                             String payload, DsApiDiscussionComment comment) {
        getDiscussionCommentsObservable(id, parentCommentId).notifyCommentUpdatedAt(comment, position, payload);
    }

    private static void notifyCommentsLoaded(final String id, final long parentCommentId, final int offset, List<DsApiDiscussionComment> comments) {
        getDiscussionCommentsObservable(id, parentCommentId).notifyCommentsLoaded(id, parentCommentId, offset, comments);
    }

    private static void notifyCommentsReset(String id, long parentCommentId) {
        getDiscussionCommentsObservable(id, parentCommentId).notifyReset();
    }

    /**
     * @param postId        what post to which the comment belong
     * @param parentCommentId the parent comment ID
     * @param commentId       the to check for
     * @return the comment, or null if it is not cached
     */
    public static DsApiDiscussionComment getDiscussionComment(String postId, long parentCommentId, long commentId) {
        // Top-level comments are searched through getCommentById; replies are read from the list
        // for their parent.
        if (parentCommentId == 0) {
            return getCommentById(postId, commentId);
        }
        if (discussionCommentsCache == null) {
            return null;
        }
        Map<DiscussionKey, List<DsApiDiscussionComment>> map = discussionCommentsCache.getItem();
        if (map == null) {
            return null;
        }
        List<DsApiDiscussionComment> comments = getDiscussionCommentList(postId, parentCommentId);
        for (DsApiDiscussionComment comment : comments) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        return null;
    }

    /**
     * Mark a post as being liked
     *
     * @param id
     */
    static public void setPostLiked(final String id, boolean isLiked) {
        final DsApiPost post = getPost(id);
        if (post != null && post.statistics != null) {
            // The count changes only when the liked state flips: liking a post already liked
            // leaves the count as it was, while still notifying listeners.
            if (post.isLikedByUser && !isLiked) {
                post.statistics.likeCount--;
            } else if (!post.isLikedByUser && isLiked) {
                post.statistics.likeCount++;
            }
            post.isLikedByUser = isLiked;
            getPostObservable(id).notifyPostUpdated(post, 0);
        }
    }

    /**
     * Mark a post as being bookmarked
     *
     * @param id
     */
    static public void setPostBookmarked(final String id, boolean isBookmarked) {
        DsApiPost post = getPost(id);
        // Listeners are notified only when the bookmark state actually changes.
        if (post != null && post.isBookmarkedByUser != isBookmarked) {
            post.isBookmarkedByUser = isBookmarked;
            getPostObservable(id).notifyPostAction(post);
        }
    }

    /**
     * @param postId
     * @param commentId
     */
    public static void setCommentLiked(final String postId, final long parentId, final long commentId, boolean isLiked) {
        // The comment must be cached under the given parent; otherwise IllegalStateException is
        // thrown.
        Pair<Integer, DsApiDiscussionComment> topComment = getCommentPair(postId, parentId, commentId);
        if (topComment == null)
            throw new IllegalStateException("Cannot find comment for comments (" + postId +  "/" + parentId + ") and comment ID " + commentId);
        // As with posts, the like count moves only when the state flips, by exactly one.
        if (topComment.second.isLikedByUser && !isLiked) {
            topComment.second.numberOfLikes -= 1;
        } else if (!topComment.second.isLikedByUser && isLiked) {
            topComment.second.numberOfLikes += 1;
        }
        topComment.second.isLikedByUser = isLiked;
        notifyCommentUpdated(postId, parentId, topComment.first, "LIKE", topComment.second);
    }

    static public DsApiDiscussionComment getCommentById(final String id, final long commentId) {
        for (DsApiDiscussionComment comment : getDiscussionComments(id)) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        return null;
    }

    /**
     * @return a pair object - position in the list where it was found, the found comment
     */
    static public Pair<Integer, DsApiDiscussionComment> getCommentPair(final String postId, final long parentCommentId, final long commentId) {
        if (discussionCommentsCache == null) {
            return null;
        }
        Map<DiscussionKey, List<DsApiDiscussionComment>> map = discussionCommentsCache.getItem();
        if (map == null) {
            return null;
        }
        List<DsApiDiscussionComment> comments = map.get(new DiscussionKey(postId, parentCommentId));
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                DsApiDiscussionComment comment = comments.get(i);
                if (comment.commentId == commentId) {
                    return new Pair<>(i, comment);
                }
            }
        }
        return null;
    }

    // Unlike CacheItem, expiry here covers the whole map: any put or get refreshes one shared
    // timestamp, and after invalidate the entries field is null, so the owning fields are
    // recreated by their init methods.
    public static class ExpiringMap<K extends Serializable, V> implements Iterable<Map.Entry<K, V>> {
        /**
         * Every map registers itself here in its constructor so clear and trimExpired can reach
         * it.
         */
        static List<ExpiringMap> allCaches = new ArrayList<>();

        /**
         * One hour (3,600,000 ms) without a put or get before trimExpired invalidates the whole
         * map.
         */
        long maxAgeMs = AlarmManager.INTERVAL_HOUR;
        Map<K, V> entries = new HashMap<>();
        long lastTouchMs = System.currentTimeMillis();

        /**
         * Create an expiring map with a default 1 hour cache
         */
        public ExpiringMap() {
            allCaches.add(this);
        }

        /**
         * Invalidates every map and then forgets them; maps created afterwards register again.
         */
        static void clear() {
            for (ExpiringMap map : allCaches) {
                map.invalidate();
            }
            allCaches.clear();
        }

        /**
         * Expired maps are invalidated but stay registered, so a later clear still reaches them.
         */
        static void trimExpired() {
            for (ExpiringMap cache : allCaches) {
                if (cache.isExpired()) cache.invalidate();
            }
        }

        public void put(K key, V value) {
            touch();
            entries.put(key, value);
        }

        public void invalidate() {
            entries = null;
        }

        /**
         * @return true if the age of the entire map is older than maxAgeMs
         */
        public boolean isExpired() {
            // A map last touched 61 minutes ago is expired; one read 59 minutes ago is not.
            return (System.currentTimeMillis() - lastTouchMs > maxAgeMs);
        }

        /**
         * Record the time of the last access to the map
         */
        public void touch() {
            lastTouchMs = System.currentTimeMillis();
        }

        @NonNull
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            // Iteration does not refresh the access timestamp, unlike get and put.
            return entries.entrySet().iterator();
        }

        public V get(K key) {
            touch();
            return entries.get(key);
        }
    }

    /*
     Remove a listener from all post observables
     */
    public static void removePostObserver(PostListener listener) {
        // Every post observable is checked, because a listener may be registered on several posts;
        // the check avoids the exception the base class throws for unknown observers.
        for (String postId : postObservables.keySet()) {
            PostObservable tracker = postObservables.get(postId);
            if (tracker.isRegistered(listener)) {
                tracker.unregisterObserver(listener);
            }
        }
    }

    /**
     * Put a post into the cache and notify its observers if it was cached before
     */
    public static void cachePost(DsApiPost post) {
        if (post == null) {
            return;
        }
        // Observers of an already cached post are told about the new copy; the callback runs later
        // on the main thread, after the put below has stored it.
        if (hasPost(post.postId)) {
            getPostObservable(post.postId).notifyPostChanged(post);
        }
        // A new CacheItem replaces any earlier one, resetting both its dates.
        postCache.put(post.postId, new CacheItem<>(post));

    }

    /**
     * @param survey
     */
    public static void cacheSurvey(DsApiSurveyWithAnswers survey) {
        // Surveys are keyed by survey.id and expire one hour after caching through
        // getSurveyWithAnswers and isSurveyStale.
        surveysCache.put(survey.id, new CacheItem<>(survey));
    }

    private static Map<Long, CacheItem<DsApiBroadcastDetails>> broadcastDetailsCache = new BoundedMap<>(5);
    private static Map<Long, Map<BroadcastRecipientsKey, CacheItem<DsApiBroadcastRecipientList>>> broadcastRecipientsCache = new BoundedMap<>(5);
    // Both survey maps are created with the class and cleared in place, never set to null; expired
    // entries are removed when read.
    private static Map<Long, CacheItem<DsApiSurveyWithAnswers>> surveysCache = new HashMap<>();
    private static Map<Long, CacheItem<DsApiSurveyResults>> surveyResultsCache = new HashMap<>();
}
