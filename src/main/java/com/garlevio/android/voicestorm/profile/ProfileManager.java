/*
 * Loads the profile questions and the user's answers, the target definitions and the user's
 * targets, and the time-zone list from the profile API, keeping each in a cache made by Factory.
 * Each cache starts flagged as loading. The refresh methods call the service only while that flag
 * is set and clear it only after every request in the refresh has succeeded, so a failed refresh
 * is tried again on the next call. Update methods post changes and, on success, write the server's
 * reply or the new values back into the caches. Methods marked WorkerThread make blocking service
 * calls and belong off the main thread.
 */
package com.garlevio.android.voicestorm.profile;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.garlevio.android.voicestorm.BaseManager;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.profile.edit.TimeZoneState;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.ProfileApi;
import com.garlevio.dsapi.v1.ProfileApiImpl;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiIUserDetails;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Reads and holds onto the data used to fill out the user profile: the profile
 * questions and the user's answers, the targets and the time zones. A single
 * shared instance is kept until it is reset.
 */
@SuppressWarnings("WeakerAccess")
public class ProfileManager extends BaseManager {

    /**
     * Created lazily by getInstance and dropped by clear, after which the next getInstance builds
     * a fresh manager with new caches.
     */
    private static ProfileManager instance = null;

    private ProfileApi service;

    private ProfileDataCache profileData;
    private TargetCache targetsData;
    private TimeZoneState timeZoneData;

    private ProfileManager(Factory factory) {
        configure(factory);
    }

    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager(new Factory());
        }
        return instance;
    }

    /**
     * Replaces the service and every cache with new ones from the factory and flags each cache as
     * loading, so the next read fetches again.
     */
    public void configure(Factory factory) {
        profileData = factory.createProfileData();
        profileData.setLoading(true);

        targetsData = factory.createTargetsData();
        targetsData.setLoading(true);

        timeZoneData = factory.createTimeZoneData();
        timeZoneData.setLoading(true);

        service = factory.createProfileApi();
    }

    @WorkerThread
    public DsApiResponse<List<Long>> getProfileQuestionIds(long userId) {
        // isLoading() reports whether any part is still flagged loading, so the service is only
        // asked while that flag is set. After a successful refresh the cached ids are returned as
        // they are.
        if (profileData.isLoading()) {
            DsApiResponse<ProfileDataCache> collection = refreshProfileQuestions(userId);
            if (!isSuccess(collection)) {
                return new DsApiResponse<>(collection.error, collection.exception);
            }
        }
        return new DsApiResponse<>(profileData.getQuestionIds());
    }

    public DsApiTargetDefinitionInfo getTargetDefinition(long definitionId) {
        return targetsData.getTargetDefinition(definitionId);
    }

    @WorkerThread
    public DsApiResponse<List<Long>> loadTargetIds(long userId) {

        // Same pattern as the questions: refresh only while targetsData.isLoading() holds; otherwise
        // return the ids already held.
        if (targetsData.isLoading()) {
            DsApiResponse<TargetCache> collection = refreshTargets(userId);
            if (!isSuccess(collection)) {
                return new DsApiResponse<>(collection.error, collection.exception);
            }
        }
        return new DsApiResponse<>(targetsData.getRecentIds());
    }

    /**
     * Falls back to an empty set when the question has no stored answers of either kind.
     */
    @NonNull
    public Set<Long> getAnswerIds(final long questionId) {
        if (profileData.hasAnswers(questionId)) {
            return profileData.getAnswerIds(questionId);
        } else {
            return Collections.emptySet();
        }
    }

    @NonNull
    public String getFreeText(final long questionId) {
        if (profileData.hasAnswers(questionId)) {
            return profileData.getFreeText(questionId);
        } else {
            return "";
        }
    }

    /**
     * Keeps, in member order, the ids whose cached target info has the given definition id; each
     * member id needs target info in the cache, since the result is read without a check.
     */
    public List<Long> getTargetIdsForDefinition(long definitionId) {
        List<Long> targetIds = new ArrayList<>();
        for (Long targetId : getTargetIds()) {
            if (targetsData.findTargetInfo(targetId).definitionId == definitionId) {
                targetIds.add(targetId);
            }
        }
        return targetIds;
    }

    public boolean isTargetLoaded(final long targetId) {
        return targetsData.containsMemberId(targetId);
    }

    @WorkerThread
    public DsApiResponse<ProfileDataCache> refreshProfileQuestions(long userId) {
        if (!profileData.isLoading()) {
            return new DsApiResponse<>(profileData);
        }

        profileData.clearData();

        DsApiResponse<DsApiProfileQuestions> collection = service.getProfileQuestions();
        if (!isSuccess(collection)) {
            return new DsApiResponse<>(collection.error, collection.exception);
        }

        for (DsApiProfileQuestion question : collection.result.profileQuestions) {
            profileData.putQuestion(question);
        }

        // The answers for the given user are requested only after the question list has loaded and
        // been stored.
        DsApiResponse<DsApiUserProfileQuestions> answers = service.getUserProfileQuestions(userId);
        if (!isSuccess(answers)) {
            return new DsApiResponse<>(answers.error, answers.exception);
        }
        profileData.setAnswers(answers.result.profileQuestions);
        // Reached only when both requests succeed; any earlier failure returns before this line,
        // so this method never clears the flag after a failed refresh.
        profileData.setLoading(false);
        return new DsApiResponse<>(profileData);
    }

    /**
     * Compares ids through DisplayUtils.areEqual against the currently selected zone.
     */
    public boolean isTimeZoneSelected(DsApiTimeZone zone) {
        return DisplayUtils.areEqual(zone.id, timeZoneData.getZone().id);
    }

    @WorkerThread
    public DsApiResponse<TargetCache> refreshTargets(final long userId) {

        // Returns the held targets without a request when targetsData.isLoading() is false.
        if (!targetsData.isLoading()) {
            return new DsApiResponse<>(targetsData);
        }

        targetsData.clear();

        DsApiResponse<DsApiTargetDefinitionsInfo> targetCollection = service.getTargetDefinitions(null);
        if (!isSuccess(targetCollection)) {
            return new DsApiResponse<>(targetCollection.error, targetCollection.exception);
        }

        for (DsApiTargetDefinitionInfo definition : targetCollection.result.definitions) {
            targetsData.addTargetDefinition(definition);
        }

        DsApiResponse<DsApiTargetsInfo> targetIdCollection = service.getTargets(userId);
        if (!isSuccess(targetIdCollection)) {
            return new DsApiResponse<>(targetIdCollection.error, targetIdCollection.exception);
        }
        targetsData.setMemberIds(targetIdCollection.result.targets);
        // Loading is cleared only once both the definitions and the targets have loaded.
        targetsData.setLoading(false);
        return new DsApiResponse<>(targetsData);
    }

    public List<Long> getTargetIds() {
        return targetsData.getMemberIds();
    }

    public DsApiTargetInfo getTargetInfo(long targetId) {

        return targetsData.findTargetInfo(targetId);
    }

    /**
     * On success, stores the full list and selects the zone whose id matches selectedTimeZoneId;
     * if no zone matches, the selected zone stays as it was.
     */
    @WorkerThread
    private DsApiResponse<TimeZoneState> findTimeZone(String selectedTimeZoneId) {

        // Fetches the zone list only when timeZoneData.isLoading() is true.
        if (!timeZoneData.isLoading()) {
            return new DsApiResponse<>(timeZoneData);
        }
        DsApiResponse<DsApiTimeZones> timeZoneCollection = service.getTimeZones();
        if (isSuccess(timeZoneCollection)) {
            timeZoneData.setZones(timeZoneCollection.result);
            for (DsApiTimeZone zone : timeZoneCollection.result.timeZones) {
                if (DisplayUtils.areEqual(zone.id, selectedTimeZoneId)) {
                    timeZoneData.setZone(zone);
                    break;
                }
            }
        } else {
            return new DsApiResponse<>(timeZoneCollection.error, timeZoneCollection.exception);
        }
        return new DsApiResponse<>(timeZoneData);
    }

    public DsApiTimeZone getTimeZone() {
        return timeZoneData.getZone();
    }

    public DsApiProfileQuestion getProfileQuestion(long questionId) {
        return profileData.getQuestion(questionId);
    }

    @WorkerThread
    public DsApiResponse<DsApiUserProfileQuestions> updateAnswers(long userId, List<Long> answerIds) {
        // Builds one update per id, in list order, with only answerId set; e.g. ids [4, 9] send
        // two updates. On success, the questions the server returns replace all cached answers.
        DsApiUserQuestionAnswerUpdate[] answerUpdates = new DsApiUserQuestionAnswerUpdate[answerIds.size()];
        for (int ii = 0; ii < answerIds.size(); ii++) {
            answerUpdates[ii] = new DsApiUserQuestionAnswerUpdate();
            answerUpdates[ii].answerId = answerIds.get(ii);
        }
        DsApiResponse<DsApiUserProfileQuestions> collection = service.updateUserAnswers(userId, Arrays.asList(answerUpdates));
        if (isSuccess(collection)) {
            profileData.setAnswers(collection.result.profileQuestions);
        }
        return collection;
    }

    /**
     * Sends one update carrying both the answer id and its text. On success it refreshes the
     * cached answers from the reply and returns the question whose id matches questionId; when
     * nothing matches, or on failure, it returns the reply's error and exception.
     */
    @WorkerThread
    public DsApiResponse<DsApiProfileQuestion> updateFreeText(long questionId, long answerId, String text) {
        DsApiUserQuestionAnswerUpdate answerUpdate = new DsApiUserQuestionAnswerUpdate();
        answerUpdate.answerId = answerId;
        answerUpdate.freeText = text;
        DsApiResponse<DsApiUserProfileQuestions> response = service.updateUserAnswers(questionId, Collections.singletonList(answerUpdate));
        if (isSuccess(response)) {
            profileData.setAnswers(response.result.profileQuestions);
            for (DsApiProfileQuestion question : response.result.profileQuestions) {
                if (question.question.questionId == questionId) {
                    return new DsApiResponse<>(question);
                }
            }
        }
        return new DsApiResponse<>(response.error, response.exception);
    }

    @WorkerThread
    public DsApiResponse<DsApiSuccess> replaceTargets(long userId, long definitionId, List<Long> targetIds) {
        DsApiResponse<DsApiSuccess> success = service.replaceTargets(userId, targetIds, Collections.singletonList(definitionId));
        if (isSuccess(success)) {

            // Works on a copy of the member ids so they can be edited before replaceMemberIds.
            List<Long> memberIds = new ArrayList<>(getTargetIds());

            for (int ii = 0; ii < memberIds.size(); ii++) {
                final DsApiTargetInfo targetInfo = getTargetInfo(memberIds.get(ii));
                if (targetInfo.definitionId == definitionId) {
                    // Remove existing tags for that definition
                    memberIds.remove(ii--);
                }
            }
            // Add (only) the new ones for that definition
            memberIds.addAll(targetIds);
            targetsData.replaceMemberIds(memberIds);
        }
        return success;
    }

    @WorkerThread
    public DsApiResponse<DsApiTimeZones> getTimeZones(String selectedTimeZoneId) {

        // The selected zone is set inside findTimeZone as a side effect; only the zone list is
        // returned.
        DsApiResponse<TimeZoneState> result = findTimeZone(selectedTimeZoneId);
        if (!isSuccess(result)) {
            return new DsApiResponse<>(result.error, result.exception);
        }
        return new DsApiResponse<>(result.result.getZones());
    }

    /**
     * Posts a copy of the given user with the given time zone. On success the
     * selected time zone, the given user and the email details of the cached
     * profile take the new time zone.
     *
     * @return the response of posting the user
     */
    @WorkerThread
    public DsApiResponse<DsApiUser> updateUserTimeZone(DsApiUser user, DsApiTimeZone timeZone) {
        // The post uses a copy, so the caller's user changes only after the server has accepted
        // the new zone.
        DsApiUser userCopy = DisplayUtils.copyUser(user);
        userCopy.timeZone = timeZone.id;
        DsApiResponse<DsApiUser> userResponse = ProfileTaskFragment.postUser(userCopy);
        if (isSuccess(userResponse)) {
            timeZoneData.setZone(timeZone);
            user.timeZone = timeZone.id;

            // Keep the first email details of the cached profile in sync
            final DsApiProfile userFromCache = ContentCache.getCachedProfile(user.id);
            // The cached profile for this user id must exist, since it is read without a check;
            // only the first Email entry is updated.
            for (DsApiIUserDetails detail : userFromCache.details) {
                if (detail.getType() == DsApiEnums.UserDetailsTypeEnum.Email) {
                    detail.timeZone = timeZone.id;
                    break;
                }
            }
        }
        return userResponse;
    }

    private boolean isSuccess(DsApiResponse success) {
        return ApiResponses.isSuccess(success);
    }

    @Override
    public void clear() {
        // Only drops the shared reference: code that still holds the old manager keeps its caches,
        // while the next getInstance builds a new one.
        instance = null;
    }

    /**
     * Supplies the service and the three caches to configure; a subclass overriding these methods
     * swaps in other implementations.
     */
    public static class Factory {

        public ProfileApi createProfileApi() {
            return new ProfileApiImpl();
        }

        public ProfileDataCache createProfileData() {
            return new ProfileDataCache();
        }

        public TargetCache createTargetsData() {
            return new TargetCache();
        }

        public TimeZoneState createTimeZoneData() {
            return new TimeZoneState();
        }
    }
}
