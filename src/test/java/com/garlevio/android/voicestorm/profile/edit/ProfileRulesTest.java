/*
 * Checks, without any screens, the rules the profile editors rely on: when a field counts as
 * missing, how single- and multiple-answer questions and target selections accept changes, and how
 * the user's time zone is matched. Each test loads its data from the fake store into the
 * ProfileManager singleton. It then builds the editor's view model with a no-op view or listener,
 * so the model's methods can be called directly.
 */
package com.garlevio.android.voicestorm.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.BaseManager;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the profile editors rest on: required fields, answers, target selections, time-zone matching. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
  private ProfileManager profile;

  /**
   * The store and all managers are reset, so the manager holds nothing from an earlier test.
   */
  @Before
  public void setUp() {
    DsApiStore.reset();
    BaseManager.clearAll();
    profile = ProfileManager.getInstance();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  @Test
  public void aRequiredFieldIsMissingWhenBlankAndAnOptionalOneNever() {
    // Built with a label and a starting value. Being required only matters once the value turns
    // blank.
    EditableField name = new EditableField("First name", "Alice");
    name.setRequired(true);
    assertFalse(name.isMissingRequired());
    name.setValue("  ");
    // Whitespace alone counts as blank. The field is also modified, because its value differs from
    // the starting one.
    assertTrue(name.isMissingRequired());
    assertTrue(name.isModified());
    // An optional field is never missing, even when it starts empty.
    assertFalse(new EditableField("Phone number", "").isMissingRequired());
  }

  @Test
  public void aSingleAnswerReplacesTheChosenOneAndARequiredLastAnswerStays() {
    // Reads user 1001's questions into the manager first; the view models below load their answers
    // from it.
    profile.getProfileQuestionIds(1001);
    MultiSelectViewModel single = new MultiSelectViewModel();
    single.setView(new ProfileQuestionViewModel.NoOpQuestionView());
    single.loadQuestion(501);
    assertTrue(single.isSelected(5012));
    single.select(5011);
    assertFalse(single.isSelected(5012));
    // Deselecting the only answer of a single-answer question returns false and keeps it selected.
    assertFalse(single.deselect(5011));
    assertTrue(single.isSelected(5011) && single.isValid() && single.hasChanges());

    MultiSelectViewModel multiple = new MultiSelectViewModel();
    multiple.setView(new ProfileQuestionViewModel.NoOpQuestionView());
    multiple.loadQuestion(502);
    multiple.select(5022);
    assertTrue(multiple.isSelected(5021) && multiple.isSelected(5022));
    // A multiple-answer question that is not required lets every answer be removed and stays
    // valid.
    assertTrue(multiple.deselect(5021) && multiple.deselect(5022));
    assertTrue(multiple.isValid());
  }

  @Test
  public void targetSelectionsFollowTheirDefinitionsRules() {
    profile.loadTargetIds(1001);
    TargetEditViewModel targets = new TargetEditViewModel();
    targets.setListener(new TargetEditViewModel.NoOpListener());
    targets.loadTarget(601); // one target, required
    assertTrue(targets.isSelected(6103) && targets.isValid());
    // In a required single-target definition the last target cannot be removed, but selecting
    // another target replaces it.
    assertFalse(targets.deselect(6103));
    targets.select(6109);
    assertFalse(targets.isSelected(6103));
    assertTrue(targets.hasChanges());

    // The same view model is reused for a second definition; loadTarget replaces the state of the
    // first one.
    targets.loadTarget(602); // any number, none required
    targets.select(6201);
    assertTrue(targets.isSelected(6201) && targets.isSelected(6202));
    assertTrue(targets.deselect(6201) && targets.deselect(6202));
    assertTrue(targets.isValid());
  }

  @Test
  public void theUsersTimeZoneIsTheOneOfTheSameIdAndAnUnknownIdKeepsTheSelection() {
    // Loading the list with a zone id selects the zone with that id, here with the display name
    // shown.
    assertEquals(4, profile.getTimeZones("Europe/Paris").result.timeZones.size());
    assertEquals("Paris, Madrid, Brussels", profile.getTimeZone().fullName);
    DsApiTimeZone paris = new DsApiTimeZone();
    paris.id = "Europe/Paris";
    assertTrue(profile.isTimeZoneSelected(paris));
    profile.getTimeZones("Mars/Olympus");
    // An id the list does not contain leaves the earlier selection in place.
    assertEquals("Europe/Paris", profile.getTimeZone().id);
  }

  @Test
  public void aTimeZoneListTheServerCannotGiveIsAFailure() {
    // A null zone list in the store makes the response count as a failure.
    DsApiStore.get().timeZones = null;
    assertFalse(ApiResponses.isSuccess(profile.getTimeZones("Europe/Paris")));
  }
}
