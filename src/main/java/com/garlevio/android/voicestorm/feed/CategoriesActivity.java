/*
 * Builds a plain ListView in code, loads the post named by the PostId extra through
 * DocumentActionDialog, and fills the list from that post's categories in onPost. categories and
 * the adapter are filled in the same order, so a tapped row's position indexes categories; the
 * picked category's id is set as the result before the activity finishes.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the post (PostId); picking one hands its id back under BUNDLE_CATEGORY_ID, for
 * the feed to show that category.
 */
public class CategoriesActivity extends BaseActivity {
  private final List<DsApiCategory> categories = new ArrayList<>();
  private ArrayAdapter<String> adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    ListView list = new ListView(this);
    list.setAdapter(adapter);
    list.setOnItemClickListener((parent, view, position, id) -> {
      // The caller reads the id from the "BUNDLE_CATEGORY_ID" extra of a RESULT_OK result.
      setResult(RESULT_OK, new Intent().putExtra("BUNDLE_CATEGORY_ID", categories.get(position).id));
      finish();
    });
    activityBinding.contentContainer.addView(list);
    String postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
    // The answer is delivered by method name to onPost, which is why onPost carries @CallbackKeep.
    DocumentActionDialog.getInstance(getSupportFragmentManager()).loadPost(postId, createCallback("onPost"));
    finishSetup();
  }

  @CallbackKeep
  private void onPost(DsApiResponse<DsApiPosts> response, List<String> postIds) {
    if (ApiResponses.isSuccess(response)) {
      // Only the first post in the answer is used; each category goes into both lists at the same
      // index.
      for (DsApiCategory category : response.result.posts.get(0).categories) {
        categories.add(category);
        adapter.add(category.name);
      }
    } else {
      // No retry callback is passed here, unlike the bookmarks screen.
      handleError(true, null, null, response.error);
    }
  }

  @Override
  protected int getTitleResId() {
    return R.string.categories_title;
  }
}
