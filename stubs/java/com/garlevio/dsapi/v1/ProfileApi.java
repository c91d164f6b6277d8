/*
 * Stand-in for the maker's API library: the calls of the profile's questions, targets and time zones.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;

import java.util.List;

public interface ProfileApi {
  DsApiResponse<DsApiProfileQuestions> getProfileQuestions();

  DsApiResponse<DsApiUserProfileQuestions> getUserProfileQuestions(long userId);

  /** The definitions of the ids; all of them for null. */
  DsApiResponse<DsApiTargetDefinitionsInfo> getTargetDefinitions(List<Long> definitionIds);

  DsApiResponse<DsApiTargetsInfo> getTargets(long userId);

  DsApiResponse<DsApiTimeZones> getTimeZones();

  /** Replaces the signed-in user's answers to the question; answers all the user's questions. */
  DsApiResponse<DsApiUserProfileQuestions> updateUserAnswers(long questionId, List<DsApiUserQuestionAnswerUpdate> answers);

  /** Replaces the user's targets of the definitions with the given ones. */
  DsApiResponse<DsApiSuccess> replaceTargets(long userId, List<Long> targetIds, List<Long> definitionIds);
}
