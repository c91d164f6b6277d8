/*
 * Shows one post's images as a vertical, tappable list on its own screen. newInstance puts the
 * post id in the arguments, and onCreate reads that id and fetches the post from ContentCache.
 * onCreateView tries a second lookup if the first one found nothing, builds the list through
 * setupGallery, and returns a null view when the post still cannot be found. Tapping a row opens
 * that image's URL in PinchToZoomActivity, and the post and bookmark menu items are hidden while
 * this screen is shown.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.List;

public class PostImageGalleryFragment extends BaseScreenFragment {
  public static final String FRAGMENT_TAG =
      PostImageGalleryFragment.class.getName() + ".FRAGMENT_TAG";

  private String postId;
  private DsApiPost post;

  private RecyclerView galleryRecycler;

  private void setupGallery() {
    // Picks images that fit the full screen width and half the screen height. For example, a
    // 1080x1920 display asks for bounds of 1080 by 960.
    final List<DsApiImageInfo> images = ApiResponses.getBestImages(post.imageGallery,
        getResources().getDisplayMetrics().widthPixels,
        getResources().getDisplayMetrics().heightPixels / 2);
    PostImageGalleryAdapter adapter = new PostImageGalleryAdapter(getContext());
    adapter.setImages(images);
    galleryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    galleryRecycler.setAdapter(adapter);

    // The click handler captures the same images list that was given to the adapter, so position
    // is a valid index into it. Keep both using one list.
    RecyclerItemClickHelper.attach(galleryRecycler).setOnItemClickListener(
        (recyclerView, position, view) -> {
          String url = images.get(position).url;
          PinchToZoomActivity.start(getBaseActivity(), url);
        }
    );
  }

  public static PostImageGalleryFragment newInstance(String postId) {
    Bundle args = new Bundle();
    args.putString("com.garlevio.android.voicestorm.PostId", postId);

    PostImageGalleryFragment fragment = new PostImageGalleryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This key must match the one newInstance writes; a missing key gives a null postId.
    postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
    post = ContentCache.getPost(postId);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    if (post == null) {
      // Runs only when getPost found nothing, giving the post a second chance through findPost
      // before the screen gives up.
      post = ContentCache.findPost(postId);
    }

    if (post == null) {
      // With no post the fragment has no view, and setupGallery never runs, so galleryRecycler
      // stays null.
      return null;
    }

    View view = inflater.inflate(R.layout.fragment_view_post_image_gallery, container, false);
    galleryRecycler = view.findViewById(R.id.view_post_image_gallery_recycler);
    setupGallery();
    return view;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Hide the menu items
    if (menu.findItem(R.id.menu_post) != null) {
      menu.findItem(R.id.menu_post).setVisible(false);
    }
    if (menu.findItem(R.id.menu_bookmark_post) != null) {
      menu.findItem(R.id.menu_bookmark_post).setVisible(false);
    }
    super.onPrepareOptionsMenu(menu);
  }
}
