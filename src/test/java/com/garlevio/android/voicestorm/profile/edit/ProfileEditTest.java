/*
 * Drives the profile edit form through Robolectric, starting from the main screen's profile tab
 * and checking both what each screen shows and what the fake server store keeps. The helpers build
 * one path that every test follows. openForm starts the screens and waits for the rows. edit opens
 * a row's editor in place of the list. saveAndWaitFor saves and waits for the list to come back.
 * reopenForm clears the manager so the next form reads the server again. The fields profile, form
 * and formIntent are shared between helpers, and layout must run before any view holder is read.
 */
package com.garlevio.android.voicestorm.profile.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.BaseManager;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.profile.ImageCropActivity;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.profile.ProfileActivity;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.profile.ProfileRepository;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

/** The profile edit form and its editors, from the own profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
  /**
   * Kept across openForm calls, so reopenForm starts a new form from the same profile screen
   * rather than walking from the main screen again.
   */
  private ProfileActivity profile;
  /**
   * The edit form currently under test; openForm replaces it each time it runs.
   */
  private ProfileEditActivity form;
  /**
   * The intent that started the form, reused later to hand the form's result back to the profile
   * screen.
   */
  private Intent formIntent;

  /**
   * Each test starts with a fresh store, empty managers and the device defaults, so no cached
   * profile carries over from an earlier test.
   */
  @Before
  public void setUp() {
    DsApiStore.reset();
    BaseManager.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    // Stops the activities before the store is reset, so no screen still running can write to the
    // new store.
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  /** Main screen, My profile, Edit: the form with its rows loaded. */
  private RecyclerView openForm() {
    // The profile screen is built only on the first call. Its details group reaching four children
    // is the sign that the profile has loaded and the edit menu can be used.
    if (profile == null) {
      BottomNavigationActivity main = AppTestSupport.start(BottomNavigationActivity.class, null);
      shadowOf(main).clickMenuItem(R.id.menu_main_profile);
      profile = AppTestSupport.start(ProfileActivity.class, shadowOf(main).getNextStartedActivity());
      ViewGroup details = profile.findViewById(R.id.profile_details);
      AppTestSupport.waitFor(() -> details.getChildCount() == 4);
    }
    shadowOf(profile).clickMenuItem(R.id.menu_profile_view_edit);
    // the screens' started activities are recorded together: take the form's, drop the others
    for (ShadowActivity.IntentForResult next; (next = shadowOf(profile).getNextStartedActivityForResult()) != null; ) {
      // The last matching form intent wins; intents for other screens are read and dropped so they
      // do not linger for later reads.
      if (ProfileEditActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
        formIntent = next.intent;
      }
    }
    form = AppTestSupport.start(ProfileEditActivity.class, formIntent);
    RecyclerView rows = form.findViewById(R.id.items_list);
    // This profile fills ten rows. Waiting for that count ensures every row is bound before values
    // are read.
    AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10);
    layout();
    return rows;
  }

  private void layout() {
    // Runs the main looper's pending work first, so adapter changes posted there are applied
    // before measuring.
    shadowOf(Looper.getMainLooper()).idle();
    View root = form.getWindow().getDecorView();
    // The window is given an exact 480 by 800 size and laid out. A RecyclerView only creates view
    // holders during layout, so findViewHolderForAdapterPosition would return null without this
    // step.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  /**
   * Assumes the position is laid out and visible; an unbound position throws a
   * NullPointerException here.
   */
  private static View row(RecyclerView rows, int position) {
    return rows.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String value(RecyclerView rows, int position) {
    View row = row(rows, position);
    TextView value = row.findViewById(R.id.select_field_value);
    // Choice rows show their value in select_field_value and text rows in edit_field_input, so the
    // lookup falls back from the first to the second.
    return (value != null ? value : (TextView) row.findViewById(R.id.edit_field_input)).getText().toString();
  }

  /** Opens the row's editor. */
  private RecyclerView edit(RecyclerView rows, int position) {
    // Only choice rows have select_field_value; calling this on a text row fails with a
    // NullPointerException.
    row(rows, position).findViewById(R.id.select_field_value).performClick();
    // the editor's choices load as a job, behind the main screen's (the feed's) own
    AppTestSupport.settle();
    layout();
    // The editor's list lives in the same activity as the form, which is why it is found on form
    // and why the form's list is gone until the save.
    return form.findViewById(R.id.recycler_view);
  }

  private CheckBox check(RecyclerView options, int position) {
    // Laid out again because a click in the editor can rebind rows, and an old holder would show
    // an old check state.
    layout();
    return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
  }

  /** Saves in the open editor and waits for the form to show the row's new value. */
  private RecyclerView saveAndWaitFor(int position, String value) {
    // The editor's save goes through the same done button as the form. Waiting for items_list
    // proves that the editor has closed and the form is back.
    done();
    AppTestSupport.waitFor(() -> form.findViewById(R.id.items_list) != null);
    RecyclerView rows = form.findViewById(R.id.items_list);
    layout();
    assertEquals(value, value(rows, position));
    return rows;
  }

  /** The form of a new visit, its data read again from the server. */
  private RecyclerView reopenForm() {
    // Clearing the manager drops the cached profile, so the new form must load it from the store.
    // This checks what was saved, not what was cached.
    ProfileManager.getInstance().clear();
    return openForm();
  }

  private void done() {
    layout();
    View button = form.findViewById(R.id.menu_profile_done);
    // Fails at once when the form keeps its save button disabled, instead of clicking and later
    // waiting on a save that never starts.
    assertTrue(button.isEnabled());
    button.performClick();
  }

  @Test
  public void formSavesNamesAndPhoneAndTheProfileShowsThem() {
    RecyclerView rows = openForm();
    List<String> values = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      values.add(value(rows, i));
    }
    // All ten rows in order: the name and phone rows are text inputs, and the others are choice or
    // free-text rows with joined values.
    assertEquals(java.util.Arrays.asList("Alice", "Anderson", "+44 20 7946 0000", "Sales, Board", "France", "Cycling",
        "London, Dublin, Lisbon", "Tennis", "English", "I like hiking."), values);

    ((EditText) row(rows, 0).findViewById(R.id.edit_field_input)).setText("Alicia");
    ((EditText) row(rows, 1).findViewById(R.id.edit_field_input)).setText("Andersen");
    ((EditText) row(rows, 2).findViewById(R.id.edit_field_input)).setText("+44 20 7946 9999");
    done();
    // A successful save finishes the form, so the store can be read once isFinishing turns true.
    AppTestSupport.waitFor(() -> form.isFinishing());
    DsApiUser stored = DsApiStore.get().findUser(1001);
    assertEquals("Alicia", stored.firstName);
    assertEquals("Andersen", stored.lastName);
    assertEquals("+44 20 7946 9999", stored.phoneNumber.primaryNumber);

    // Hands RESULT_OK back to the profile screen as the system would. That result is what makes
    // the profile reload and show the new name and phone.
    shadowOf(profile).receiveResult(formIntent, Activity.RESULT_OK, null);
    AppTestSupport.waitFor(() -> ((TextView) profile.findViewById(R.id.profile_name)).getText().toString().equals("Alicia Andersen"));
    ViewGroup details = profile.findViewById(R.id.profile_details);
    // Child 1 of the details group holds the phone number.
    assertEquals("+44 20 7946 9999", ((TextView) details.getChildAt(1).findViewById(R.id.profile_field_description)).getText().toString());
  }

  @Test
  public void aClearedRequiredNameIsMarkedAndNotSaved() {
    RecyclerView rows = openForm();
    EditText lastName = row(rows, 1).findViewById(R.id.edit_field_input);
    // A value of only spaces counts as empty. The error shows as soon as the text changes, before
    // any save is tried.
    lastName.setText("  ");
    assertEquals(form.getString(R.string.profile_field_required), lastName.getError().toString());
    done();
    // Lets any queued work run, so a save that wrongly started would have reached the store before
    // the checks below.
    AppTestSupport.settle();
    assertFalse(form.isFinishing());
    assertEquals("Anderson", DsApiStore.get().findUser(1001).lastName);
    // corrected, it is no longer marked
    lastName.setText("Andersen");
    assertNull(lastName.getError());
  }

  @Test
  public void choiceAndFreeTextAnswersAreSavedAndComeBack() {
    // Row 7 is a single-answer question. Its editor marks the current answer, at position 1, as
    // checked.
    RecyclerView options = edit(openForm(), 7);
    assertEquals("Favourite sport", ((TextView) form.findViewById(R.id.profile_question)).getText().toString());
    assertTrue(check(options, 1).isChecked());
    check(options, 0).performClick();
    // Picking another answer unchecks the previous one, because the question takes only one
    // answer.
    assertFalse(check(options, 1).isChecked());
    RecyclerView rows = saveAndWaitFor(7, "Football");

    edit(rows, 9);
    // Row 9 is a free-text answer, edited in an EditText instead of a checkbox list.
    EditText text = form.findViewById(R.id.edit_text);
    assertEquals("I like hiking.", text.getText().toString());
    text.setText("I like sailing.");
    saveAndWaitFor(9, "I like sailing.");

    // Both answers are read back from the store through a new form, not from the form that saved
    // them.
    rows = reopenForm();
    assertEquals("Football", value(rows, 7));
    assertEquals("I like sailing.", value(rows, 9));
  }

  @Test
  public void aTargetIsPickedUnderItsPathAndComesBack() {
    // Row 4 opens the target editor. It lists targets under header rows, one header per path.
    RecyclerView targets = edit(openForm(), 4);
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < targets.getAdapter().getItemCount(); i++) {
      View row = targets.findViewHolderForAdapterPosition(i).itemView;
      TextView header = row.findViewById(R.id.header_view);
      // Header rows are marked with "# " and the selected target with " *". This turns the list
      // into one flat list of strings to compare.
      shown.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.text)).getText()
          + (check(targets, i).isChecked() ? " *" : ""));
    }
    assertEquals(java.util.Arrays.asList("# Europe / West", "France *", "Spain", "# Europe / North", "Norway", "Sweden",
        "# Americas", "Canada", "Mexico"), shown);
    // Position 7 is the first target under the third header. Picking it unchecks position 1, so
    // only one target of this definition is kept.
    check(targets, 7).performClick();
    assertFalse(check(targets, 1).isChecked());
    saveAndWaitFor(4, "Canada");
    // The store keeps the user's full target list: the new pick is saved together with the
    // selections of the other definitions.
    assertEquals(java.util.Arrays.asList(6202L, 6301L, 6109L), DsApiStore.get().userTargets.get(1001L));
    assertEquals("Canada", value(reopenForm(), 4));

    // picked again, saved and left (Back, Discard) before the server (its store held) answers: the answer reaches no closed editor
    targets = edit(form.findViewById(R.id.items_list), 4);
    check(targets, 8).performClick();
    // Holding the store's lock keeps the server from answering until Back and Discard have closed
    // the editor, so the answer is sure to arrive late.
    synchronized (DsApiStore.get()) {
      done();
      form.onBackPressed();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The late answer still reaches the manager, shown by the newly picked id 6110 in its target
    // ids.
    AppTestSupport.waitFor(() -> ProfileManager.getInstance().getTargetIds().contains(6110L));
    AppTestSupport.settle();
    // The late answer closed nothing: the form is still open.
    assertFalse(form.isFinishing());
  }

  @Test
  public void aNewTimeZoneIsSavedWithTheProfilesEmailAndComesBack() {
    RecyclerView zones = edit(openForm(), 6);
    // Zone rows show the UTC offset before the zone's name. The user's current zone is at position
    // 1.
    assertEquals("(UTC+00:00) London, Dublin, Lisbon", ((TextView) zones.findViewHolderForAdapterPosition(1).itemView
        .findViewById(R.id.text)).getText().toString());
    assertTrue(check(zones, 1).isChecked());
    check(zones, 3).performClick();
    assertFalse(check(zones, 1).isChecked());
    saveAndWaitFor(6, "Tokyo, Osaka");
    // The zone is stored on the server's user and also in the cached profile's first details
    // entry. Both must change for the profile and a new form to agree.
    assertEquals("Asia/Tokyo", DsApiStore.get().findUser(1001).timeZone);
    assertEquals("Asia/Tokyo", ContentCache.getCachedProfile(1001).details.get(0).timeZone);
    assertEquals("Tokyo, Osaka", value(reopenForm(), 6));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aPickedPictureIsResizedCroppedUploadedAndShown() throws Exception {
    openForm();
    form.findViewById(R.id.profile_image).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    BottomSheetBuilder sheet = (BottomSheetBuilder) form.getSupportFragmentManager().findFragmentByTag(BottomSheetBuilder.TAG);
    ArrayList<View> choose = new ArrayList<>();
    // The choose-image entry of the bottom sheet is found by its visible text, because the sheet
    // builds its rows at run time.
    sheet.requireView().findViewsWithText(choose, form.getString(R.string.pick_image_choose_image), View.FIND_VIEWS_WITH_TEXT);
    choose.get(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
    // Choosing an image starts the system content picker and waits for its result.
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

    // the system's picker answers with a picture of the device
    File picture = new File(form.getFilesDir(), "holiday.jpg");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      // A 1200 by 800 JPEG written to app storage is the picture the picker returns.
      Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    // The picked file is resized in the background; the crop screen starts only after that, so the
    // test waits for it.
    AppTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
    Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
    Uri resized = crop.getParcelableExtra("com.garlevio.android.voicestorm.ImageUri");
    // The resized copy of this picture keeps its 1200 pixel width.
    assertEquals(1200, BitmapFactory.decodeStream(form.getContentResolver().openInputStream(resized)).getWidth());

    ImageCropActivity cropScreen = AppTestSupport.start(ImageCropActivity.class, crop);
    // the crop screen asks for the storage permission, and the user grants it
    AppTestSupport.waitFor(() -> shadowOf(cropScreen).getLastRequestedPermission() != null);
    ShadowActivity.PermissionsRequest asked = shadowOf(cropScreen).getLastRequestedPermission();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
    // The permission is granted and the result delivered by hand, because the test environment
    // only records the request and never answers it.
    shadowOf(form.getApplication()).grantPermissions(asked.requestedPermissions);
    cropScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    // The crop area becomes visible only once the image has loaded after the grant.
    AppTestSupport.waitFor(() -> cropScreen.findViewById(R.id.crop_container).getVisibility() == View.VISIBLE);
    shadowOf(cropScreen).clickMenuItem(R.id.menu_image_crop_use);
    Intent cropped = shadowOf(cropScreen).getResultIntent();
    Uri croppedUri = cropped.getParcelableExtra("com.garlevio.android.voicestorm.ImageUri");
    Bitmap square = BitmapFactory.decodeStream(form.getContentResolver().openInputStream(croppedUri));
    // The crop that is used is square.
    assertEquals(square.getWidth(), square.getHeight());

    shadowOf(form).receiveResult(crop, Activity.RESULT_OK, cropped);
    // Saving the form uploads the cropped file, and the form finishes once the upload is done.
    done();
    AppTestSupport.waitFor(() -> form.isFinishing());
    byte[] uploaded = DsApiStore.get().profileImages.get(1001L);
    // The store received the cropped image: its width matches the square crop.
    assertEquals(square.getWidth(), BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());

    shadowOf(profile).receiveResult(formIntent, Activity.RESULT_OK, null);
    ImageView shown = profile.findViewById(R.id.profile_image);
    AppTestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
    // Right after the save, the current user's image URL points at the local cropped file.
    assertEquals(croppedUri.toString(), DsApiCurrentUser.getInstance().getImageUrl());
    // the user read again from the server has the uploaded picture
    MutableLiveData<DsApiUser> read = ProfileRepository.INSTANCE.getUserLiveData();
    AppTestSupport.waitFor(() -> read.getValue() != null && read.getValue().profilePictureImages != null);
    String url = read.getValue().profilePictureImages.get("Original").url;
    // The server's user gives the picture as a URL whose part after the first comma is Base64.
    // Decoded, it equals the uploaded bytes.
    assertArrayEquals(uploaded, Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT));
  }

  @Test
  public void aFailedLoadOfTheProfileAfterSavingOffersRetryWhichSavesAgain() {
    RecyclerView rows = openForm();
    ((EditText) row(rows, 2).findViewById(R.id.edit_field_input)).setText("+44 20 7946 1111");
    // the profile's load fails, as the profile task hands it back
    ProfileEditFragment edit = (ProfileEditFragment) form.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG);
    // Calls the fragment's profile-load callback directly with an error response, as if the load
    // had failed on the server.
    edit.createCallback("onGetProfile").invoke(form, new DsApiResponse<>(new DsApiError("Unavailable")));
    AppTestSupport.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null);
    AlertDialog dialog = (AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG)).getDialog();
    assertEquals(form.getString(R.string.profile_load_error_default), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // The positive button retries. The retry saves the edited phone again and, once it works,
    // finishes the form.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppTestSupport.waitFor(() -> form.isFinishing());
    assertEquals("+44 20 7946 1111", DsApiStore.get().findUser(1001).phoneNumber.primaryNumber);
  }

  @Test
  public void aSaveThatFailsKeepsTheFormOpenThoughTheOtherSaveSucceedsAfterIt() {
    RecyclerView rows = openForm();
    ((EditText) row(rows, 2).findViewById(R.id.edit_field_input)).setText("+44 20 7946 1111");
    done();
    // the two requests of the save answer, the profile's load failing first
    ProfileEditFragment edit = (ProfileEditFragment) form.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG);
    // The two answers are delivered by hand in a set order: the load fails first, then the save
    // succeeds.
    edit.createCallback("onGetProfile").invoke(form, new DsApiResponse<>(new DsApiError("Unavailable")));
    edit.createCallback("onSaveUser").invoke(form, new DsApiResponse<>(DsApiStore.get().findUser(1001)));
    // The earlier failure keeps the form open even though the save itself worked.
    assertFalse(form.isFinishing());
  }

  @Test
  public void aPictureThatCannotBeReadClosesTheCropScreenWithAMessage() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // gone.jpg is never written, so the crop screen cannot read the image it is given.
    Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg"));
    ImageCropActivity cropScreen = AppTestSupport.start(ImageCropActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class).putExtra("com.garlevio.android.voicestorm.ImageUri", gone));
    // The crop screen finishes without showing a crop and leaves a toast with the load error.
    AppTestSupport.waitFor(cropScreen::isFinishing);
    assertEquals(cropScreen.getString(R.string.error_load_image), ShadowToast.getTextOfLatestToast());
  }
}
