package com.garlevio.android.voicestorm.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Headless fragment, one per FragmentManager and retained, for the actions on a post and its
 * documents: loading the post, the post's action sheet, bookmarks, and downloading and opening
 * documents. Background results go to the callback it was given.
 */
public class DocumentActionDialog extends BaseFragment {
  public static final String TAG = DocumentActionDialog.class.getName();
  /** The action sheet's items: the post's categories (handled by the caller) and copying its link. */
  public static final int ACTION_CATEGORIES = 0;
  public static final int ACTION_COPY_LINK = 1;

  public static DocumentActionDialog getInstance(FragmentManager fragmentManager) {
    DocumentActionDialog fragment = (DocumentActionDialog) fragmentManager.findFragmentByTag(TAG);
    if (fragment == null) {
      fragment = new DocumentActionDialog();
      fragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
    }
    return fragment;
  }

  public void addPostActions(BottomSheetBuilder.Builder builder, DsApiPost post) {
    builder.addItem(R.string.post_action_categories, ACTION_CATEGORIES);
    if (!TextUtils.isEmpty(post.cleanPermaLink)) {
      builder.addItem(R.string.post_action_copy_link, ACTION_COPY_LINK);
    }
  }

  /** Does the tapped action of the post's action sheet. */
  public void onBottomSheetBuild(int action, String postId) {
    DsApiPost post = ContentCache.getPost(postId);
    if (action == ACTION_COPY_LINK && post != null) {
      ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setPrimaryClip(ClipData.newPlainText(post.title, post.cleanPermaLink));
      ViewUtils.showToast(getContext(), getString(R.string.post_link_copied));
    }
  }

  /** Loads the post; the callback gets the response (success or not) and the list of post ids asked for. */
  public void loadPost(String postId, Callback callback) {
    final List<String> postIds = Collections.singletonList(postId);
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiPosts>() {
      @Override
      public DsApiResponse<DsApiPosts> fetchResponse() {
        return BroadcastApi.getPosts(postIds);
      }

      @Override
      protected void onFailure() {
        post(() -> callback.invoke(getActivity(), getResponse(), postIds));
      }

      @Override
      protected void onSuccess() {
        post(() -> callback.invoke(getActivity(), getResponse(), postIds));
      }
    });
  }

  /** The callback gets the response. */
  public void addBookmark(Callback callback, long userId, String postId) {
    bookmark(callback, () -> BroadcastApi.addBookmark(userId, postId));
  }

  public void removeBookmark(Callback callback, long userId, String postId) {
    bookmark(callback, () -> BroadcastApi.removeBookmark(userId, postId));
  }

  /** The callback gets the response: the user's saved posts, the latest saved first. */
  public void loadBookmarks(Callback callback, long userId) {
    bookmark(callback, () -> BroadcastApi.getBookmarks(userId));
  }

  private <T> void bookmark(Callback callback, Supplier<DsApiResponse<T>> call) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<T>(TAG) {
      @Override
      public DsApiResponse<T> fetchResponse() {
        return call.get();
      }

      @Override
      protected void onSuccess() {
        DocumentActionDialog.this.post(() -> callback.invoke(getActivity(), getResponse()));
      }

      @Override
      protected void onFailure() {
        DocumentActionDialog.this.post(() -> callback.invoke(getActivity(), getResponse()));
      }
    });
  }

  /** Downloads the document into the app's download folder, where DocumentsView.isDownloaded finds it. */
  public void download(DsApiDocumentInfo document) {
    Context context = requireContext();
    File file = DocumentsView.getFile(context, document);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(document.url))
        .setTitle(file.getName())
        .setMimeType(document.mimeType)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, file.getName());
    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    ViewUtils.showToast(context, getString(R.string.document_downloading, file.getName()));
  }

  /** Opens the downloaded document in an app that shows its type. */
  public void open(DsApiDocumentInfo document) {
    Context context = requireContext();
    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", DocumentsView.getFile(context, document));
    try {
      startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, document.mimeType)
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    } catch (ActivityNotFoundException e) {
      ViewUtils.showToast(context, getString(R.string.document_no_viewer));
    }
  }
}
