/*
 * Edits the current user's profile. Fields come from an activity-scoped ProfileEditViewModel and
 * are listed through EditItemsAdapter. A photo is picked or taken, checked against a 5242880-byte
 * limit, resized, then cropped in another activity, whose result sets imageUri. Saving starts up
 * to three requests through ProfileTaskFragment and counts them in pendingRequests; each success
 * callback decrements the count, and the one that reaches zero calls finishEditing to set the
 * activity result and close. The strings given to createCallback match the names of the
 * @CallbackKeep methods below.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.databinding.ProfileEditBinding;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.LineDividerItemDecoration;
import com.garlevio.android.voicestorm.DivisionsFragment;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.EditableFragment;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ImageResizeController;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.profile.ProfileRepository;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.util.BaseField;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.FileUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.auth.DsApiAccess;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.List;

/**
 * Edit user profile for submission
 */

public class ProfileEditFragment extends EditableFragment implements MessageDialogFragment.ConfirmDialogListener, EditItemsAdapter.ItemActionListener, ProfileEditViewModel.EditListener {
  /**
   * ProfileEditActivity uses this tag when it adds the fragment.
   */
  public static final String FRAGMENT_TAG = ProfileEditFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * Key for the image URI in the saved instance state, in the resize-dialog extras and in the crop
   * screen's result intent.
   */
  private static final String SAVED_IMAGE_URI = "com.garlevio.android.voicestorm.ImageUri";

  private ProfileEditViewModel viewModel;
  private EditItemsAdapter adapter;
  private ProfileEditBinding binding;
  /**
   * Stays null until the crop screen returns a result; when it is non-null, saveChanges uploads it
   * and onSaveInstanceState keeps it.
   */
  private Uri imageUri;
  /**
   * Number of save requests still running; finishEditing runs when a success brings it back to
   * zero.
   */
  private int pendingRequests;
  /**
   * Decides whether finishEditing returns RESULT_OK or RESULT_CANCELED; set by an item edit or by
   * a save that sent requests.
   */
  private boolean changed;
  @Nullable
  Runnable pendingAction;
  long progressStartTime = 0;

  /**
   * With creating true it shows the dialog and records the start time; with false it dismisses the
   * dialog, and the message is ignored.
   */
  private void showProgress(String message, boolean creating) {
    if (creating) {
      progressStartTime = System.currentTimeMillis();
      MessageDialogFragment.showProgress(getBaseActivity(), message, false);
    } else {
      // keep the progress dialog visible for a minimum time to avoid flicker
      if (System.currentTimeMillis() - progressStartTime < 500) {
        binding.getRoot().postDelayed(() -> MessageDialogFragment.dismissProgress(getFragmentManager()), 500);
      } else {
        MessageDialogFragment.dismissProgress(getFragmentManager());
      }
    }
  }

  private void setSaveEnabled(boolean enabled) {
    // Only the profile image tap is toggled; saveChanges turns it off while requests run, and
    // finishEditing and handleError turn it back on.
    binding.profileImage.setClickable(enabled);
  }

  @CallbackKeep
  private void onGetProfile(DsApiResponse<DsApiProfile> response) {
    if (ApiResponses.isSuccess(response)) {
      // a failed request stays counted, so the others' successes do not finish editing
      pendingRequests--;
      DsApiProfile profile = response.result;
      // Caches the reloaded profile under its user id before the count is checked.
      ContentCache.cacheProfile(profile.userId, profile);
      if (pendingRequests == 0) {
        finishEditing();
      }
    } else {
      // The callback passed for this error is named saveChanges.
      handleError(true, getString(R.string.profile_load_error_default), createCallback("saveChanges"), response.error);
    }
  }

  @CallbackKeep
  private void onPickImage(int resultCode, final Uri uri) {
    if (resultCode == Activity.RESULT_OK) {
      if (uri != null) {
        // 5242880 bytes is 5 MiB; a larger file first asks, through a dialog, whether to resize
        // it, and the dialog result arrives in onDialogButtonPressed.
        if (5242880L < FileUtils.getFileSize(getContext(), uri)) {
          MessageDialogFragment dlg = MessageDialogFragment.newInstance(null, getString(R.string.profile_image_size_exceeded_error), null);
          dlg.setPositiveButtonText(getString(R.string.image_resize));
          dlg.setNegativeButtonText(getString(R.string.cancel));
          BundleBuilder bb = BundleBuilder.create();
          bb.put(SAVED_IMAGE_URI, uri);
          dlg.setExtras(bb.build());
          dlg.setConfirmListener(this, this);
          dlg.show(getFragmentManager(), MessageDialogFragment.TAG);
        } else {
          // Posting defers the resize until the view's message queue runs, after the picker's
          // result callback has returned.
          binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
              ImageResizeController resizeController = ImageResizeController.getInstance(getFragmentManager());
              resizeController.resizeImage(uri, 5242880, createCallback("onResizeImage"));
            }
          });
        }
      } else {
        // A successful result with no URI counts as a failed load; a cancelled pick does nothing.
        MessageDialogFragment.show(getActivity(), ErrorMessages.getMessage(getContext(), R.string.error_load_image), true);
      }
    }
  }

  @CallbackKeep
  private void onPickImageBranch(int branchId) {
    ImageResizeController resizeController = ImageResizeController.getInstance(getFragmentManager());
    FragmentCallback callback = createCallback("onPickImage");
    // The branch ids match those that onImageClick adds to the bottom sheet: 4 picks from the
    // gallery and 5 takes a photo.
    switch (branchId) {
      case 4:
        // CHOOSE IMAGE
        resizeController.pickImage(callback);
        break;
      case 5:
        // TAKE PHOTO
        resizeController.takePhoto(true, callback);
        break;
      case 6:
      case 7:
        break;
      default:
        Log.e(FRAGMENT_TAG, "onPickImageBranch: unknown branch ID: " + branchId);
        break;
    }
  }

  @CallbackKeep
  private void onSaveImage(String name, Bitmap bitmap, DsApiResponse<DsApiSuccess> response) {
    if (ApiResponses.isSuccess(response)) {
      pendingRequests--;
      DsApiCurrentUser user = DsApiCurrentUser.getInstance();
      // imageUri is non-null here because saveChanges starts the upload only when it is set.
      user.setImageUrl(imageUri.toString());
      if (pendingRequests == 0) {
        finishEditing();
      }
    } else {
      handleError(true, null, null, response.error);
    }
  }

  @CallbackKeep
  private void onSaveUser(DsApiResponse<DsApiUser> response) {
    if (ApiResponses.isSuccess(response)) {
      pendingRequests--;
      // Cache updated current user info
      DsApiUser user = response.result;
      DsApiCurrentUser currentUser = DsApiAccess.from(getContext()).getCurrentUser();
      // Replaces the cached current user with the user the server returned, so the new name and
      // phone show up elsewhere.
      currentUser.setUser(user);
      if (pendingRequests == 0) {
        finishEditing();
      }
    } else {
      handleError(true, null, null, response.error);
    }
  }

  @Override
  public boolean confirmExit() {
    // When the base class handles the exit, nothing more happens here.
    if (super.confirmExit()) {
      return true;
    }
    // If any field is invalid, saveChanges returns without finishing, so the screen stays open.
    // Either way the back press counts as handled.
    if (viewModel.hasProfileChanges()) {
      saveChanges();
    } else {
      finishEditing();
    }
    return true;
  }

  @Override
  public void onDiscardChanges() {
    finishEditing();
  }

  @Override
  public void onSaveChanges() {
    saveChanges();
  }

  @Override
  public boolean hasUnsavedChanges() {
    // This checks all modified fields, while confirmExit and saveChanges use the narrower profile
    // and basic-field checks.
    return viewModel.hasModifiedFields();
  }

  public void finishEditing() {
    setSaveEnabled(true);
    showProgress(null, false);
    // RESULT_OK tells the caller to refresh; RESULT_CANCELED means nothing was edited or sent.
    getBaseActivity().setResult(changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    getBaseActivity().finish();
    getBaseActivity().hideKeyboard(null);
  }

  public void saveChanges() {
    // Invalid fields stop the save with no requests sent and no progress shown.
    if (!viewModel.allFieldsValid()) {
      return;
    }
    getBaseActivity().hideKeyboard(null);
    // The count restarts at zero on each save. For example, a new image plus an edited first name
    // makes it 2, and the second success callback finishes editing.
    pendingRequests = 0;
    if (imageUri != null) {
      pendingRequests++;
      DsApiCurrentUser currentUser = DsApiAccess.from(getContext()).getCurrentUser();
      FragmentCallback callback = createCallback("onSaveImage").withArgs(currentUser.getImageUrl());
      ProfileTaskFragment.attach(getFragmentManager()).uploadProfileImage(getContext(), imageUri, callback);
    }
    if (viewModel.hasModifiedBasicFields()) {
      pendingRequests++;
      // One request sends the first name, last name and phone together.
      ProfileTaskFragment.attach(getFragmentManager()).updateName(viewModel.getFirstNameItem().getValue(), viewModel.getLastNameItem().getValue(), viewModel.getPhoneItem().getValue(), createCallback("onSaveUser"));
    }
    if (viewModel.hasProfileChanges()) {
      pendingRequests++;
      ProfileTaskFragment.attach(getFragmentManager()).loadProfile(viewModel.getUser().id, createCallback("onGetProfile"));
      // Besides the callback request, the shared repository is also told to reload the same
      // profile.
      ProfileRepository.INSTANCE.loadProfile(viewModel.getUser().id);
    }

    // With nothing to send, the screen closes at once and the result depends only on earlier item
    // edits.
    if (pendingRequests > 0) {
      changed = true;
      setSaveEnabled(false);
      showProgress(getString(R.string.progress_bar_saving), true);
    } else {
      finishEditing();
    }
  }

  @Override
  public void onItemsChanged(List<BaseField> items) {
    // Dismisses the loading dialog that onCreateView shows while the view model has not loaded
    // yet.
    showProgress(null, false);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // The same request code that onResizeImage uses to start the crop screen; the cropped URI
        // becomes the new preview and the next upload.
        case 1111:
          imageUri = data.getParcelableExtra(SAVED_IMAGE_URI);
          binding.setImageUrl(imageUri.toString());
          break;
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // The view model is scoped to the hosting activity rather than to this fragment, and reload is
    // called on every onCreate.
    viewModel = ViewModelProviders.of(getBaseActivity()).get(ProfileEditViewModel.class);
    viewModel.reload();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    getBaseActivity().setTitle(null);
    getBaseActivity().hideKeyboard(null);
    // Sets the cross icon again each time the options menu is built.
    getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = ProfileEditBinding.inflate(inflater, container, false);
    binding.setHandler(this);
    String url = DsApiAccess.from(getContext()).getCurrentUser().getImageUrl();
    // A URI restored from the saved state takes precedence over the account's stored image URL, so
    // a cropped but unsaved image survives recreation.
    if (savedInstanceState != null) {
      imageUri = savedInstanceState.getParcelable(SAVED_IMAGE_URI);
      if (imageUri != null) {
        url = imageUri.toString();
      }
    }
    if (!TextUtils.isEmpty(url)) {
      binding.setImageUrl(url);
    }
    // A server-side setting decides whether the image can be tapped and whether the edit icon
    // shows.
    if (ApiConfigManager.getInstance().getSettings().enableEditProfileImage) {
      binding.profileImage.setEnabled(true);
      binding.editImageIcon.setVisibility(View.VISIBLE);
    } else {
      binding.profileImage.setEnabled(false);
      binding.editImageIcon.setVisibility(View.GONE);
    }

    adapter = new EditItemsAdapter(viewModel);
    binding.itemsList.setAdapter(adapter);
    binding.itemsList.setNestedScrollingEnabled(false);
    binding.itemsList.addItemDecoration(new LineDividerItemDecoration(DisplayUtils.dpToPx(getContext(), 1.0F), ContextCompat.getColor(getBaseActivity(), R.color.divider)));
    adapter.setActionListener(this);
    // The listener is registered before the progress check, so the onItemsChanged call that
    // dismisses the progress dialog reaches this fragment.
    viewModel.setListener(this);
    if (!viewModel.isLoaded()) {
      showProgress(getString(R.string.progress_bar_loading), true);
    }
    return binding.getRoot();
  }

  @CallbackKeep
  @Override
  public void onDialogButtonPressed(Bundle result) {
    switch (result.getInt(MessageDialogFragment.ARG_BUTTON)) {
      // Cancelling the oversize dialog drops the picked image.
      case DialogInterface.BUTTON_NEGATIVE:
        break;
      case DialogInterface.BUTTON_POSITIVE:
        ImageResizeController resizeController = ImageResizeController.getInstance(getFragmentManager());
        // This literal is the same key as SAVED_IMAGE_URI, under which onPickImage stored the URI
        // in the dialog extras.
        Uri uri = result.getParcelable("com.garlevio.android.voicestorm.ImageUri");
        resizeController.resizeImage(uri, 5242880, createCallback("onResizeImage"));
        break;
    }
  }

  @CallbackKeep
  public void onImageClick(View view) {
    // The ids 4 and 5 go back to onPickImageBranch through the callback.
    BottomSheetBuilder.Builder asb = BottomSheetBuilder.builder();
    asb.addItem(R.string.pick_image_choose_image, 4);
    asb.addItem(R.string.pick_image_take_photo, 5);
    asb.setCallback(createCallback("onPickImageBranch"));
    asb.show(getFragmentManager());
  }

  @CallbackKeep
  public void onResizeImage(Uri uri) {
    BundleBuilder bb = BundleBuilder.create();
    bb.put(SAVED_IMAGE_URI, uri);
    // Opens the crop screen with the resized URI; its result comes back through onActivityResult
    // with code 1111.
    Intent i = ActivityNavigator.createIntent(getActivity(), ActivityNavigator.ActivityDestination.ImageCrop, bb.build(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityForResult(i, 1111);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (imageUri != null) {
      outState.putParcelable(SAVED_IMAGE_URI, imageUri);
    }
  }

  @Override
  public String validateItem(EditableField field, int position) {
    // Delegates to the view model; its return value is the error text for the field.
    return viewModel.getFieldError(field);
  }

  @Override
  public void onItemClicked(TruncatedValueItem truncatedValueItem, int position) {
    // Items with no target fragment class, or clicks made while the fragment is detached, are
    // ignored.
    if (truncatedValueItem.getFragmentClass() == null || getFragmentManager() == null) {
      return;
    }
    try {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
      // Known editor classes get the item id through their factory methods and a named back stack
      // entry, so back returns to this list.
      if (truncatedValueItem.getFragmentClass() == TargetEditFragment.class) {
        transaction.replace(R.id.container, TargetEditFragment.newInstance(truncatedValueItem.getId()));
        transaction.addToBackStack(TargetEditFragment.TAG);
      } else if (truncatedValueItem.getFragmentClass() == DivisionsFragment.class) {
        transaction.replace(R.id.container, new DivisionsFragment());
        transaction.addToBackStack(DivisionsFragment.DIVISIONS_FRAGMENT_TAG);
      } else if (truncatedValueItem.getFragmentClass() == QuestionSelectionFragment.class) {
        transaction.replace(R.id.container, QuestionSelectionFragment.newInstance(truncatedValueItem.getId()));
        transaction.addToBackStack(QuestionSelectionFragment.TAG);
      } else if (truncatedValueItem.getFragmentClass() == FreeTextEditFragment.class) {
        transaction.replace(R.id.container, FreeTextEditFragment.newInstance(truncatedValueItem.getId()));
        transaction.addToBackStack(FreeTextEditFragment.QUESTION_SELECTION_CLASS_NAME);
      } else {
        // Any other class is created through its no-argument constructor. If instantiation or the
        // commit throws, the stack trace is printed and no navigation happens.
        transaction.replace(R.id.container, (Fragment) truncatedValueItem.getFragmentClass().newInstance());
        transaction.addToBackStack(null);
      }

      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean handleError(boolean sessionRelated, String overrideMessage, Callback callback, DsApiError... errors) {
    // Re-enables the image and dismisses the progress dialog before the base class shows the
    // error, so a failed save leaves the screen usable.
    setSaveEnabled(true);
    showProgress(null, false);

    return super.handleError(sessionRelated, overrideMessage, callback, errors);
  }

  @Override
  public void onItemChanged(int position, BaseField item) {
    // Marks the edit as changed, so closing returns RESULT_OK even if no request is sent.
    changed = true;
    adapter.notifyItemChanged(position);
  }

  @Override
  public void onError(DsApiResponse response, Runnable action) {
    pendingAction = action;
    // The retry callback calls handleActivityResult with RESULT_OK, which runs the stored action.
    // If the base class does not handle the error, a generic message is built from an empty error
    // array.
    if (!handleError(false, null, createCallback("handleActivityResult").withArgs(Activity.RESULT_OK, null), response.error)) {
      MessageDialogFragment.show(getBaseActivity(), ErrorMessages.getMessage(getBaseActivity(), null, new DsApiError[]{}), false);
    }
  }

  @CallbackKeep
  protected boolean handleActivityResult(int result, Intent data) {
    // Runs the stored action only when the result is RESULT_OK and an action was stored; otherwise
    // it returns false.
    if (result == Activity.RESULT_OK && pendingAction != null) {
      pendingAction.run();
      return true;
    }
    return false;
  }

}
