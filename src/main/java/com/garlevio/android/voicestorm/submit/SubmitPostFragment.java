/*
 * Submits a new post with two calls through SubscriptionsTaskFragment. First it loads the
 * categories the user may submit to and fills the spinner; then Submit sends the title, the text
 * and the chosen category's id. Both results come back through createCallback by method name,
 * which is why the callbacks carry @CallbackKeep. On success the activity closes; on failure the
 * error shows and the form keeps its input.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.ShareActions.FragmentSubmitPostBinding;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionsTaskFragment;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of the user's own: a title, a text and one of the categories the user may submit to.
 * Submit sends it; once it is in, the feed reloads its categories and posts when it shows again.
 */
public class SubmitPostFragment extends BaseStatusFragment {
  public static final String FRAGMENT_TAG = SubmitPostFragment.class.getName() + ".FRAGMENT_TAG";

  private FragmentSubmitPostBinding binding;
  /**
   * Holds the loaded categories in the spinner's order, so a spinner position indexes this list
   * directly. Empty until a load succeeds.
   */
  private List<DsApiCategory> categories = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    binding = FragmentSubmitPostBinding.inflate(inflater, container, false);
    setContentView(binding.getRoot());
    // Pull-to-refresh is off; a failed category load retries through the error handler instead.
    swipeRefreshLayout.setEnabled(false);
    binding.submitButton.setOnClickListener(v -> submit());
    loadCategories();
    return getContentView();
  }

  @CallbackKeep
  private void loadCategories() {
    showMessage(getString(R.string.progress_bar_loading), true);
    // Also runs as the retry callback that onSubmitCategories gives to handleError, which is why
    // it is kept by name.
    SubscriptionsTaskFragment.getInstance(getFragmentManager()).loadSubmitCategories(createCallback("onSubmitCategories"));
  }

  @CallbackKeep
  private void onSubmitCategories(DsApiResponse<DsApiCategories> response) {
    if (!ApiResponses.isSuccess(response)) {
      // The retry reruns loadCategories, which shows the loading message again before asking once
      // more.
      handleError(true, null, createCallback("loadCategories"), response.error);
      return;
    }
    categories = response.result.categories;
    // Names are added in list order, keeping spinner positions aligned with categories.
    List<String> names = new ArrayList<>();
    for (DsApiCategory category : categories) {
      names.add(category.name);
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    binding.category.setAdapter(adapter);
    // With categories the message clears and the form shows; with none, the no-categories text
    // stays up.
    showMessage(categories.isEmpty() ? getString(R.string.submit_post_no_categories) : null, false);
  }

  private void submit() {
    // The spinner position serves as the list index: picking the second name submits
    // categories.get(1).id.
    long categoryId = categories.get(binding.category.getSelectedItemPosition()).id;
    // The progress state covers the form until onPostSubmitted clears it, whatever the outcome.
    showMessage(null, true);
    SubscriptionsTaskFragment.getInstance(getFragmentManager()).submitPost(createCallback("onPostSubmitted"),
        binding.title.getText().toString(), binding.text.getText().toString(), categoryId);
  }

  @CallbackKeep
  private void onPostSubmitted(DsApiResponse<DsApiPost> response) {
    showMessage(null, false);
    if (ApiResponses.isSuccess(response)) {
      ContentCache.setCategoriesStale(true);
      getActivity().finish();
    } else {
      // The activity stays open with the typed title and text, so the user can submit again.
      handleError(true, getString(R.string.submit_post_error_default), null, response.error);
    }
  }
}
