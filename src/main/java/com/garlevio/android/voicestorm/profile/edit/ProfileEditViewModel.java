/*
 * Builds and holds the list of fields on the profile edit screen and tracks whether the user
 * changed them. reload runs on a background executor. It collects the name, phone and optional
 * divisions fields, then the targets, time zone and profile questions fetched through
 * ProfileManager, into a new list, and posts that list to the main thread through the
 * EditListener. A failing request posts onError with reload as the retry and stops the build.
 * Editors opened from the list report back through updateTargetItem, updateQuestionAnswer,
 * setDivisions and setTimeZone, which refresh one item, mark the profile changed and notify the
 * listener with that item's index.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.text.InputType;

import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModel;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.DivisionsFragment;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.task.TaskRunner;
import com.garlevio.android.voicestorm.task.TaskRunnerProvider;
import com.garlevio.android.voicestorm.util.BaseField;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCommunitySettings;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileEditViewModel extends ViewModel {

    private DsApiUser user;
    private EditableField firstNameItem, lastNameItem;
    private TruncatedValueItem divisionsItem, timeZoneItem;
    private EditableField phoneItem;
    /**
     * items is what the screen shows and is replaced only inside a task posted to the main thread;
     * newItems is the list a running reload fills.
     */
    private List<BaseField> items, newItems;
    /**
     * Kept so later updates can find a target or question item by id without scanning every field.
     */
    private List<TruncatedValueItem> targetItems, questionItems;
    private Executor executor;
    private EditListener listener;
    private TaskRunner mainThreadRunner;
    private ApiConfigManager api;
    private DsApiCommunitySettings communitySettings;
    private ProfileManager profileManager;
    /**
     * loaded is set once a reload has finished every step; changed is set whenever an editor
     * result is applied through the update and set methods.
     */
    private boolean loaded, changed;

    public void reload() {
        executor.execute(() -> {
            // the items are built apart and handed to the main thread when done, so the list the
            // screen shows never changes under it
            newItems = new ArrayList<>();
            loaded = false;
            buildBaseFields();
            // The target, time zone and question steps run in order, and each needs the previous
            // one to succeed. A failure posts onError with this::reload as the retry and leaves
            // loaded false.
            DsApiResponse<List<Long>> targetsResponse = profileManager.loadTargetIds(user.id);
            if (ApiResponses.isSuccess(targetsResponse)) {
                targetItems = new ArrayList<>();
                DsApiTargetDefinitionInfo definitionInfo;
                for (long targetId : targetsResponse.result) {
                    definitionInfo = profileManager.getTargetDefinition(targetId);
                    // Only targets whose definition asks for user confirmation become fields;
                    // their value lists the loaded child target names.
                    if (definitionInfo.getUserConfirmation) {
                        TruncatedValueItem item = new TruncatedValueItem(definitionInfo.name, getChildTargetNames(definitionInfo).toArray(new String[0]));
                        item.setId(definitionInfo.id);
                        item.setFragmentClass(TargetEditFragment.class);
                        addItem(item);
                        targetItems.add(item);
                    }
                }
                // time zones
                DsApiResponse<?> timeZonesResponse = profileManager.getTimeZones(user.timeZone);
                if (ApiResponses.isSuccess(timeZonesResponse)) {
                    DsApiTimeZone timeZone = profileManager.getTimeZone();
                    timeZoneItem = new TruncatedValueItem(getString(R.string.profile_field_time_zone), timeZone.fullName);
                    timeZoneItem.setFragmentClass(TimeZoneEditFragment.class);
                    timeZoneItem.setId(2131821311L);
                    addItem(timeZoneItem);
                } else {
                    mainThreadRunner.post(() -> listener.onError(timeZonesResponse, this::reload));
                    // Returning here skips the question step, so no list is posted.
                    return;
                }
                // affiliation questions
                DsApiResponse<List<Long>> questionResponse = profileManager.getProfileQuestionIds(user.id);
                if (ApiResponses.isSuccess(questionResponse)) {
                    questionItems = new ArrayList<>();
                    DsApiProfileQuestion question;
                    for (long questionId : questionResponse.result) {
                        question = profileManager.getProfileQuestion(questionId);
                        // Questions that are not publicly visible are left off the form.
                        if (question.question.isPubliclyVisible) {
                            TruncatedValueItem item = new TruncatedValueItem(question.question.name, getAnswerValues(question));
                            // FreeText questions open the free-text editor; every other type opens
                            // the selection editor.
                            item.setFragmentClass(question.question.getQuestionType() == DsApiEnums.ProfileQuestionTypeEnum.FreeText ?
                                    FreeTextEditFragment.class : QuestionSelectionFragment.class);
                            item.setMaxLength(150);
                            item.setId(question.question.questionId);
                            addItem(item);
                            questionItems.add(item);
                        }
                    }
                    // done
                    loaded = true;
                    // Captured in a local so the posted task swaps in exactly this build's list,
                    // even if another reload replaces newItems before the task runs.
                    List<BaseField> builtItems = newItems;
                    mainThreadRunner.post(() -> {
                        items = builtItems;
                        listener.onItemsChanged(getItems());
                    });
                } else {
                    mainThreadRunner.post(() -> listener.onError(questionResponse, this::reload));
                }
            } else {
                mainThreadRunner.post(() -> listener.onError(targetsResponse, this::reload));
            }
        });
    }

    private void buildBaseFields() {
        // First name and last name are marked required; phone and divisions are not.
        firstNameItem = new EditableField(getString(R.string.profile_edit_first_name), user.firstName);
        firstNameItem.setId(2131821298L);
        firstNameItem.setRequired(true);
        addItem(firstNameItem);

        lastNameItem = new EditableField(getString(R.string.profile_edit_last_name), user.lastName);
        lastNameItem.setId(2131821299L);
        lastNameItem.setRequired(true);
        addItem(lastNameItem);

        phoneItem = new EditableField(
                getString(R.string.profile_field_phone_number),
                user.phoneNumber != null ? user.phoneNumber.primaryNumber : "");
        phoneItem.setId(2131821306L);
        phoneItem.setLimit(InputType.TYPE_CLASS_PHONE);
        addItem(phoneItem);

        // The divisions field appears only when the community enables divisions and DivisionsView
        // accepts the configured division list. A user whose divisions list is null gets an empty
        // value.
        if (communitySettings.enableDivisions && DivisionsView.isEnabled(api.getDivisions())) {
            if (user.divisions != null) {
                String[] divisionNames = new String[user.divisions.size()];
                for (int i = 0; i < user.divisions.size(); i++) {
                    divisionNames[i] = user.divisions.get(i).name;
                }
                divisionsItem = new TruncatedValueItem(getString(R.string.profile_field_divisions), divisionNames);
            } else {
                divisionsItem = new TruncatedValueItem(getString(R.string.profile_field_divisions), "");
            }
            divisionsItem.setFragmentClass(DivisionsFragment.class);
            divisionsItem.setId(2131821303L);
            addItem(divisionsItem);
        }
    }

    @Override
    protected void onCleared() {
        // The no-op listener absorbs tasks already posted to the main thread after the screen is
        // gone. shutdown lets a running reload finish but accepts no new work. The cast requires
        // createExecutor to return an ExecutorService.
        listener = new NoOpEditListener();
        ((ExecutorService) executor).shutdown();
        super.onCleared();
    }

    public static class NoOpEditListener implements EditListener {
        @Override
        public void onItemChanged(int index, BaseField field) {

        }

        @Override
        public void onItemsChanged(List<BaseField> field) {

        }

        @Override
        public void onError(DsApiResponse response, Runnable onRetry) {

        }
    }

    interface EditListener {
        void onItemChanged(int index, BaseField field);

        void onItemsChanged(List<BaseField> field);

        void onError(DsApiResponse response, Runnable onRetry);
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * The create methods are overridable factories, so a subclass can supply its own user,
     * executor, runner and managers. They run from this constructor, before any subclass fields
     * are set.
     */
    public ProfileEditViewModel() {
        user = createCurrentUser();
        api = createApi();
        executor = createExecutor();
        mainThreadRunner = createMainThreadRunner();
        communitySettings = createCommunitySettings();
        profileManager = createProfileManager();
        // Starts empty, so getItems, the validity checks and the adapter work before the first
        // reload posts.
        items = new ArrayList<>();
    }

    protected TaskRunner createMainThreadRunner() {
        return TaskRunnerProvider.get();
    }

    protected ApiConfigManager createApi() {
        return ApiConfigManager.getInstance();
    }

    protected Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected DsApiCommunitySettings createCommunitySettings() {
        return ApiConfigManager.getInstance().getCommunitySettings();
    }

    protected DsApiUser createCurrentUser() {
        return DsApiCurrentUser.getInstance().getUser();
    }

    protected ProfileManager createProfileManager() {
        return ProfileManager.getInstance();
    }

    private void addItem(BaseField item) {
        // Fills the list being built, never the one the screen shows.
        newItems.add(item);
    }

    public List<BaseField> getItems() {
        return items;
    }

    public EditableField getFirstNameItem() {
        return firstNameItem;
    }

    public EditableField getLastNameItem() {
        return lastNameItem;
    }

    public EditableField getPhoneItem() {
        return phoneItem;
    }

    public DsApiUser getUser() {
        return user;
    }

    public int indexOfItem(BaseField item) {
        // Returns -1 when the item is not in the current list.
        return items.indexOf(item);
    }

    public boolean allFieldsValid() {
        // Only EditableField items can fail this check; an empty list counts as valid.
        for (BaseField field : items) {
            if (field instanceof EditableField) {
                EditableField item = (EditableField) field;
                if (item.isMissingRequired()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasModifiedFields() {
        for (BaseField field : items) {
            if (field instanceof EditableField && ((EditableField) field).isModified()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasModifiedBasicFields() {
        // The null checks cover the time before the first reload has built these fields.
        return (firstNameItem != null && firstNameItem.isModified())
                || (lastNameItem != null && lastNameItem.isModified())
                || (phoneItem != null && phoneItem.isModified());
    }

    public boolean hasProfileChanges() {
        // Among the editable fields, only the phone counts here; name edits show up in
        // hasModifiedBasicFields instead.
        return changed || (phoneItem != null && phoneItem.isModified());
    }

    public String getFieldError(EditableField field) {
        // A field gets the required message only when it is marked required and its value is null
        // or isMissingRequired reports it; otherwise null means no error.
        if ((field.getValue() == null || field.isMissingRequired()) && field.getRequired()) {
            return getString(R.string.profile_field_required);
        } else {
            return null;
        }
    }

    protected String getString(@StringRes int stringId) {
        return VoiceStormApp.getInstance().getString(stringId);
    }

    public void updateTargetItem(long targetId) {
        for (BaseField targetItem : targetItems) {
            // The first item with a matching id is refreshed from ProfileManager's current
            // definition, and the search stops.
            if (targetItem.getId() == targetId) {
                changed = true;
                ArrayList<String> displayValues = getChildTargetNames(profileManager.getTargetDefinition(targetId));
                targetItem.setValues(displayValues);
                listener.onItemChanged(indexOfItem(targetItem), targetItem);
                break;
            }
        }
    }

    public void updateQuestionAnswer(long questionId) {
        for (BaseField questionItem : questionItems) {
            if (questionItem.getId() == questionId) {
                changed = true;
                DsApiProfileQuestion question = profileManager.getProfileQuestion(questionId);
                String[] answers = getAnswerValues(question);
                questionItem.setValues(Arrays.asList(answers));
                listener.onItemChanged(indexOfItem(questionItem), questionItem);
                break;
            }
        }
    }

    private String[] getAnswerValues(DsApiProfileQuestion question) {
        switch (question.question.getQuestionType()) {
            case SingleAnswer:
            case MultipleAnswer:
                // The array is sized by the number of chosen ids and filled in the order of
                // question.answers. For example, answers 10 Red, 20 Blue and 30 Green with chosen
                // ids {30, 10} give [Red, Green].
                Set<Long> answerIds = profileManager.getAnswerIds(question.question.questionId);
                String[] displayValues = new String[answerIds.size()];
                int i = 0;
                for (DsApiUserProfileQuestionAnswer availableAnswer : question.answers) {
                    if (answerIds.contains(availableAnswer.answerId)) {
                        displayValues[i++] = availableAnswer.answer;
                    }
                }
                return displayValues;
            case FreeText:
                // Free-text questions show their saved text as a single value.
                return new String[]{profileManager.getFreeText(question.question.questionId)};
            default:
                // Other question types show no value.
                return new String[]{};
        }
    }

    /**
     * Requires divisionsItem, which reload creates only when divisions are enabled.
     */
    public void setDivisions(List<DsApiDivision> divisions) {
        changed = true;
        List<String> displayValues = new ArrayList<>();
        DisplayUtils.forEach(divisions, division -> displayValues.add(division.name));
        divisionsItem.setValues(displayValues);
        listener.onItemChanged(indexOfItem(divisionsItem), divisionsItem);
    }

    private ArrayList<String> getChildTargetNames(DsApiTargetDefinitionInfo definitionInfo) {
        ArrayList<String> result = new ArrayList<>();
        collectTargetNames(definitionInfo.childTargets, result);
        return result;
    }

    /**
     * Walks the target tree depth first. It adds a target's name only when ProfileManager has that
     * target loaded, but it always descends into the target's children. For A (loaded) with child
     * B (not loaded) with child C (loaded), the result is [A, C].
     */
    private ArrayList<String> collectTargetNames(List<DsApiTargetInfo> childTargets, ArrayList<String> result) {
        if (childTargets == null) {
            return result;
        }
        DsApiTargetInfo target;
        for (int i = 0; i < childTargets.size(); i++) {
            target = childTargets.get(i);
            if (profileManager.isTargetLoaded(target.id)) {
                result.add(target.name);
            }
            collectTargetNames(target.childTargets, result);
        }
        return result;
    }

    public void setTimeZone(DsApiTimeZone tz) {
        changed = true;
        // The time zone field always shows exactly one value, the zone's full name.
        timeZoneItem.setValues(Collections.singletonList(tz.fullName));
        listener.onItemChanged(indexOfItem(timeZoneItem), timeZoneItem);
    }
}
