/*
 * Stand-in for the maker's API library: the profile calls, answered from the store (DsApiStore).
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;

import java.util.ArrayList;
import java.util.List;

public class ProfileApiImpl implements ProfileApi {

  @Override
  public DsApiResponse<DsApiProfileQuestions> getProfileQuestions() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiProfileQuestions questions = new DsApiProfileQuestions();
      questions.profileQuestions = store.profileQuestions;
      return new DsApiResponse<>(DsApiStore.copy(questions, DsApiProfileQuestions.class));
    }
  }

  /** Every question, each with the options the user chose (a free-text answer with its text). */
  @Override
  public DsApiResponse<DsApiUserProfileQuestions> getUserProfileQuestions(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserProfileQuestions result = new DsApiUserProfileQuestions();
      result.profileQuestions = new ArrayList<>();
      List<DsApiUserQuestionAnswerUpdate> chosen = store.profileAnswers.getOrDefault(userId, new ArrayList<>());
      for (DsApiProfileQuestion question : store.profileQuestions) {
        DsApiProfileQuestion answered = new DsApiProfileQuestion();
        answered.question = question.question;
        answered.answers = new ArrayList<>();
        for (DsApiUserProfileQuestionAnswer option : question.answers) {
          for (DsApiUserQuestionAnswerUpdate answer : chosen) {
            if (answer.answerId == option.answerId) {
              DsApiUserProfileQuestionAnswer given = DsApiStore.copy(option, DsApiUserProfileQuestionAnswer.class);
              given.freeText = answer.freeText;
              answered.answers.add(given);
            }
          }
        }
        result.profileQuestions.add(answered);
      }
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiUserProfileQuestions.class));
    }
  }

  @Override
  public DsApiResponse<DsApiTargetDefinitionsInfo> getTargetDefinitions(List<Long> definitionIds) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiTargetDefinitionsInfo result = new DsApiTargetDefinitionsInfo();
      result.definitions = new ArrayList<>();
      for (DsApiTargetDefinitionInfo definition : store.targetDefinitions) {
        if (definitionIds == null || definitionIds.contains(definition.id)) {
          result.definitions.add(definition);
        }
      }
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiTargetDefinitionsInfo.class));
    }
  }

  @Override
  public DsApiResponse<DsApiTargetsInfo> getTargets(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiTargetsInfo result = new DsApiTargetsInfo();
      result.targets = new ArrayList<>();
      for (long targetId : store.userTargets.getOrDefault(userId, new ArrayList<>())) {
        result.targets.add(store.findTarget(targetId));
      }
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiTargetsInfo.class));
    }
  }

  /** An error while the store has no time zone list (a server that cannot give it). */
  @Override
  public DsApiResponse<DsApiTimeZones> getTimeZones() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.timeZones == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
      DsApiTimeZones result = new DsApiTimeZones();
      result.timeZones = store.timeZones;
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiTimeZones.class));
    }
  }

  @Override
  public DsApiResponse<DsApiUserProfileQuestions> updateUserAnswers(long questionId, List<DsApiUserQuestionAnswerUpdate> answers) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiProfileQuestion question = null;
      for (DsApiProfileQuestion candidate : store.profileQuestions) {
        if (candidate.question.questionId == questionId) {
          question = candidate;
        }
      }
      if (question == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
      List<DsApiUserQuestionAnswerUpdate> kept = new ArrayList<>();
      for (DsApiUserQuestionAnswerUpdate answer : store.profileAnswers.getOrDefault(store.currentUserId, new ArrayList<>())) {
        if (!isOption(question, answer.answerId)) {
          kept.add(answer);
        }
      }
      for (DsApiUserQuestionAnswerUpdate answer : answers) {
        if (!isOption(question, answer.answerId)) {
          return new DsApiResponse<>(new DsApiError("BadRequest"));
        }
        kept.add(DsApiStore.copy(answer, DsApiUserQuestionAnswerUpdate.class));
      }
      store.profileAnswers.put(store.currentUserId, kept);
      return getUserProfileQuestions(store.currentUserId);
    }
  }

  private static boolean isOption(DsApiProfileQuestion question, long answerId) {
    for (DsApiUserProfileQuestionAnswer option : question.answers) {
      if (option.answerId == answerId) {
        return true;
      }
    }
    return false;
  }

  @Override
  public DsApiResponse<DsApiSuccess> replaceTargets(long userId, List<Long> targetIds, List<Long> definitionIds) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<Long> kept = new ArrayList<>();
      for (long targetId : store.userTargets.getOrDefault(userId, new ArrayList<>())) {
        if (!definitionIds.contains(store.findTarget(targetId).definitionId)) {
          kept.add(targetId);
        }
      }
      for (long targetId : targetIds) {
        DsApiTargetInfo target = store.findTarget(targetId);
        if (target == null || !definitionIds.contains(target.definitionId)) {
          return new DsApiResponse<>(new DsApiError("BadRequest"));
        }
        kept.add(targetId);
      }
      store.userTargets.put(userId, kept);
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }
}
