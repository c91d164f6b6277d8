/*
 * Feeds a RecyclerView with up to two header rows, quick links first and then the custom page
 * carousel, followed by either the post cards or a single empty-message row. Two post lists are
 * kept, indexed by displayMode, so switching between the feed (0) and search results (1) leaves
 * each list intact; setPosts, addPosts, getPosts and updatePost all act on the current one. Each
 * bound card registers the shared postRelay with its post's ContentCache observable, and postRelay
 * forwards cache events to the Listener until release removes it. updatePost sends string
 * payloads, which the three-argument onBindViewHolder turns into partial refreshes of a card.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.MediaEventTrigger;
import com.garlevio.android.voicestorm.custompage.CustomPageData;
import com.garlevio.android.voicestorm.custompage.CustomPageViewModel;
import com.garlevio.android.voicestorm.customviews.CustomPageView;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.viewpost.MediaHandler;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The feed's list: the quick links and the custom page header when there are any, then the post
 * cards, or a message when there are no posts. It keeps the feed's posts and the search results
 * apart (display mode 0 and 1), tells its listener what the cards report and relays the changes of
 * the posts it shows from ContentCache.
 */
public class FeedAdapter extends EndlessScrollAdapter implements EndlessScrollAdapter.PaginationListener {
    /**
     * One object receives everything the cards, headers and empty row report: the adapter passes
     * it as click listener and as the share, discussion, document, quick poll, media and carousel
     * callback.
     */
    public interface Listener extends View.OnClickListener, DocumentsView.DocumentListener, DiscussionHeaderView.Callback,
            ShareView.Callback, MediaEventTrigger.MediaEventCallback, MediaHandler.Callback, QuickPollView.QuickPollListener,
            CustomPageViewModel.Listener {
        void onPostClicked(PostView postView);

        /** The post's menu (a long press on its categories). */
        void onPostMenuClicked(PostView postView, DsApiPost post);

        void onReactionClicked(View view, DsApiEnums.ProviderReactionTypeEnum type);

        void onCarouselItemClicked(View view);

        void onQuickLinkClicked(View view);

        /**
         * Reached through this adapter's own onLoadMore, which EndlessScrollAdapter calls as its
         * PaginationListener.
         */
        void onLoadMore();

        /** A request on a post failed: the request code tells which, data is the post. */
        void onResponse(DsApiResponse response, int requestCode, Object data);

        void onBookmarkChanged(@NonNull DsApiPost post);

        void onPostChanged(@NonNull DsApiPost post);

        /** The post changed in the cache (a like, a share); requestCode tells why. */
        void onPostResponse(@NonNull DsApiPost post, int requestCode, Object... params);

        void onLiveStreamUpdated(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state);

        void onSurveyResultsUpdated(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults);

        /** The cached posts were reset: the feed shows them again from the top. */
        void resetFeed();
    }

    /**
     * Header types come first in position order: quick links, then custom page, then posts or the
     * empty row.
     */
    private static final int TYPE_QUICK_LINKS = 0;
    private static final int TYPE_CUSTOM_PAGE = 1;
    private static final int TYPE_POST = 2;
    private static final int TYPE_EMPTY = 3;

    private final Context context;
    /**
     * The width each card's media is bound to.
     */
    private final int mediaWidth;
    /**
     * Index 0 holds the feed's posts and index 1 the search results; Arrays.asList gives a fixed
     * size of two, so set works but adding a third list does not, and displayMode must stay 0 or
     * 1.
     */
    private final List<List<DsApiPost>> postLists = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    private int displayMode;
    private Listener listener;
    private CustomPageViewModel viewModel;
    private List<DsApiCustomLink> quickLinks;
    private Map<Long, CustomPageData> customPageData;
    private String emptyMessage;
    private boolean showManageButton;

    /**
     * One relay serves every post, so the isRegistered check in bind stops it from being
     * registered twice on the same observable. Names differ on the way through: onPostUpdated
     * reaches onPostResponse, onPostAction reaches onBookmarkChanged, and onPostResponse reaches
     * onResponse.
     */
    private final ContentCache.PostListener postRelay = new ContentCache.PostListener() {
        @Override
        public void onPostResponse(DsApiResponse response, int postAction, Object payload) {
            listener.onResponse(response, postAction, payload);
        }

        @Override
        public void onPostChanged(@NonNull DsApiPost post) {
            listener.onPostChanged(post);
        }

        @Override
        public void onPostUpdated(@NonNull DsApiPost post, int reason, Object... payload) {
            listener.onPostResponse(post, reason, payload);
        }

        @Override
        public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState) {
            listener.onLiveStreamUpdated(post, liveStreamState);
        }

        @Override
        public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
            listener.onSurveyResultsUpdated(post, surveyResults);
        }

        @Override
        public void onPostAction(@NonNull DsApiPost post) {
            listener.onBookmarkChanged(post);
        }

        @Override
        public void onPostsReset() {
            listener.resetFeed();
        }
    };

    /** columnCount: the list's number of columns, which share the screen's width. */
    public FeedAdapter(Context context, int columnCount) {
        this.context = context;
        // Example: a 1080 px wide screen with 2 columns gives 540 px per card; a column count of 0
        // is treated as 1.
        this.mediaWidth = DisplayUtils.getScreenWidth(context) / Math.max(1, columnCount);
        // The adapter is its own pagination listener and passes load-more on to the Listener.
        setPaginationListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setViewModel(CustomPageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** Shows the posts as the list of the current display mode. */
    public void setPosts(List<DsApiPost> posts) {
        // A copy, so later changes to the caller's list do not reach the adapter; resetLoadMore
        // lets pagination start over for the new list.
        postLists.set(displayMode, new ArrayList<>(posts));
        resetLoadMore();
        notifyDataSetChanged();
    }

    public List<DsApiPost> getPosts() {
        return postLists.get(displayMode);
    }

    public void addPosts(List<DsApiPost> posts) {
        // Appends in place to the current mode's list.
        getPosts().addAll(posts);
        notifyDataSetChanged();
    }

    /** 0 shows the feed's posts, 1 the search results (with their matches highlighted). */
    public void setDisplayMode(int displayMode) {
        // Neither list is touched, so switching back shows the earlier list as it was.
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    public void setQuickLinks(List<DsApiCustomLink> quickLinks) {
        this.quickLinks = quickLinks;
        notifyDataSetChanged();
    }

    public void setCustomPageData(Map<Long, CustomPageData> customPageData) {
        this.customPageData = customPageData;
        notifyDataSetChanged();
    }

    /** The message shown while there are no posts, with the button to manage the subscriptions when asked for. */
    public void setEmptyMessage(String emptyMessage, boolean showManageButton) {
        this.emptyMessage = emptyMessage;
        this.showManageButton = showManageButton;
        notifyDataSetChanged();
    }

    public boolean hasQuickLinks() {
        return quickLinks != null && !quickLinks.isEmpty();
    }

    public boolean hasCustomPageHeader() {
        return customPageData != null && !customPageData.isEmpty();
    }

    /** Shows the changed post; the payload names what changed (BOOKMARK, DISCUSSION, LIVE_STREAM, QUICK_POLL_RESULTS), anything else binds it anew. */
    public void updatePost(DsApiPost post, String payload) {
        // Every card with the same postId is replaced. Positions are shifted past the headers:
        // with quick links and a custom page, post index 3 is adapter position 5.
        List<DsApiPost> posts = getPosts();
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).postId.equals(post.postId)) {
                posts.set(i, post);
                notifyItemChanged(headerCount() + i, payload);
            }
        }
    }

    /** Stops relaying the posts' changes. */
    public void release() {
        // Only unregisters the relay; the cache's observables themselves are left in place.
        ContentCache.removePostObserver(postRelay);
    }

    private int headerCount() {
        return (hasQuickLinks() ? 1 : 0) + (hasCustomPageHeader() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int posts = getPosts().size();
        // Example: quick links, no posts and an empty message gives 2 rows; with no posts and a
        // null message only the header rows remain.
        return headerCount() + (posts > 0 ? posts : emptyMessage != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Quick links, when present, are always position 0, so any other position below
        // headerCount is the custom page, whether that is position 0 or 1.
        if (position == 0 && hasQuickLinks()) {
            return TYPE_QUICK_LINKS;
        }
        if (position < headerCount()) {
            return TYPE_CUSTOM_PAGE;
        }
        // Past the headers a row is the single empty row when there are no posts, else a card.
        return getPosts().isEmpty() ? TYPE_EMPTY : TYPE_POST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_QUICK_LINKS:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_quick_link, parent, false)) {};
            case TYPE_CUSTOM_PAGE:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_custom_page, parent, false)) {};
            case TYPE_EMPTY:
                View empty = inflater.inflate(R.layout.item_feed_no_posts, parent, false);
                // The listener is captured when the row is created, so setListener must come
                // before the list creates its rows; the same holds for the click listeners set in
                // PostHolder.
                empty.findViewById(R.id.manage_subscription_button).setOnClickListener(listener);
                return new RecyclerView.ViewHolder(empty) {};
            default:
                return new PostHolder((PostView) inflater.inflate(R.layout.item_feed, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case TYPE_QUICK_LINKS:
                ViewGroup links = holder.itemView.findViewById(R.id.quick_links);
                // A recycled row still holds the link views from its earlier bind, so they are
                // removed before adding the current ones.
                links.removeAllViews();
                for (DsApiCustomLink link : quickLinks) {
                    QuickLinkView view = (QuickLinkView) LayoutInflater.from(context).inflate(R.layout.view_quick_link, links, false);
                    view.setLink(link);
                    view.setOnClickListener(listener::onQuickLinkClicked);
                    links.addView(view);
                }
                break;
            case TYPE_CUSTOM_PAGE:
                ((CustomPageView) holder.itemView).setPages(customPageData.values(), listener::onCarouselItemClicked);
                break;
            case TYPE_EMPTY:
                ((TextView) holder.itemView.findViewById(R.id.feed_empty_message)).setText(emptyMessage);
                holder.itemView.findViewById(R.id.manage_subscription_button).setVisibility(showManageButton ? View.VISIBLE : View.GONE);
                break;
            case TYPE_POST:
                ((PostHolder) holder).bind(getPosts().get(position - headerCount()));
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload, or a row that is not a card, gets a full bind.
        if (payloads.isEmpty() || !(holder instanceof PostHolder)) {
            onBindViewHolder(holder, position);
            return;
        }
        PostView postView = ((PostHolder) holder).postView;
        DsApiPost post = getPosts().get(position - headerCount());
        // Payloads for one row can arrive together and are applied in turn; any value other than
        // the four known ones binds the whole card again.
        for (Object payload : payloads) {
            if ("BOOKMARK".equals(payload)) {
                postView.setBookmarkTint(post);
            } else if ("DISCUSSION".equals(payload)) {
                postView.setDiscussionHeaderView(post);
            } else if ("LIVE_STREAM".equals(payload)) {
                postView.setLiveStreamState(post);
            } else if ("QUICK_POLL_RESULTS".equals(payload)) {
                postView.setQuickPollResults(post);
            } else {
                ((PostHolder) holder).bind(post);
            }
        }
    }

    @Override
    public void onLoadMore() {
        listener.onLoadMore();
    }

    @Override
    public void onReachTop() {
    }

    /**
     * Wires every callback once, when the holder is created; bind only changes the post it shows,
     * so a recycled holder keeps its wiring.
     */
    private class PostHolder extends RecyclerView.ViewHolder {
        final PostView postView;
        final View bookmarkView;
        final View menuView;
        final MediaEventTrigger mediaEventTrigger;

        PostHolder(PostView postView) {
            super(postView);
            this.postView = postView;
            bookmarkView = postView.findViewById(R.id.bookmark_post);
            menuView = postView.findViewById(R.id.menu_post);
            bookmarkView.setOnClickListener(listener);
            menuView.setOnClickListener(listener);
            mediaEventTrigger = new MediaEventTrigger(listener);
            postView.setViewCallback(new PostView.ViewCallback() {
                @Override
                public void onLinkClicked(String linkUrl) {
                    CustomTabHelper.openUrl(linkUrl);
                }

                @Override
                public void onPostClicked(PostView postView) {
                    listener.onPostClicked(postView);
                }

                @Override
                public void onPostLongClicked(PostView postView, DsApiPost post) {
                    listener.onPostMenuClicked(postView, post);
                }
            });
            // The casts pick between the two setShareCallback overloads: one gets the reaction
            // handler, the other the ShareView callback.
            postView.setShareCallback((PostView.ShareCallback) listener::onReactionClicked);
            postView.setShareCallback((ShareView.Callback) listener);
            postView.setDiscussionCallback(listener);
            postView.setDocumentEventListener(listener);
            postView.setQuickPollCallback(listener);
            postView.setMediaCallback(listener);
            postView.setMediaListener(mediaEventTrigger);
        }

        void bind(DsApiPost post) {
            // Tags are reset on every bind because a recycled holder still carries its earlier
            // post; the bookmark and menu clicks reach the shared listener, which is given only
            // the view.
            postView.setTagToThisAndChildViews(post);
            bookmarkView.setTag(post);
            menuView.setTag(post);
            mediaEventTrigger.setTag(post);
            postView.bind(post, mediaWidth);
            // Only in search mode are the matches highlighted.
            if (displayMode == 1) {
                postView.applySearchHighlights(post);
            }
            ContentCache.PostObservable observable = ContentCache.getPostObservable(post.postId);
            // Binding the same post again, or the same post in another row, finds the relay
            // already registered and adds nothing.
            if (!observable.isRegistered(postRelay)) {
                observable.registerObserver(postRelay);
            }
        }
    }
}
