/*
 * Shows the users who liked a discussion post or one of its comments, with a check box that likes
 * or unlikes it. onCreate reads the arguments and takes the post from ContentCache, and
 * onCreateView builds the list, wires the check box, registers for post updates and requests the
 * first page. fetchUsers queues an ApiJob; success goes to handleUsersResponse, which either
 * replaces the list or appends a page, and failure goes to onPostResponse, both keyed by a request
 * code. Post updates from ContentCache re-sync the check box and add or remove the current user in
 * the list without refetching. onStop cancels background jobs tagged with CLASS_NAME.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.ItemUserBinding;
import com.garlevio.android.voicestorm.jobs.DiscussionSubscribeJob;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.ArrayList;
import java.util.List;

public class ViewDiscussionLikesFragment extends BaseStatusFragment implements EndlessScrollAdapter.PaginationListener, ContentCache.PostListener {
    public static final String CLASS_NAME = ViewDiscussionLikesFragment.class.getName();
    /**
     * Argument key holding a View visibility constant; onCreate reads it with VISIBLE as default
     * and applies it to the check box's container.
     */
    public static final String BUNDLE_USER_LIKE_BTN_VISIBILITY = CLASS_NAME + ".BUNDLE_USER_LIKE_BTN_VISIBILITY";

    /**
     * Request codes passed along with each request so that onPostResponse and handleUsersResponse
     * can tell which request a result belongs to.
     */
    private static final int RC_POST_LIKE = 4854;
    private static final int RC_FETCH_USERS = 216546;
    private static final int RC_LOAD_MORE_USERS = 654894;

    /**
     * Page size sent with every likes request.
     */
    private static final int USERS_PAGE_SIZE = 10;

    /**
     * Row types: EMPTY is the single placeholder row, and any other type inflates a user row.
     */
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_USER = 5;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // INSTANCE FIELDS
    //////////////////////////////////////////////////////////////////////////////////////////////

    DsApiPost post;
    /**
     * Read from the arguments with getLong, so a missing key yields 0, and 0 makes fetchUsers ask
     * for the post's likes instead of a comment's.
     */
    long parentCommentId;
    long currentCommentId;
    CompoundButton likeCheckBox;
    LikeListAdapter adapter;
    int likeButtonVisibility = View.VISIBLE;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // METHOD OVERRIDES
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        getBaseActivity().hideKeyboard(null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance guarantees this key is present; the post is then resolved from the cache,
        // and later code reads post.postId directly.
        String postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
        parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");
        currentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.CurrentCommentId");
        likeButtonVisibility = getArguments().getInt(BUNDLE_USER_LIKE_BTN_VISIBILITY, View.VISIBLE);
        post = ContentCache.getPost(postId);

        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentLayout(R.layout.fragment_view_discussion_like);
        View rootView = getContentView();
        actionButton.setEnabled(false);
        adapter = new LikeListAdapter();
        RecyclerView likesList = (RecyclerView) findView(R.id.fragment_view_discussion_likes);
        LinearLayoutManager layoutManager = new com.garlevio.android.voicestorm.LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        likesList.setLayoutManager(layoutManager);
        likesList.setAdapter(adapter);
        RecyclerItemClickHelper.attach(likesList).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                // Because the adapter has stable ids, the item id is the user id, or -2 for the
                // placeholder row.
                long itemId = recyclerView.getAdapter().getItemId(position);
                // The empty-message row is no user.
                if (!adapter.isEmpty) ActivityNavigator.openUserProfile(getContext(), itemId);
            }
        });

        likeCheckBox = (CompoundButton) findView(R.id.fragment_view_discussion_like_check_box);
        // Must come after likeCheckBox is found, since it hides or shows the check box's parent.
        setLikeButtonVisibility(likeButtonVisibility);
        //noinspection ConstantConditions
        CompoundButtonCompat.setButtonTintList(likeCheckBox, ViewUtils.createTintList(getContext(), VoiceStormApp.getAccentColor()));
        likeCheckBox.setOnClickListener(v -> {
            // Disabled until the outcome arrives, through onPostUpdated or the RC_POST_LIKE
            // failure branch, so repeated taps can't queue conflicting jobs; the job asks for the
            // opposite of the current like state.
            likeCheckBox.setEnabled(false);
            VoiceStormApp.getInstance().getApiClient().addJobInBackground(new DiscussionSubscribeJob(getContext(), RC_POST_LIKE, post.postId, !post.isLikedByUser, CLASS_NAME));
        });

        likeCheckBox.setTextColor(VoiceStormApp.getAccentColor());
        updateLikeCheckBox();
        adapter.setPaginationListener(ViewDiscussionLikesFragment.this);
        // Registered here and unregistered in onDestroyView, so updates only reach a fragment that
        // has a view.
        ContentCache.getPostObservable(post.postId).registerObserver(this);
        // First page with no cursor; the loading message stays until handleUsersResponse clears it
        // or an error replaces it.
        fetchUsers(null, null, RC_FETCH_USERS);
        showMessage(getString(R.string.progress_bar_loading), true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check avoids unregistering an observer that was never added.
        if (ContentCache.getPostObservable(post.postId).isRegistered(this)) {
            ContentCache.getPostObservable(post.postId).unregisterObserver(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending jobs tagged with CLASS_NAME are dropped when the fragment stops, so their
        // callbacks don't touch views that are no longer shown.
        VoiceStormApp.getInstance().getApiClient().cancelJobsInBackground(null, TagConstraint.ANY, CLASS_NAME);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // INSTANCE METHODS
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static ViewDiscussionLikesFragment newInstance(Bundle args) {
        // Only the post id is required; the comment ids, visibility and auto-like keys fall back
        // to defaults.
        if (!args.containsKey("com.garlevio.android.voicestorm.PostId")) {
            throw new RuntimeException(CLASS_NAME + " args must have key com.garlevio.android.voicestorm.PostId");
        }
        ViewDiscussionLikesFragment fragment = new ViewDiscussionLikesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the visibility of the parent, so the whole container around the check box appears or
     * disappears.
     */
    public void setLikeButtonVisibility(int visibility) {
        ((View) likeCheckBox.getParent()).setVisibility(visibility);
    }

    @Override
    public void onLoadMore() {
        // afterId comes from the last page's cursors; 0 or less means there is no next page, so
        // nothing is requested.
        long afterId = adapter.cursors.afterId;
        if (afterId > 0) {
            fetchUsers(null, afterId, RC_LOAD_MORE_USERS);
        }
    }

    @Override
    public void onReachTop() {
        // Not used
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // INTERFACE ContentCache.PostListener
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPostUpdated(DsApiPost post, int what, Object... args) {
        // Only update code 0 is handled. For example, once a like succeeds, isLikedByUser is true
        // and the current user is appended to the list; after an unlike, the user's row is
        // removed.
        if (what == 0) {
            this.post = post;
            updateLikeCheckBox();
            likeCheckBox.setEnabled(true);
            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            if (post.isLikedByUser) {
                // Builds a list entry from the signed-in user's data, because the server list is
                // not fetched again.
                DsApiUserOverview userOverview = new DsApiUserOverview();
                userOverview.displayName = ApiResponses.getUserDisplayName(getContext(), currentUser.getUser()).toString();
                userOverview.profilePictureImages = currentUser.getProfilePictureImages();
                userOverview.userId = currentUser.getUserId();
                adapter.addUser(userOverview);
            } else {
                adapter.removeUser(currentUser.getUserId());
            }
        }
    }

    @Override
    public void onPostsReset() {}

    @Override
    public void onPostChanged(@NonNull DsApiPost post) {}

    @Override
    public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {}

    @Override
    public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {}

    @Override
    public void onPostAction(@NonNull DsApiPost post) {}

    @Override
    @SuppressWarnings("UnusedParameters")
    public void onPostResponse(DsApiResponse response, int what, Object optionalData) {
        // Fallback text built from an empty error array, shown when handleError does not take care
        // of the error itself.
        String defaultErrorMessage = ErrorMessages.getMessage(getContext(), getString(R.string.fragment_post_discussion_likes_error_default), new DsApiError[]{});
        switch (what) {
            case RC_FETCH_USERS:
                // The retry callback names fetchUsers as a string and calls it again with the same
                // arguments, which is why fetchUsers carries @CallbackKeep and must keep its name.
                if (!handleError(false, null, createCallback("fetchUsers").withArgs(null, null, RC_FETCH_USERS), response.error)) {
                    showMessage(defaultErrorMessage, false);
                }
                break;
            case RC_LOAD_MORE_USERS:
                // A failed next page shows a toast instead, so the rows already loaded stay
                // visible; a retry uses the current afterId.
                if (!handleError(false, null, createCallback("fetchUsers").withArgs(null, adapter.cursors.afterId, RC_LOAD_MORE_USERS), response.error)) {
                    ViewUtils.showToast(getContext(), defaultErrorMessage);
                }
                break;
            case RC_POST_LIKE:
                // The like was not changed: the check box shows the post's state again and takes a new tap.
                updateLikeCheckBox();
                likeCheckBox.setEnabled(true);
                // No retry callback here; the user taps the check box again instead.
                if (!handleError(false, null, null, response.error)) {
                    showMessage(defaultErrorMessage, false);
                }
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void updateLikeCheckBox() {
        // The text and checked state always follow post.isLikedByUser, not the last tap.
        likeCheckBox.setChecked(post.isLikedByUser);
        likeCheckBox.setText(getString(post.isLikedByUser ? R.string.post_liked : R.string.post_like));
    }

    private void autoLikeIfRequested() {
        // When the DoLikePost argument is true and the post is not yet liked, performClick runs
        // the same listener as a real tap, including disabling the box and queueing the job.
        boolean autoLike = getArgs().getBoolean("com.garlevio.android.voicestorm.DoLikePost", false);
        if (autoLike && post != null && !post.isLikedByUser) {
            this.likeCheckBox.performClick();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS - NETWORKING
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void handleUsersResponse(List<DsApiUserOverview> users, DsApiCursors cursors, int what) {
        // Clears the loading or error message before any rows are shown.
        showMessage(null, false);
        switch (what) {
            case RC_FETCH_USERS:
                // The first page replaces the list, and only then may the auto-like run, once the
                // check box and its listener exist.
                adapter.setUsers(users, cursors);
                autoLikeIfRequested();
                break;
            case RC_LOAD_MORE_USERS:
                // Later pages are appended and only afterId is advanced.
                adapter.addUsers(users, cursors);
                break;
        }
    }

    /**
     * Called by name through createCallback in onPostResponse, so the annotation keeps it
     * reachable under that name.
     */
    @CallbackKeep
    private void fetchUsers(final Long since, final Long until, final int what) {
        VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiContinuableUserOverview>(getContext()) {

            @Override
            public DsApiResponse<DsApiContinuableUserOverview> fetchResponse() {
                // With a current comment id above 0 the likes of that comment are requested,
                // otherwise those of the post; with no post, null is returned.
                if (post != null && parentCommentId > 0 && currentCommentId > 0) {
                    return BroadcastApi.getPostLikes(post.postId, currentCommentId, USERS_PAGE_SIZE, since, until);
                } else if (post != null && currentCommentId > 0){
                    return BroadcastApi.getPostLikes(post.postId, currentCommentId, USERS_PAGE_SIZE, since, until);
                } else if (post != null) {
                    return BroadcastApi.getPostLikes(post.postId, USERS_PAGE_SIZE, since, until);
                }
                return null;
            }

            @Override
            protected void onSuccess() {
                // Runs when the job succeeds and hands the result's users and cursors on, together
                // with the request code that selects replace or append.
                handleUsersResponse(getResponse().result.users, getResponse().result.cursors, what);
            }

            @Override
            protected void onFailure() {
                // Failures go to onPostResponse with the same request code, which picks the retry
                // and the way the error is shown.
                onPostResponse(getResponse(), what, null);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE CLASSES
    //////////////////////////////////////////////////////////////////////////////////////////////

    private class LikeListAdapter extends EndlessScrollAdapter {

        /**
         * Only ids are kept; the overviews live in ContentCache and are looked up again at bind
         * time.
         */
        List<Long> userIds = new ArrayList<>();
        /**
         * Holds the paging cursors; setUsers replaces the whole object, while addUsers copies only
         * afterId.
         */
        DsApiCursors cursors = new DsApiCursors();
        /**
         * When true, the list shows exactly one placeholder row instead of users.
         */
        private boolean isEmpty;

        LikeListAdapter() {
            super();
            // Lets getItemId return user ids, which the click handler opens as profiles.
            setHasStableIds(true);
        }

        void addUsers(List<DsApiUserOverview> users, DsApiCursors cursors) {
            // The new ids go to the end. For example, with 10 rows shown and a page of 10 ids,
            // rows 10 to 19 are reported as inserted.
            userIds.addAll(ContentCache.cacheUserOverviews(users));
            isEmpty = userIds.size() == 0;
            this.cursors.afterId = cursors.afterId;
            notifyItemRangeInserted(userIds.size() - users.size(), users.size());
        }

        void setUsers(List<DsApiUserOverview> users, DsApiCursors cursors) {
            userIds = ContentCache.cacheUserOverviews(users);
            isEmpty = userIds.size() == 0;
            this.cursors = cursors;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One row for the placeholder, otherwise one row per user id.
            return isEmpty ? 1 : userIds.size();
        }

        @Override
        public long getItemId(int position) {
            // -2 marks the placeholder; the click handler checks isEmpty before opening a profile.
            return isEmpty ? -2L : userIds.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (isEmpty && position == 0) {
                return VIEW_TYPE_EMPTY;
            } else {
                return VIEW_TYPE_USER;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (holder instanceof UserViewHolder) {
                ((UserViewHolder) holder).bindUser(ContentCache.getUserOverview(userIds.get(position)));
            } else if (holder instanceof EmptyViewHolder) {
                ((EmptyViewHolder) holder).showEmptyMessage();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Anything other than the empty type gets a data-bound user row.
            if (viewType != VIEW_TYPE_EMPTY) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                ItemUserBinding bindings = DataBindingUtil.inflate(inflater, R.layout.item_user, parent, false);
                return new UserViewHolder(bindings);
            }
            // The placeholder is a plain TextView styled by EmptyViewHolder.
            return new EmptyViewHolder(new ViewUtils.TextViewBuilder(getContext()).build());
        }

        void addUser(DsApiUserOverview user) {
            // There is no duplicate check. Example: with the placeholder shown and the user added,
            // the size becomes 1 and isEmpty flips to false, so placeholder row 0 is removed and
            // the new row 0 is inserted.
            userIds.add(ContentCache.cacheUserOverview(user));
            boolean wasEmpty = isEmpty;
            isEmpty = userIds.size() == 0;
            if (wasEmpty != isEmpty) {
                notifyItemRemoved(0);
            }
            notifyItemInserted(userIds.size() - 1);
        }

        void removeUser(long id) {
            // Linear scan that removes only the first matching id; if the id is absent, nothing
            // changes.
            for (int i = 0; i < userIds.size(); ++i) {
                if (userIds.get(i) == id) {
                    userIds.remove(i);
                    isEmpty = userIds.size() == 0;
                    notifyItemRemoved(i);
                    // The last user's row gives way to the empty-message row.
                    if (isEmpty) notifyItemInserted(0);
                    break;
                }
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public EmptyViewHolder(TextView textView) {
                super(textView);
                this.textView = textView;
                // 12sp gray text, padded 20dp from the start and 18dp from the top.
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                this.textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.primary_gray));
                this.textView.setPadding(DisplayUtils.dpToPx(ViewDiscussionLikesFragment.this.getContext(), 20),DisplayUtils.dpToPx(ViewDiscussionLikesFragment.this.getContext(), 18),0, 0);
            }

            public void showEmptyMessage() {
                // Called on every bind, so the text follows the current context's string
                // resources.
                textView.setText(getContext().getString(R.string.empty_like_list_text));
            }
        }

        private class UserViewHolder extends RecyclerView.ViewHolder {
            ItemUserBinding binding;

            public UserViewHolder(ItemUserBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bindUser(DsApiUserOverview user) {
                // The raw overview is converted into the model the item layout binds to; the
                // picture and id are set separately.
                binding.setUser(ApiResponses.toUserModel(getContext(), user));
                binding.setProfilePictureImages(user.profilePictureImages);
                binding.setUserId(user.userId);
            }
        }
    }
}
