/*
 * Shows every category with a switch and keeps the switches in step with the server. onCreate
 * inflates the list into the base activity's container and asks SubscriptionsTaskFragment for the
 * categories. onCategories rebuilds one switch row per category, and each toggle sends
 * setSubscribed. A failed toggle reloads the whole list. Results come back through createCallback,
 * which names the target method by a string, so those strings must match the methods below.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.ShareActions.FragmentManageFeedSubscriptionsBinding;
import com.garlevio.android.voicestorm.ShareActions.ItemParentCategoryBinding;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

/**
 * The community's categories, each switched on while the user subscribes to it; a switch subscribes
 * or unsubscribes at once, and the feed loads its categories again when it shows.
 */
public class ManageFeedActivity extends BaseActivity {
  private FragmentManageFeedSubscriptionsBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stops before binding is created. Nothing below, including the first load, runs on that path.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    binding = FragmentManageFeedSubscriptionsBinding.inflate(getLayoutInflater(), activityBinding.contentContainer, false);
    activityBinding.contentContainer.addView(binding.getRoot());
    loadCategories();
    finishSetup();
  }

  @CallbackKeep
  private void loadCategories() {
    // The string "onCategories" must match the method name. The response goes to that method on
    // the activity current when it arrives.
    SubscriptionsTaskFragment.getInstance(getSupportFragmentManager()).loadCategories(createCallback("onCategories"), DsApiCurrentUser.getInstance().getUserId());
  }

  @CallbackKeep
  private void onCategories(DsApiResponse<DsApiCategories> response) {
    if (!ApiResponses.isSuccess(response)) {
      // Shows the error and hands over loadCategories as the retry action.
      handleError(true, null, createCallback("loadCategories"), response.error);
      return;
    }
    // Clears the old rows first, so a reload after a failed toggle replaces the list instead of
    // appending a second copy.
    binding.categoryList.removeAllViews();
    for (DsApiCategory category : response.result.categories) {
      ItemParentCategoryBinding row = ItemParentCategoryBinding.inflate(getLayoutInflater(), binding.categoryList, false);
      row.subscribed.setText(category.name);
      row.subscribed.setChecked(category.isSubscribed);
      // The listener is attached only after setChecked, so setting the initial state never sends a
      // subscription request.
      row.subscribed.setOnCheckedChangeListener((view, checked) -> {
        // the feed loads its categories again even when the user leaves before the answer
        ContentCache.setCategoriesStale(true);
        SubscriptionsTaskFragment.getInstance(getSupportFragmentManager())
            .setSubscribed(createCallback("onSubscribed"), DsApiCurrentUser.getInstance().getUserId(), category.id, checked);
      });
      binding.categoryList.addView(row.getRoot());
    }
  }

  @CallbackKeep
  private void onSubscribed(DsApiResponse<DsApiSuccess> response) {
    if (!ApiResponses.isSuccess(response)) {
      // the switches show the subscriptions as the server has them
      handleError(true, null, null, response.error);
      // Reloading rebuilds every row from the server's answer, which undoes the switch the user
      // had just flipped.
      loadCategories();
    }
  }

  @Override
  protected int getTitleResId() {
    return R.string.manage_subscription;
  }
}
