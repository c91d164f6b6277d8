/*
 * Lists the current user's saved posts in a RecyclerView. Both onFragmentShown and pull-to-refresh
 * call loadBookmarks, which asks DocumentActionDialog for the posts and has them delivered to
 * onBookmarks by its method name. onBookmarks replaces the posts list wholesale and refreshes the
 * adapter, then shows the empty message, or on failure an error whose retry runs loadBookmarks
 * again. A tapped row opens the post by its id.
 */
package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ShareActions.FragmentBookmarkBinding;
import com.garlevio.android.voicestorm.ShareActions.ItemUserBookmarkBinding;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved posts, the latest saved first, loaded each time the screen shows (so a post
 * unsaved elsewhere is gone); a row opens the post in full.
 */
public class BookmarksFragment extends BaseStatusFragment {
  public static final String FRAGMENT_TAG = BookmarksFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * The adapter's only data; list index equals row position, which the click listener relies on.
   */
  private final List<DsApiPost> posts = new ArrayList<>();
  private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // The holder stores nothing; onBindViewHolder gets the row's binding back from itemView with
      // DataBindingUtil.getBinding.
      return new RecyclerView.ViewHolder(ItemUserBookmarkBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot()) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ItemUserBookmarkBinding row = DataBindingUtil.getBinding(holder.itemView);
      DsApiPost post = posts.get(position);
      row.title.setText(post.title);
      // social posts are dated by their start, the others by their publishing (as on the feed's cards)
      row.date.setText(DateFormatter.formatDate(getContext(), (post.isSocialPost ? post.startDate : post.publishDate).getTime()));
    }

    @Override
    public int getItemCount() {
      return posts.size();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    FragmentBookmarkBinding binding = FragmentBookmarkBinding.inflate(inflater, container, false);
    setContentView(binding.getRoot());
    getBaseActivity().setupRecyclerView(binding.recyclerView, container);
    binding.recyclerView.setAdapter(adapter);
    // The position indexes posts to find the id of the post to open.
    RecyclerItemClickHelper.attach(binding.recyclerView).setOnItemClickListener((parent, position, view) ->
        ActivityNavigator.navigate(getContext(), ActivityNavigator.ActivityDestination.ViewPostFull,
            BundleBuilder.create("com.garlevio.android.voicestorm.PostId", posts.get(position).postId).build()));
    return getContentView();
  }

  @Override
  protected void onFragmentShown() {
    super.onFragmentShown();
    // once the resume's transactions are done: the task fragment is added at once
    post(this::loadBookmarks);
  }

  @Override
  public void onRefresh() {
    loadBookmarks();
  }

  @CallbackKeep
  private void loadBookmarks() {
    // The list is fetched for the signed-in user's id and answered through the method named
    // "onBookmarks".
    DocumentActionDialog.getInstance(getFragmentManager()).loadBookmarks(createCallback("onBookmarks"), DsApiCurrentUser.getInstance().getUserId());
  }

  @CallbackKeep
  private void onBookmarks(DsApiResponse<DsApiPosts> response) {
    if (ApiResponses.isSuccess(response)) {
      posts.clear();
      posts.addAll(response.result.posts);
      adapter.notifyDataSetChanged();
      // A null message hides any message; an empty list shows the bookmarks_empty text instead of
      // rows.
      showMessage(posts.isEmpty() ? getString(R.string.bookmarks_empty) : null, false);
    } else {
      // On failure the message is cleared and the posts from the last good load stay shown, while
      // handleError offers loadBookmarks as the retry.
      showMessage(null, false);
      handleError(true, null, createCallback("loadBookmarks"), response.error);
    }
  }
}
