package com.garlevio.android.voicestorm.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.databinding.SurveyOptionItemBinding;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionItemBinding;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionsBinding;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the pager's page-change listener in bindSurvey, so swipes and programmatic
 * page changes both pass through onPageScrollStateChanged and onPageSelected.
 */
public class SurveyQuestionsFragment extends BaseScreenFragment implements ViewPager.OnPageChangeListener {
  public static final String FRAGMENT_TAG = SurveyQuestionsFragment.class.getName() + ".FRAGMENT_TAG";
  /**
   * Null until onCreateView runs with a positive survey id; onResume and onSaveInstanceState check
   * it for that reason.
   */
  private SurveyQuestionsBinding binding;
  /**
   * Read from the fragment arguments; 0 when absent, which makes onCreateView return no view and
   * retrieveSurvey do nothing.
   */
  private long surveyId;
  /**
   * Previous ViewPager scroll state, compared in onPageScrollStateChanged to tell a user swipe
   * (DRAGGING then SETTLING) from other page changes.
   */
  private int scrollState;
  /**
   * Width of one indicator slot, set in applyPageLayout; goToNextPage and goToPreviousPage scroll
   * the indicator strip by itemSpacing + 20 per page.
   */
  private int itemSpacing;
  /**
   * One flag per question in question order; true means a required question has no usable answer.
   * Restored in onCreate, rebuilt in bindSurvey and updated per page in saveAnswerForPage; the
   * navigation methods index it and need it non-null.
   */
  private boolean[] requiredUnanswered;
  /**
   * Holds the current page index and that page's not-yet-posted answers from the last
   * onSaveInstanceState, read back by bindSurvey and onResume.
   */
  private Bundle savedState;
  /**
   * Measured width of the indicator scroll view; 0 means it has not been measured, so
   * scheduleScrollToPage waits for a layout pass first.
   */
  private int viewWidth = 0;
  /**
   * Page that was current when the pager last went idle or a drag started, so the answer of the
   * page being swiped away from can be saved.
   */
  private int lastPage;

  /**
   * Disables Submit on the last page and Next elsewhere, then rebuilds the indicators so they
   * reflect the flags. With 3 questions and page 2 current, nextpage is 3 which equals the flag
   * count, so Submit is the one disabled.
   */
  private void disableNavigationForCurrentPage() {
    int currentPage = binding.pager.getCurrentItem();
    int nextpage = currentPage + 1;
    if (nextpage == requiredUnanswered.length) {
      disableSubmitButton();
    } else {
      disableNextButton();
    }
    scheduleScrollToPage(currentPage);
  }

  /**
   * Shows the disabled arrow image and fades the label; the label loses its click listener so it
   * no longer advances.
   */
  private void disableNextButton() {
    binding.nextArrow.setImageResource(R.drawable.ic_arrow_right_disabled);
    binding.nextLabel.setTextColor(Color.parseColor("#9C9B9C"));
    binding.nextLabel.setOnClickListener(null);
  }

  /**
   * Only the label is touched because showSubmitButton hides the arrow on the last page.
   */
  private void disableSubmitButton() {
    binding.nextLabel.setTextColor(Color.parseColor("#9C9B9C"));
    binding.nextLabel.setOnClickListener(null);
  }

  /**
   * Binds whatever the cache holds, even null, so the layout's survey variable always matches the
   * cache; all page setup below runs only for a loaded survey.
   */
  private void bindSurvey() {
    DsApiSurveyWithAnswers survey = ContentCache.getSurveyWithAnswers(surveyId);
    binding.setSurvey(survey);
    if (survey != null) {
      getBaseActivity().setTitle(null);
      LongSparseArray<List<DsApiAnswer>> answersByQuestion = groupAnswersByQuestion(survey.answers);

      int currentIndex = 0;
      // Answers typed on the current page before the fragment was recreated were not posted yet,
      // so they are rebuilt here and replace the server answers for that one question.
      if (savedState != null) {
        // The index defaults to 0 when absent; the survey must still have at least currentIndex +
        // 1 questions for the get below.
        currentIndex = savedState.getInt("BUNDLE_QUESTION_CURRENT", 0);
        if (currentIndex >= 0) {
          DsApiQuestionWithOptions question = survey.questions.get(currentIndex);
          long[] optionIdsArray = savedState.getLongArray("BUNDLE_ANSWERS_OPTION_IDS");
          String[] openResponsesArray = savedState.getStringArray("BUNDLE_ANSWERS_TEXTS");
          if (optionIdsArray != null && openResponsesArray != null) {
            List<DsApiAnswer> answers = new ArrayList<>(optionIdsArray.length);
            for (int i = 0; i < optionIdsArray.length; i++) {
              DsApiAnswer answer = new DsApiAnswer();
              answer.questionId = question.id;
              // Display order follows the saved array position, so a restored ranking keeps the
              // order the user left it in.
              answer.displayOrder = i;
              answer.optionId = optionIdsArray[i];
              answer.text = openResponsesArray[i];
              // The saved texts array holds null for entries without free-form text, so a null
              // text marks a plain option answer and a non-null one a free-form answer.
              answer.isFreeForm = answer.text != null;
              answers.add(answer);
            }
            answersByQuestion.put(question.id, answers);
          }
        }
      }
      // Computed after the restore above so restored answers count; this replaces the flags read
      // back in onCreate.
      requiredUnanswered = computeRequiredFlags(survey.questions, answersByQuestion);
      // A limit equal to the question count keeps every page instantiated, so findItemBinding can
      // reach any page's views when its answer is saved.
      binding.pager.setOffscreenPageLimit(survey.questions.size());
      binding.pager.addOnPageChangeListener(this);

      QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(survey.questions, answersByQuestion);
      binding.pager.setAdapter(pagerAdapter);

      // A single-question survey hides the navigation bar, so no indicator layout or button state
      // is set up for it.
      if (survey.questions.size() == 1) {
        binding.navigationBar.setVisibility(View.GONE);
      } else {
        binding.navigationBar.setVisibility(View.VISIBLE);
        scheduleScrollToPage(currentIndex);
        updateNavigationButtons(currentIndex);
      }
    }
  }

  /**
   * Mirror of disableNavigationForCurrentPage: enables Submit on the last page and Next elsewhere,
   * then rebuilds the indicators.
   */
  private void enableNavigationForCurrentPage() {
    int currentPage = binding.pager.getCurrentItem();
    int nextpage = currentPage + 1;
    if (nextpage == requiredUnanswered.length) {
      enableSubmitButton();
    } else {
      enableNextButton();
    }
    scheduleScrollToPage(currentPage);
  }

  /**
   * Tints the enabled arrow with the app accent color and wires both the arrow and the label to
   * goToNextPage.
   */
  private void enableNextButton() {
    binding.nextArrow.setImageResource(R.drawable.ic_arrow_right_enabled);
    DrawableCompat.setTint(binding.nextArrow.getDrawable(), VoiceStormApp.getAccentColor());
    binding.nextArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToNextPage();
      }
    });
    binding.nextLabel.setTextColor(VoiceStormApp.getAccentColor().intValue());
    binding.nextLabel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToNextPage();
      }
    });
  }

  /**
   * Only the label gets a listener because the arrow is invisible on the last page; a click runs
   * submitSurvey.
   */
  private void enableSubmitButton() {
    binding.nextLabel.setTextColor(VoiceStormApp.getAccentColor().intValue());
    binding.nextLabel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitSurvey();
      }
    });
  }

  private void showSubmitButton() {
    // INVISIBLE rather than GONE keeps the arrow's space, so the label does not shift between Next
    // and Submit.
    binding.nextArrow.setVisibility(View.INVISIBLE);
    binding.nextLabel.setText(getResources().getString(R.string.survey_button_submit));
  }

  private void showNextButton() {
    binding.nextArrow.setVisibility(View.VISIBLE);
    binding.nextLabel.setText(getResources().getString(R.string.survey_button_next));
  }

  /**
   * Does nothing before the survey is loaded or on the last page. The answer of the page being
   * left is saved first, which recomputes its flag, so answering the current page is what lets
   * goToPage accept the next one.
   */
  public void goToNextPage() {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey == null) {
      return;
    }
    int nextPage = binding.pager.getCurrentItem() + 1;
    if (nextPage < survey.questions.size()) {
      saveCurrentPageAnswer(false);
      goToPage(nextPage);
      // Moves the indicator strip by one slot, the same itemSpacing + 20 step applyPageLayout uses
      // when centering the indicators.
      binding.scrollView.smoothScrollBy(itemSpacing + 20, 0);
    }
  }

  /**
   * Saves before moving so the flag of the page being left is current. Going back from the first
   * page closes the activity with RESULT_CANCELED instead of changing page.
   */
  public void goToPreviousPage() {
    saveCurrentPageAnswer(false);
    int prevPage = binding.pager.getCurrentItem();
    if (prevPage > 0) {
      --prevPage;
      goToPage(prevPage);
      binding.scrollView.smoothScrollBy(-itemSpacing - 20, 0);
    } else if (prevPage == 0) {
      getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
      getActivity().finish();
    }
  }

  /**
   * Saves the current page with isCompleting set, so a posted answer carries the completion
   * request to onSaveAnswers.
   */
  public void submitSurvey() {
    if (binding.getSurvey() == null) {
      return;
    }
    boolean savedAnswer = saveCurrentPageAnswer(true);
    // Counts over every page, including the flag just recomputed for the current page.
    int requiredAnswersMissing = countUnanswered(requiredUnanswered);
    if (requiredAnswersMissing > 0) {
      showRequiredQuestionsError(requiredAnswersMissing);
    } else if (!savedAnswer) {
      // When an answer is being saved, onSaveAnswers() completes the survey
      // once the answer for the last question has been stored.
      SurveyTaskFragment.getInstance(getFragmentManager()).completeSurvey(surveyId, createCallback("onCompleteSurvey"));
    }
  }

  /**
   * Only restores state here; the view and the survey binding come in onCreateView.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArgs();
    surveyId = args.getLong("com.garlevio.android.voicestorm.SurveyId", 0L);
    if (savedInstanceState != null) {
      requiredUnanswered = savedInstanceState.getBooleanArray("BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS");
      savedState = savedInstanceState.getBundle("BUNDLE_SAVED_STATE");
    }
  }

  /**
   * Returns no view for a missing or non-positive id. A stale cache entry is fetched first and
   * bound later by onSurvey; a fresh one is bound immediately.
   */
  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
    if (surveyId <= 0) {
      return null;
    }
    binding = SurveyQuestionsBinding.inflate(inflater, container, false);
    binding.setHandler(this);
    if (ContentCache.isSurveyStale(surveyId)) {
      retrieveSurvey();
    } else {
      bindSurvey();
    }
    return binding.getRoot();
  }

  /**
   * IDLE and DRAGGING record the page in view, so when a drag turns into SETTLING lastPage still
   * names the page the user swiped away from.
   */
  @Override
  public void onPageScrollStateChanged(final int state) {
    switch (state) {
      case ViewPager.SCROLL_STATE_IDLE:
      case ViewPager.SCROLL_STATE_DRAGGING:
        lastPage = binding.pager.getCurrentItem();
        break;
      case ViewPager.SCROLL_STATE_SETTLING:
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
          // A swipe is settling: save the answer of the page being left and apply the page checks.
          saveAnswerForPage(false, lastPage);
          // Runs the same gating, keyboard, indicator and button updates for the page the swipe
          // lands on that Next and Previous run.
          goToPage(binding.pager.getCurrentItem());
        }
        break;
    }
    // Stored after the switch so the SETTLING case compares against the state before this change.
    scrollState = state;
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  /**
   * Records the page in the binding, which onSaveInstanceState reads. With flags [false, true,
   * false], a swipe to page 2 finds unansweredIndex 1 and puts the pager back on page 1.
   */
  @Override
  public void onPageSelected(final int position) {
    binding.setCurrentPage(position);
    int unansweredIndex = firstUnansweredIndex(requiredUnanswered);
    if (unansweredIndex != -1 && position > unansweredIndex) {
      // Don't allow moving past the first required question without an answer.
      binding.pager.setCurrentItem(unansweredIndex);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Nothing to show yet: no survey id, or the survey is still being fetched (onSurvey binds it).
    if (binding == null || requiredUnanswered == null) return;
    int position = binding.pager.getCurrentItem();
    // Free-form pages show the keyboard and let the window resize around it; every other page
    // keeps the keyboard hidden.
    updateSoftInputMode(position);
    // The saved index while the survey is still loading, else the pager's own page, is passed
    // through onPageSelected, so a restored position past an unanswered required question is
    // pulled back.
    position = savedState != null && binding.getSurvey() == null ? savedState.getInt("BUNDLE_QUESTION_CURRENT", 0) : position;
    onPageSelected(position);
  }

  /**
   * The flags are saved whenever they exist. The page state holds the current index plus the
   * current page's answers as two parallel arrays, where entry i of each belongs to the same
   * answer; other pages are rebuilt from the survey's own answers.
   */
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    if (requiredUnanswered != null) {
      outState.putBooleanArray("BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS", requiredUnanswered);
    }
    // While the survey is still loading there is no page to save.
    if (binding != null && binding.getSurvey() != null) {
      DsApiSurveyWithAnswers survey = binding.getSurvey();
      int currentIndex = binding.getCurrentPage();
      Bundle state = new Bundle();
      state.putInt("BUNDLE_QUESTION_CURRENT", currentIndex);
      DsApiQuestionWithOptions question = survey.questions.get(currentIndex);
      List<DsApiSubmittedAnswer> submittedAnswers = collectPageAnswers(question);

      // Nothing is stored when the page has no answer, and bindSurvey then skips the restore
      // because it needs both arrays.
      if (submittedAnswers != null && !submittedAnswers.isEmpty()) {
        state.putLongArray("BUNDLE_ANSWERS_OPTION_IDS", toOptionIds(submittedAnswers));
        state.putStringArray("BUNDLE_ANSWERS_TEXTS", toFreeFormTexts(submittedAnswers));
      }
      outState.putBundle("BUNDLE_SAVED_STATE", state);
    }
  }

  /**
   * Despite the name, this lays out the indicator row for pageIndex. applyPageLayout needs the
   * scroll view's width, so before the first measurement it waits for a global layout pass,
   * unregisters that listener, and records the width once.
   */
  private void scheduleScrollToPage(final int pageIndex) {
    if (viewWidth == 0) {
      binding.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Pre-Jelly Bean devices only have the older spelling of the listener removal call.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            binding.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          } else {
            binding.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          if (viewWidth == 0) {
            // there may be multiple layout calls - make sure we only handle the first one.
            viewWidth = binding.scrollView.getMeasuredWidth();
            applyPageLayout(pageIndex);
          }
        }
      });
    } else {
      applyPageLayout(pageIndex);
    }
  }

  /**
   * Shows Next while a later page exists and Submit on the last one. Either is enabled when the
   * page's flag is false or the question is a ranking, since a ranking page always submits every
   * option in some order. With 4 questions, pageIndex 3 gives 4 < 4 false, so Submit is shown.
   */
  private void updateNavigationButtons(final int pageIndex) {
    DrawableCompat.setTint(binding.previousArrow.getDrawable(), VoiceStormApp.getAccentColor());
    // Needs a bound survey with a question at pageIndex.
    DsApiQuestionWithOptions question = binding.getSurvey().questions.get(pageIndex);
    DsApiEnums.SurveyQuestionTypeEnum type = question.getType();
    if (pageIndex + 1 < requiredUnanswered.length) {
      showNextButton();
      if (!requiredUnanswered[pageIndex] || type == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
        enableNextButton();
      } else {
        disableNextButton();
      }
    } else {
      showSubmitButton();
      if (!requiredUnanswered[pageIndex] || type == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
        enableSubmitButton();
      } else {
        disableSubmitButton();
      }
    }
  }

  /**
   * Binding and list callbacks can run for pages that are not on screen; this keeps them from
   * enabling the buttons for a different page.
   */
  private void refreshNavigationIfCurrent(final int pageNumber) {
    if (pageNumber == binding.pager.getCurrentItem()) {
      enableNavigationForCurrentPage();
    }
  }

  /**
   * The count both picks the plural form and fills the message. Dismissal goes to onErrorMessage,
   * which moves to the first page still missing an answer.
   */
  private void showRequiredQuestionsError(final int count) {
    String msg = getResources().getQuantityString(R.plurals.survey_error_required_questions_without_answers, count, count);
    MessageDialogFragment errorDialog = new MessageDialogFragment();
    errorDialog.setMessage(msg);
    errorDialog.setPositiveButtonText(getResources().getString(R.string.ok));
    errorDialog.setCallback(createCallback("onErrorMessage"));
    errorDialog.show(getFragmentManager(), MessageDialogFragment.TAG);
  }

  /**
   * Linear search by option id; returns -1 when no option has that id.
   */
  private static int indexOfOption(final List<DsApiOption> options, final long optionId) {
    for (int i = 0; i < options.size(); i++) {
      DsApiOption option = options.get(i);
      if (option.optionId == optionId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Lays out the question number indicators above the question pager.
   */
  private void applyPageLayout(final int currentPage) {
    // Five slots fit across the scroll view after 100 pixels are set aside: a width of 1180 gives
    // itemSpacing 216.
    final Context context = getContext();
    itemSpacing = (viewWidth - 100) / 5;
    // With 2 to 4 questions the row is shorter than the strip, so it is offset by half the empty
    // slots; 3 questions and itemSpacing 216 give (236 * 2) / 2 = 236. With 5 or more the row
    // scrolls instead.
    if (binding.getSurvey().questionCount >= 2 && binding.getSurvey().questionCount <= 4) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.pageIndicators.getLayoutParams();
      // Shift the numbers right to center them when there are fewer than five questions.
      params.setMarginStart((itemSpacing + 20) * (5 - binding.getSurvey().questionCount) / 2);
      binding.pageIndicators.setLayoutParams(params);
    }
    // The indicators are rebuilt on every call, so they always reflect the current page and the
    // latest flags.
    binding.pageIndicators.removeAllViews();
    int unansweredIndex = firstUnansweredIndex(requiredUnanswered);
    // The highest question number the user may jump to.
    int highestAllowedQuestion = unansweredIndex == 0 ? 0 : (unansweredIndex == -1 ? requiredUnanswered.length : unansweredIndex) - 1;
    for (int i = 0; i < binding.getSurvey().questionCount; i++) {
      final int page = i;
      TextView prompt = new QuestionNumberView(context, i, currentPage, highestAllowedQuestion, itemSpacing, 10);
      binding.pageIndicators.addView(prompt);
      prompt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // Clicks go through goToPage, so an indicator past the first flagged question does
          // nothing.
          goToPage(page);
        }
      });
    }
  }

  /**
   * Number of true flags, i.e. required questions still lacking an answer.
   */
  private static int countUnanswered(final boolean[] requiredUnanswered) {
    int missing = 0;
    for (boolean required : requiredUnanswered) {
      missing += required ? 1 : 0;
    }
    return missing;
  }

  /**
   * Optional questions stay false. A required question is flagged when the map has no list, or an
   * empty one, for its id; free-form text is not checked here.
   */
  private static boolean[] computeRequiredFlags(@NonNull final List<DsApiQuestionWithOptions> questions, @NonNull final LongSparseArray<List<DsApiAnswer>> answers) {
    boolean[] requiredMissingAnswers = new boolean[questions.size()];
    for (int i = 0; i < questions.size(); i++) {
      DsApiQuestionWithOptions question = questions.get(i);
      if (!question.isOptional) {
        List<DsApiAnswer> match = answers.get(question.id);
        requiredMissingAnswers[i] = match == null || match.isEmpty();
      }
    }
    return requiredMissingAnswers;
  }

  /**
   * Accepts a target up to and including the first flagged page; with flags [false, true, false],
   * pages 0 and 1 are allowed and page 2 is ignored. The keyboard, indicators and buttons are
   * updated before setCurrentItem, which then runs onPageSelected.
   */
  private void goToPage(final int nextPage) {
    int unansweredQuestion = firstUnansweredIndex(requiredUnanswered);
    if (unansweredQuestion == -1 || nextPage <= unansweredQuestion) {
      updateKeyboard(nextPage);
      scheduleScrollToPage(nextPage);
      updateNavigationButtons(nextPage);
      binding.pager.setCurrentItem(nextPage);
    }
  }

  /**
   * Shows the keyboard when moving onto a free-form question and hides it otherwise.
   */
  private void updateKeyboard(final int nextPage) {
    if (isFreeFormQuestion(nextPage)) {
      getBaseActivity().showKeyboard(null);
    } else {
      getBaseActivity().hideKeyboard(null);
    }
  }

  /**
   * False when the survey is not loaded, the index is past the end or the question is null.
   */
  private boolean isFreeFormQuestion(final int pageIndex) {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey != null && survey.questions != null && pageIndex < survey.questions.size()) {
      DsApiQuestionWithOptions question = survey.questions.get(pageIndex);
      if (question != null) {
        return question.getType() == DsApiEnums.SurveyQuestionTypeEnum.FreeForm;
      }
    }
    return false;
  }

  /**
   * Sets the window mode the same way updateKeyboard chooses the keyboard: visible and resizing
   * for free-form, hidden otherwise.
   */
  private void updateSoftInputMode(final int currentPage) {
    int softInputMode = isFreeFormQuestion(currentPage) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    getBaseActivity().getWindow().setSoftInputMode(softInputMode);
  }

  /**
   * @param isCompleting true when the survey is being submitted
   * @return true if a save request was sent for the answer on the current page.
   */
  private boolean saveCurrentPageAnswer(final boolean isCompleting) {
    // Uses the pager's current item, which is the page being left when called before a page
    // change.
    int currentPage = binding.pager.getCurrentItem();
    return saveAnswerForPage(isCompleting, currentPage);
  }

  /**
   * Out-of-range pages and an unloaded survey are ignored and return false.
   */
  private boolean saveAnswerForPage(final boolean isCompleting, final int currentPage) {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey != null && currentPage >= 0 && currentPage < survey.questions.size()) {
      // Fetch the question/answers for the question we're leaving
      DsApiQuestionWithOptions question = survey.questions.get(currentPage);
      // Null when the page's view cannot be found; isQuestionUnanswered treats that like an empty
      // answer.
      List<DsApiSubmittedAnswer> submittedAnswers = collectPageAnswers(question);

      // The flag is updated even when nothing is posted, so navigation reflects what is on screen
      // now.
      requiredUnanswered[currentPage] = isQuestionUnanswered(question, submittedAnswers);

      // Is it different from what was there before? If so, save the new answer
      if (!requiredUnanswered[currentPage]) {
        // The comparison is against the survey's stored answers, not against the adapter's working
        // copy.
        List<DsApiAnswer> answers = answersForQuestion(question.id, survey.answers);
        if (hasAnswerChanged(question.getType(), submittedAnswers, answers)) {
          // The callback arguments must match onSaveAnswers' parameters in order: page, survey id,
          // question id, isCompleting, with the response appended last.
          FragmentCallback callback = createCallback("onSaveAnswers").withArgs(currentPage, survey.id, question.id, isCompleting);
          SurveyTaskFragment.getInstance(getFragmentManager()).postAnswers(survey.id, question.id, submittedAnswers, callback);
          return true;
        }
      }
    }
    return false;
  }

  @NonNull
  private static List<DsApiAnswer> answersForQuestion(final long questionId, final List<DsApiAnswer> answers) {
    // Keeps the order of the input list; returns an empty list for a null input or when nothing
    // matches.
    List<DsApiAnswer> foundAnswers = new ArrayList<>(1);
    if (answers != null) {
      for (DsApiAnswer answer : answers) {
        if (questionId == answer.questionId) {
          foundAnswers.add(answer);
        }
      }
    }
    return foundAnswers;
  }

  /**
   * No answer on screen never counts as a change. Single-answer types compare only the first
   * entry: same option but different text counts when the stored answer is free-form. MultiSelect
   * compares option-id sets, so [5, 7] against [7, 5] is unchanged; Ranking compares ordered
   * lists, so [9, 5, 7] against [5, 7, 9] is changed.
   */
  private boolean hasAnswerChanged(final DsApiEnums.SurveyQuestionTypeEnum questionType, final List<DsApiSubmittedAnswer> submittedAnswers, final List<DsApiAnswer> answers) {
    if (submittedAnswers == null || submittedAnswers.isEmpty()) {
      return false;
    }
    // if there are submitted answers, but no existing answer, it's changed
    if (answers == null || answers.isEmpty()) {
      return true;
    }
    DsApiSubmittedAnswer submittedAnswer = submittedAnswers.get(0);
    DsApiAnswer answer = answers.get(0);
    switch (questionType) {
      case FreeForm:
        return !TextUtils.equals(submittedAnswer.freeFormText, answer.text);
      case Rating:
      case NetPromoterScore:
      case MultipleChoice:
        if (submittedAnswer.optionId == answer.optionId) {
          if (answer.isFreeForm && !TextUtils.equals(submittedAnswer.freeFormText, answer.text)) {
            return true;
          }
          return false;
        }
        return true;
      case MultiSelect: {
        if (submittedAnswers.size() != answers.size()) {
          return true;
        }
        Set<Long> optionIds = new ArraySet<>(submittedAnswers.size());
        for (DsApiSubmittedAnswer submitted : submittedAnswers) {
          optionIds.add(submitted.optionId);
        }
        Set<Long> previousIds = new ArraySet<>(answers.size());
        for (DsApiAnswer previous : answers) {
          previousIds.add(previous.optionId);
        }
        return !optionIds.equals(previousIds);
      }
      case Ranking: {
        List<Long> optionIds = new ArrayList<>(submittedAnswers.size());
        for (DsApiSubmittedAnswer submitted : submittedAnswers) {
          optionIds.add(submitted.optionId);
        }
        List<Long> previousIds = new ArrayList<>(answers.size());
        for (DsApiAnswer previous : answers) {
          previousIds.add(previous.optionId);
        }
        return !optionIds.equals(previousIds);
      }
      default:
        return false;
    }
  }

  /**
   * An empty answer flags only required questions. A non-empty one is flagged, even for an
   * optional question, when a chosen free-form option has no text.
   */
  private static boolean isQuestionUnanswered(final DsApiQuestionWithOptions question, final List<DsApiSubmittedAnswer> submittedAnswers) {
    if (submittedAnswers == null || submittedAnswers.isEmpty()) {
      if (!question.isOptional) {
        return true;
      }
    } else if (hasMissingFreeFormText(question, submittedAnswers)) {
      return true;
    }
    return false;
  }

  /**
   * Applies only to multiple choice and multi-select; submitted ids not found among the question's
   * options are skipped.
   */
  private static boolean hasMissingFreeFormText(final DsApiQuestionWithOptions question, final List<DsApiSubmittedAnswer> submittedAnswers) {
    DsApiEnums.SurveyQuestionTypeEnum type = question.getType();
    if (type == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice || type == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect) {
      for (DsApiSubmittedAnswer answer : submittedAnswers) {
        int optionIndex = indexOfOption(question.options, answer.optionId);
        if (optionIndex != -1) {
          DsApiOption option = question.options.get(optionIndex);
          if (option.isFreeForm && TextUtils.isEmpty(answer.freeFormText)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Rebinds the page only when its view exists; otherwise nothing is redrawn.
   */
  private void updateQuestionView(final DsApiQuestionWithOptions question, final List<DsApiAnswer> answers, final int pageNumber) {
    QuestionPagerAdapter pagerAdapter = (QuestionPagerAdapter) binding.pager.getAdapter();
    SurveyQuestionItemBinding questionItemBinding = pagerAdapter.findItemBinding(question.id);
    if (questionItemBinding != null) {
      pagerAdapter.bindQuestion(questionItemBinding, question, answers, pageNumber);
    }
  }

  /**
   * Reads the answer straight from the page's views; null when the page's view is not found.
   */
  private List<DsApiSubmittedAnswer> collectPageAnswers(final DsApiQuestionWithOptions question) {
    QuestionPagerAdapter pagerAdapter = (QuestionPagerAdapter) binding.pager.getAdapter();
    SurveyQuestionItemBinding questionItemBinding = pagerAdapter.findItemBinding(question.id);
    if (questionItemBinding != null) {
      return pagerAdapter.collectSubmittedAnswers(questionItemBinding, question);
    }
    return null;
  }

  /**
   * Runs as a named callback: createCallback names this method by string, so that string and the
   * method name must match. On success the cached survey is marked finished and the activity
   * closes with RESULT_OK; a null response is ignored.
   */
  @CallbackKeep
  private void onCompleteSurvey(final DsApiResponse<DsApiSuccess> response) {
    if (ApiResponses.isSuccess(response)) {
      DsApiSurveyWithAnswers survey = ContentCache.getSurveyWithAnswers(surveyId);
      survey.setStatus(DsApiEnums.SurveyStatusEnum.Finished);
      getActivity().setResult(Activity.RESULT_OK, new Intent());
      getActivity().finish();
    } else if (response != null) {
      handleError(true, getString(R.string.survey_submit_error_default), null, response.error);
    }
  }

  /**
   * Reached only after showRequiredQuestionsError, so a flagged page exists and the index passed
   * to goToPage is not -1.
   */
  @CallbackKeep
  private void onErrorMessage(final Bundle args) {
    Log.w("SurveyQuestionsFragment", "onErrorMessage: args: " + args);
    goToPage(firstUnansweredIndex(requiredUnanswered));
  }

  /**
   * The survey id parameter shadows the field of the same name. On success the cached survey's
   * answers for this page are refreshed and the page is rebound with the server's answers.
   */
  @CallbackKeep
  private void onSaveAnswers(final int pageNumber, final long surveyId, final long questionId, final boolean isCompleting, final DsApiResponse<DsApiAnswers> response) {
    if (ApiResponses.isSuccess(response)) {
      DsApiSurveyWithAnswers survey = ContentCache.getSurveyWithAnswers(surveyId);
      if (survey != null) {
        updateQuestionView(SurveyTaskFragment.replaceQuestionAnswers(survey, pageNumber, response.result.answers), response.result.answers, pageNumber);
      }
      // After a save for the last question, complete the survey
      if (pageNumber == survey.questions.size() - 1 && isCompleting) {
        SurveyTaskFragment.getInstance(getFragmentManager()).completeSurvey(surveyId, createCallback("onCompleteSurvey"));
      }
    } else if (response != null) {
      handleError(true, getString(R.string.survey_submit_error_default), null, response.error);
    }
  }

  /**
   * Success caches the survey before bindSurvey reads it back from the cache. Failure shows an
   * error with retrieveSurvey as its retry callback.
   */
  @CallbackKeep
  private void onSurvey(final DsApiResponse<DsApiSurveyWithAnswers> response) {
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cacheSurvey(response.result);
      bindSurvey();
    } else {
      handleError(true, null, createCallback("retrieveSurvey"), response.error);
    }
  }

  /**
   * Also used as the retry target named in onSurvey; a non-positive id sends no request.
   */
  @CallbackKeep
  private void retrieveSurvey() {
    if (0 < surveyId) {
      SurveyTaskFragment.getInstance(getFragmentManager()).loadSurvey(surveyId, createCallback("onSurvey"));
    }
  }

  /**
   * Index of the first true flag, or -1 when every required question has an answer.
   */
  private static int firstUnansweredIndex(final boolean[] requiredUnanswered) {
    for (int i = 0; i < requiredUnanswered.length; i++) {
      if (requiredUnanswered[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Parallel to toFreeFormTexts: both arrays have one entry per submitted answer in the same
   * order.
   */
  @NonNull
  private long[] toOptionIds(final List<DsApiSubmittedAnswer> submittedAnswers) {
    long[] optionIdsArray = new long[submittedAnswers.size()];
    for (int i = 0; i < submittedAnswers.size(); i++) {
      optionIdsArray[i] = submittedAnswers.get(i).optionId;
    }
    return optionIdsArray;
  }

  /**
   * Entries are null for answers without free-form text, which bindSurvey reads back as
   * non-free-form.
   */
  @NonNull
  private String[] toFreeFormTexts(final List<DsApiSubmittedAnswer> submittedAnswers) {
    String[] responsesArray = new String[submittedAnswers.size()];
    for (int i = 0; i < submittedAnswers.size(); i++) {
      responsesArray[i] = submittedAnswers.get(i).freeFormText;
    }
    return responsesArray;
  }

  /**
   * Keeps each question's answers in their original list order; a null input gives an empty map.
   */
  @NonNull
  private static LongSparseArray<List<DsApiAnswer>> groupAnswersByQuestion(final List<DsApiAnswer> answers) {
    LongSparseArray<List<DsApiAnswer>> answersByQuestion = new LongSparseArray<>();
    // Group the answers by question id.
    if (answers != null) {
      for (DsApiAnswer answer : answers) {
        List<DsApiAnswer> questionAnswers = answersByQuestion.get(answer.questionId);
        if (questionAnswers == null) {
          questionAnswers = new ArrayList<>();
        }
        questionAnswers.add(answer);
        // Needed for a newly created list; for an existing one it stores the same list again.
        answersByQuestion.put(answer.questionId, questionAnswers);
      }
    }
    return answersByQuestion;
  }

  /**
   * Sorts in place by ascending displayOrder; Collections.sort is stable, so equal orders keep
   * their existing sequence. A null list is left alone.
   */
  private static void sortOptionsByDisplayOrder(final List<DsApiOption> options) {
    if (options != null) {
      Collections.sort(options, new Comparator<DsApiOption>() {
        @Override
        public int compare(final DsApiOption o1, final DsApiOption o2) {
          return Long.compare(o1.displayOrder, o2.displayOrder);
        }
      });
    }
  }

  static void sortOptions(final List<DsApiOption> options) {
    sortOptionsByDisplayOrder(options);
  }

  /**
   * Draws one label and tick per option into a bitmap the size of the seek bar, to be used as its
   * background. Ticks are spaced lineWidth / max apart with max = options - 1: a 1000 pixel bar
   * with 50 pixels padding on each side and 10 options gives 900 / 9 = 100, so ticks sit at 49,
   * 149, up to 949, shifted left by half the 2 pixel stroke.
   */
  private Bitmap drawScaleTicks(final SeekBar seekBar, final DsApiQuestionWithOptions question) {
    final Context context = seekBar.getContext();
    int barHeight = seekBar.getProgressDrawable().getIntrinsicHeight();
    int tickColor = ContextCompat.getColor(getContext(), R.color.surveys_ratings);
    int textMargin = DisplayUtils.dpToPx(context, 8);
    int textSize = DisplayUtils.spToPx(context, 12);
    Bitmap bitmap = Bitmap.createBitmap(seekBar.getWidth(), seekBar.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.TRANSPARENT);
    Paint linePaint = new Paint();
    linePaint.setColor(tickColor);
    linePaint.setStrokeWidth(2);
    linePaint.setTextSize(textSize);
    Paint.FontMetrics fontMetrics = linePaint.getFontMetrics();
    int lineWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
    int lineHeight = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
    int lineX = seekBar.getPaddingLeft() - Math.round(linePaint.getStrokeWidth() / 2f);
    // Top edge of the progress bar, centred vertically within the padded height.
    int lineY = seekBar.getPaddingTop() + lineHeight / 2 - barHeight / 2;
    float tickSpacing = lineWidth / (float) seekBar.getMax();
    for (int i = 0; i < question.options.size(); i++) {
      DsApiOption option = question.options.get(i);
      float indicatorX = lineX + i * tickSpacing;
      float indicatorStartY = lineY;
      // Every tick spans the gap between its label and the bar top; only the first also runs down
      // through the bar's height.
      float indicatorEndY = lineY + (i == 0 ? barHeight : 0);
      String text = option.text;
      float textX = indicatorX - (linePaint.measureText(text) / 2f);
      float textY = indicatorStartY - textMargin;
      // The baseline is raised by the font's descent so the bottom of the text sits textMargin
      // above the bar.
      canvas.drawText(text, textX, textY - fontMetrics.descent, linePaint);
      canvas.drawLine(indicatorX, indicatorStartY - textMargin, indicatorX, indicatorEndY, linePaint);
    }
    // Returns an immutable bitmap built from the drawn one.
    return Bitmap.createBitmap(bitmap);
  }

  /**
   * One page per question. instantiateItem returns the page's item binding as the page key, and
   * isViewFromObject matches it through its root view. answersByQuestion starts as the map built
   * in bindSurvey and is also written by free-form edits.
   */
  class QuestionPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private List<DsApiQuestionWithOptions> questions;
    private LongSparseArray<List<DsApiAnswer>> answersByQuestion;

    public QuestionPagerAdapter(List<DsApiQuestionWithOptions> questions, LongSparseArray<List<DsApiAnswer>> answers) {
      super();
      inflater = LayoutInflater.from(getContext());
      this.questions = questions;
      answersByQuestion = answers;
    }

    /**
     * Scale questions need at least two options. The labels come from the first, middle and last
     * options; the middle index is (n - 1) / 2, so 11 options give 5 and 4 options give 1. Setting
     * max to n - 1 makes the progress value an option index.
     */
    private void bindScaleQuestion(final SurveyQuestionItemBinding itemBinding, final DsApiQuestionWithOptions question, final List<DsApiAnswer> answers) {
      final int optionCount = question.options.size();
      if (optionCount >= 2) {
        DsApiOption firstOption = question.options.get(0);
        itemBinding.startLabel.setText(firstOption.description);
        if (optionCount >= 3) {
          DsApiOption middleOption = question.options.get((optionCount - 1) / 2);
          itemBinding.middleLabel.setText(middleOption.description);
        }
        DsApiOption lastOption = question.options.get(optionCount - 1);
        itemBinding.endLabel.setText(lastOption.description);
        itemBinding.ratingSeekBar.setMax(optionCount - 1);
        // Restores the first stored answer only when its option is found among the question's
        // options.
        if (answers != null && !answers.isEmpty()) {
          int optionIndex = indexOfOption(question.options, answers.get(0).optionId);
          if (optionIndex >= 0) {
            itemBinding.ratingSeekBar.setHasNoValue(false);
            itemBinding.ratingSeekBar.setProgress(optionIndex);
          }
        }
        // The ticks are redrawn on each layout with a non-zero size, because drawScaleTicks needs
        // the bar's measured dimensions.
        itemBinding.ratingSeekBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          @Override
          public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
            if (right - left > 0 && bottom - top > 0) {
              Bitmap ticks = drawScaleTicks((SeekBar) v, question);
              v.setBackground(new BitmapDrawable(getResources(), ticks));
            }
          }
        });
        itemBinding.ratingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Only user changes clear the no-value state; setting progress in code does not.
            if (itemBinding.ratingSeekBar == seekBar) {
              if (fromUser) {
                itemBinding.ratingSeekBar.setHasNoValue(false);
              }
            }
          }

          @Override
          public void onStartTrackingTouch(final SeekBar seekBar) {
            itemBinding.ratingSeekBar.setHasNoValue(false);
          }

          // Any finished touch on the bar counts as an answer and enables navigation.
          @Override
          public void onStopTrackingTouch(final SeekBar seekBar) {
            enableNavigationForCurrentPage();
          }
        });
      }
    }

    @Override
    public int getCount() {
      return questions.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
      // Positions outside the question list produce no page.
      if (position < 0 || position >= questions.size()) {
        return null;
      }
      DsApiQuestionWithOptions question = questions.get(position);
      if (question != null) {
        SurveyQuestionItemBinding questionBinding = SurveyQuestionItemBinding.inflate(inflater, container, false);
        questionBinding.setQuestion(question);
        questionBinding.executePendingBindings();
        SpannableBuilder sb = new SpannableBuilder();
        sb.append(question.text);
        // Required questions get a suffix after the title, drawn in gray, italic and at 75% of the
        // title size.
        if (!question.isOptional) {
          int requiredColor = ContextCompat.getColor(getContext(), R.color.primary_gray);
          sb.pushSpan(new ForegroundColorSpan(requiredColor));
          sb.pushSpan(new StyleSpan(Typeface.ITALIC));
          Paint.FontMetrics fm = new Paint.FontMetrics();
          sb.pushSpan(fm);
          sb.pushSpan(new RelativeSizeSpan(0.75f));
          sb.append(getString(R.string.survey_question_required_suffix));
          sb.popSpan();
          sb.popSpan();
        }
        questionBinding.questionTitle.setText(sb.build());
        // May be null when the question has no answers yet.
        List<DsApiAnswer> answers = answersByQuestion.get(question.id);
        bindQuestion(questionBinding, question, answers, position);
        container.addView(questionBinding.getRoot());
        return questionBinding;
      }
      return null;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
      SurveyQuestionItemBinding viewBinding = ((SurveyQuestionItemBinding) object);
      return view == viewBinding.getRoot();
    }

    /**
     * Dispatches by question type. Option-type pages get a new OptionListAdapter built from the
     * given answers on every call, so selection state held by a previous adapter is replaced.
     */
    public void bindQuestion(final SurveyQuestionItemBinding itemBinding, final DsApiQuestionWithOptions question, final List<DsApiAnswer> answers, final int position) {
      DsApiEnums.SurveyQuestionTypeEnum questionType = question.getType();
      switch (questionType) {
        case FreeForm: {
          bindFreeFormQuestion(itemBinding, question, answers, position);
        }
        break;
        case Rating:
        case NetPromoterScore: {
          bindScaleQuestion(itemBinding, question, answers);
        }
        break;
        case MultipleChoice:
        case MultiSelect:
        case Ranking: {
          OptionListAdapter adapter = new OptionListAdapter(question, answers, position);
          itemBinding.optionList.setAdapter(adapter);
          DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
          itemBinding.optionList.addItemDecoration(divider);
        }
        break;
      }
    }

    /**
     * Restores only a stored free-form answer. An empty restored text disables navigation and a
     * non-empty one enables it, and either only when this page is the pager's current page.
     */
    private void bindFreeFormQuestion(final SurveyQuestionItemBinding itemBinding, final DsApiQuestionWithOptions question, final List<DsApiAnswer> answers, final int position) {
      if (answers != null && !answers.isEmpty() && answers.get(0).isFreeForm) {
        DsApiAnswer answer = answers.get(0);
        itemBinding.freeFormInput.setText(answer.text);
        // Only the current page sets the navigation; binding an offscreen page leaves it alone.
        if (TextUtils.isEmpty(answer.text)) {
          if (position == binding.pager.getCurrentItem()) disableNavigationForCurrentPage();
        } else {
          refreshNavigationIfCurrent(position);
        }
      }
      itemBinding.freeFormInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
          String answer = s.toString();
          if (TextUtils.isEmpty(answer) && !question.isOptional) {
            disableNavigationForCurrentPage();
          } else {
            List<DsApiAnswer> answers = new ArrayList<>();
            DsApiAnswer answerToStore = new DsApiAnswer();
            answerToStore.questionId = question.id;
            answerToStore.text = answer;
            answerToStore.isFreeForm = true;
            answers.add(answerToStore);
            answersByQuestion.put(question.id, answers);
            // A rebind after a save sets the text again while another page may be current.
            refreshNavigationIfCurrent(position);
          }
        }
      });
    }

    /**
     * Looks up the page view whose tag equals the question id; findViewWithTag compares with
     * equals, so the tag must be a Long of the same value. Returns null when no such view is
     * attached.
     */
    public SurveyQuestionItemBinding findItemBinding(final long questionId) {
      View view = binding.pager.findViewWithTag(questionId);
      if (view != null) {
        return DataBindingUtil.getBinding(view);
      }
      return null;
    }

    /**
     * Builds answers from the page's current widget state. Free-form answers use the question's
     * first option id, so such a question needs at least one option; empty text gives no answer.
     */
    @NonNull
    private List<DsApiSubmittedAnswer> collectSubmittedAnswers(final SurveyQuestionItemBinding itemBinding, final DsApiQuestionWithOptions question) {
      List<DsApiSubmittedAnswer> submittedAnswers = new ArrayList<>();
      switch (question.getType()) {
        case FreeForm: {
          String freeFormText = itemBinding.freeFormInput.getText().toString();
          if (!TextUtils.isEmpty(freeFormText)) {
            DsApiSubmittedAnswer submittedAnswer = new DsApiSubmittedAnswer();
            submittedAnswer.optionId = question.options.get(0).optionId;
            submittedAnswer.freeFormText = freeFormText;
            submittedAnswers.add(submittedAnswer);
          }
        }
        break;
        case Rating:
        case NetPromoterScore: {
          if (!itemBinding.ratingSeekBar.getHasNoValue()) {
            // Progress is an option index because bindScaleQuestion set max to options - 1.
            int progress = itemBinding.ratingSeekBar.getProgress();
            DsApiOption option = question.options.get(progress);
            DsApiSubmittedAnswer submittedAnswer = new DsApiSubmittedAnswer();
            submittedAnswer.optionId = option.optionId;
            submittedAnswers.add(submittedAnswer);
          }
        }
        break;
        case MultipleChoice:
        case MultiSelect:
        case Ranking:
          // The question option list is a recycler view with an adapter that holds the selections.
          RecyclerView questionOptionList = itemBinding.optionList;
          OptionListAdapter optionAdapter = (OptionListAdapter) questionOptionList.getAdapter();
          optionAdapter.collectAnswers(submittedAnswers);
          break;
      }
      return submittedAnswers;
    }

    /**
     * order maps row position to an index in question.options. The checked and freeFormTexts
     * arrays are indexed by row position, not by option index. Stable ids are option ids.
     */
    private class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> {
      private DsApiQuestionWithOptions question;
      private ItemTouchHelper touchHelper;
      private int[] order;
      private String[] freeFormTexts;
      private boolean[] checked;
      private int checkedCount = 0;
      private ArrayAdapter spinnerAdapter;
      private int questionIndex;

      /**
       * setHasStableIds is called before the adapter is attached to a RecyclerView, which requires
       * that order.
       */
      public OptionListAdapter(final DsApiQuestionWithOptions question, final List<DsApiAnswer> answers, final int pageNumber) {
        this.question = question;
        setHasStableIds(true);
        initOrder(answers);
        questionIndex = pageNumber;
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
          buildSpinnerAdapter();
        }
      }

      private DsApiOption getItem(final int position) {
        return question.options.get(order[position]);
      }

      @Override
      public int getItemCount() {
        return question.options.size();
      }

      @Override
      public long getItemId(final int position) {
        DsApiOption option = getItem(position);
        return option.optionId;
      }

      /**
       * A pool size of 0 keeps option rows from being reused for other positions, so each row
       * keeps the listeners and state bound to it. The touch helper supports ranking drags.
       */
      @Override
      public void onAttachedToRecyclerView(final RecyclerView page) {
        RecyclerView.RecycledViewPool pool = page.getRecycledViewPool();
        pool.setMaxRecycledViews(0, 0); // prevent view recycling for type 0 - see getItemViewType()
        page.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        TouchCallback touchCallback = new TouchCallback();
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(page);
      }

      /**
       * Builds the display order of the options and restores the previously given answers.
       * A complete previous ranking keeps its order; otherwise options are sorted by display order.
       */
      private void initOrder(final List<DsApiAnswer> answers) {
        // The three arrays always have one entry per option.
        order = new int[question.options.size()];
        checked = new boolean[question.options.size()];
        freeFormTexts = new String[question.options.size()];
        // A ranking keeps its stored order only when every option was answered. With options A (id
        // 5), B (id 7), C (id 9) and answers [9, 5, 7], order becomes [2, 0, 1].
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking && answers != null && answers.size() == question.options.size()) {
          for (int i = 0; i < answers.size(); i++) {
            DsApiAnswer answer = answers.get(i);
            int index = indexOfOption(question.options, answer.optionId);
            order[i] = index;
          }
        } else {
          // Sorting a copy leaves question.options untouched. With display orders A 3, B 1, C 2,
          // sorted is [B, C, A] and order is [1, 2, 0].
          List<DsApiOption> sorted = new ArrayList<>(question.options);
          sortOptions(sorted);
          for (int i = 0; i < sorted.size(); i++) {
            DsApiOption option = sorted.get(i);
            int index = indexOfOption(question.options, option.optionId);
            order[i] = index;
          }
          if (question.getType() != DsApiEnums.SurveyQuestionTypeEnum.Ranking && answers != null) {
            for (int i = 0; i < answers.size(); i++) {
              DsApiAnswer answer = answers.get(i);
              // An index in the sorted list is the row position, so checks and texts land on the
              // row showing that option; in the example above, answer id 5 (A) sets checked[2].
              int index = indexOfOption(sorted, answer.optionId);
              checked[index] = true;
              if (answer.isFreeForm && !TextUtils.isEmpty(answer.text)) {
                freeFormTexts[index] = answer.text;
              }
            }
          }
        }
      }

      /**
       * Swaps two rows' option indexes; only order changes, not checked or freeFormTexts.
       */
      private void swapOrder(final int fromIndex, final int toIndex) {
        int temp = order[fromIndex];
        order[fromIndex] = order[toIndex];
        order[toIndex] = temp;
      }

      /**
       * Lists ranks "1" to n for n options, shown as position + 1; the backing list is empty
       * because getCount and getItem are overridden.
       */
      private void buildSpinnerAdapter() {
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.survey_ranking_spinner_item) {
          @Override
          public int getCount() {
            return OptionListAdapter.this.getItemCount();
          }

          @Override
          public String getItem(final int position) {
            return Integer.toString(position + 1);
          }

          @Override
          public boolean hasStableIds() {
            return true;
          }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.survey_ranking_spinner_dropdown_item);
      }

      @Override
      public int getItemViewType(final int position) {
        // All option rows share a single view type.
        return 0;
      }

      @Override
      public OptionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        SurveyOptionItemBinding itemBinding = SurveyOptionItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        return new OptionViewHolder(itemBinding);
      }

      @Override
      public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        onBindViewHolder(holder, position, null);
      }

      /**
       * A Boolean payload means only the check state, or for rankings the spinner selection, needs
       * updating; without a payload the row is bound in full.
       */
      @Override
      public void onBindViewHolder(final OptionViewHolder holder, final int position, final List<Object> changes) {
        final Boolean checked = changes != null && !changes.isEmpty() && changes.get(0) instanceof Boolean ? (Boolean) changes.get(0) : null;
        holder.bind(getItem(position), checked);
      }

      /**
       * Drags start only through startDrag from OptionViewHolder.onTouch, never by long press;
       * movement is vertical and swipes are off.
       */
      private class TouchCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
          return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
          return false;
        }

        @Override
        public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
          int dragFlags = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
          return dragFlags;
        }

        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
          return moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

        }

        /**
         * Clears the drag highlight when the drag ends.
         */
        @Override
        public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
          if (viewHolder != null) {
            ((OptionViewHolder) viewHolder).setHighlighted(false);
          }
          super.clearView(recyclerView, viewHolder);
        }

        /**
         * A non-null holder here is the row whose drag is starting; it gets the highlight until
         * clearView.
         */
        @Override
        public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
          if (viewHolder != null) {
            ((OptionViewHolder) viewHolder).setHighlighted(true);
          }
          super.onSelectedChanged(viewHolder, actionState);
        }
      }

      /**
       * The touch helper calls this for each step of a drag; returning true accepts the move. Any
       * move enables navigation because a ranking is always complete.
       */
      private boolean moveItem(final int fromIndex, final int toIndex) {
        boolean moved = fromIndex != toIndex;
        if (moved) {
          shiftItems(fromIndex, toIndex);
          notifyItemMoved(fromIndex, toIndex);
          enableNavigationForCurrentPage();
        }
        return moved;
      }

      /**
       * Moves one entry from fromIndex to toIndex by adjacent swaps, shifting the rows between.
       * Order [0, 1, 2, 3] moved from 0 to 2 becomes [1, 2, 0, 3]. The whole affected range, 3
       * rows here, gets a false payload so each row refreshes its rank spinner.
       */
      private void shiftItems(final int fromIndex, final int toIndex) {
        if (fromIndex < toIndex) {
          notifyItemRangeChanged(fromIndex, toIndex + 1 - fromIndex, false);
          for (int i = fromIndex; i < toIndex; i++) {
            swapOrder(i, i + 1);
          }
        } else if (toIndex < fromIndex) {
          notifyItemRangeChanged(toIndex, fromIndex + 1 - toIndex, false);
          for (int i = fromIndex; i > toIndex; i--) {
            swapOrder(i, i - 1);
          }
        }
      }

      /**
       * In multiple choice, checking one row clears every other checked row and notifies it with a
       * false payload, so its radio button is unchecked through a partial bind.
       */
      private void setOptionChecked(final int optionIndex, final boolean newChecked) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice) {
          if (newChecked) {
            for (int i = 0; i < getItemCount(); i++) {
              if (i != optionIndex && checked[i]) {
                checked[i] = false; // uncheck all others
                notifyItemChanged(i, false);
              }
            }
          }
        }
        checked[optionIndex] = newChecked;
      }

      /**
       * Rankings submit every option in row order, so a ranking answer is never empty when options
       * exist. Other types submit checked rows in row order, each with that row's free-form text,
       * which may be null.
       */
      public void collectAnswers(final List<DsApiSubmittedAnswer> submittedAnswers) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
          for (int i = 0; i < order.length; i++) {
            int index = order[i];
            DsApiOption option = question.options.get(index);
            DsApiSubmittedAnswer submittedAnswer = new DsApiSubmittedAnswer();
            submittedAnswer.optionId = option.optionId;
            submittedAnswers.add(submittedAnswer);
          }
        } else {
          for (int i = 0; i < order.length; i++) { // for each option
            if (checked[i]) {                      // that was checked
              int index = order[i];
              DsApiOption option = question.options.get(index);
              DsApiSubmittedAnswer submittedAnswer = new DsApiSubmittedAnswer();
              submittedAnswer.optionId = option.optionId;
              submittedAnswer.freeFormText = freeFormTexts[i];
              submittedAnswers.add(submittedAnswer);
            }
          }
        }
      }

      /**
       * Row clicks check a multiple-choice row but never uncheck it; multi-select rows toggle. The
       * button's own change listener then updates the adapter.
       */
      public void onOptionToggled(final OptionViewHolder holder) {
        if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice) {
          if (!holder.isChoiceChecked()) {
            holder.setCheckedState(true);
          }
        } else if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect) {
          holder.setCheckedState(!holder.isChoiceChecked());
        }
      }

      /**
       * Handles one option row: check changes, free-form text, drag starts, rank selection and
       * touch interception all update the enclosing adapter's arrays.
       */
      class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, OnInterceptTouchEventHost.OnInterceptTouchEventListener, AdapterView.OnItemSelectedListener {
        private SurveyOptionItemBinding binding;
        private CompoundButton checkBox;
        private Rect dragBounds;

        public OptionViewHolder(final SurveyOptionItemBinding itemBinding) {
          super(itemBinding.getRoot());
          binding = itemBinding;
        }

        /**
         * A null checked value means a full bind and takes the check state from the adapter array;
         * a payload bind only applies the given state.
         */
        public void bind(final DsApiOption option, final Boolean checked) {
          int position = getAdapterPosition();
          boolean isChecked;
          if (checked == null) {
            isChecked = OptionListAdapter.this.checked[position];
            binding.setQuestionType(question.getType());
            binding.setOption(option);
            // Opens the option's image sized for the row's current width.
            binding.optionImage.setOnClickListener(v -> PinchToZoomActivity.start(getBaseActivity(), ApiResponses.getBestImage(option.images, itemView.getWidth()).url));
            if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
              binding.rankSpinner.setAdapter(spinnerAdapter);
              binding.rankSpinner.setOnItemSelectedListener(this);
            }
            itemView.setOnTouchListener(this);
            if (itemView instanceof OnInterceptTouchEventHost) {
              ((OnInterceptTouchEventHost) itemView).setOnInterceptTouchEventListener(this);
            }
            // Only multiple-choice and multi-select rows have a choice button, so only they react
            // to row clicks.
            checkBox = getChoiceButton();
            if (checkBox != null) {
              checkBox.setOnCheckedChangeListener(this);
              itemView.setOnClickListener(this);
              tintButton(checkBox);
            }
            if (option.isFreeForm) {
              EditText freeForm = getFreeFormField();
              if (freeForm != null) {
                freeForm.addTextChangedListener(this);
                String freeFormText = freeFormTexts[position];
                if (!TextUtils.isEmpty(freeFormText)) {
                  // The text watcher is added before this, so restoring the text runs
                  // afterTextChanged, which stores the same text and updates navigation.
                  freeForm.setText(freeFormText);
                }
              }
              binding.optionLabel.setText(getResources().getString(R.string.survey_question_free_form_label));
            } else {
              binding.optionLabel.setText(option.text);
            }
          } else {
            isChecked = checked;
          }
          if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
            // The spinner shows the row's rank; the selection callback then calls moveItem with
            // equal positions, which moves nothing.
            binding.rankSpinner.setSelection(position);
          } else {
            // Changing the button's state runs onCheckedChanged, which updates the adapter and,
            // for multi-select, the checked count.
            setCheckedState(isChecked);
          }
        }

        /**
         * For rankings, a touch that starts inside the drag handle's bounds starts a drag. The
         * bounds are computed on the first touch, once the row is laid out. Returning false lets
         * other listeners still handle the event.
         */
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
          if (question.getType() == DsApiEnums.SurveyQuestionTypeEnum.Ranking) {
            if (dragBounds == null) {
              dragBounds = computeDragBounds(itemView, binding.dragHandle);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              int touchX = Math.round(event.getX());
              int touchY = Math.round(event.getY());
              if (dragBounds.contains(touchX, touchY)) {
                touchHelper.startDrag(this);
              }
            }
          }
          return false;
        }

        /**
         * A radio button for multiple choice, a check box for multi-select, none for other types.
         */
        private CompoundButton getChoiceButton() {
          switch (question.getType()) {
            case MultipleChoice:
              return binding.radioButton;
            case MultiSelect:
              return binding.multiCheckBox;
            default:
              return null;
          }
        }

        /**
         * Only multiple-choice and multi-select rows whose option is free-form have a text field.
         */
        private EditText getFreeFormField() {
          if (question.getType() != DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice && question.getType() != DsApiEnums.SurveyQuestionTypeEnum.MultiSelect) {
            return null;
          }
          return binding.getOption().isFreeForm ? binding.freeFormField : null;
        }

        /**
         * Showing the field also makes it focusable and opens the keyboard when it takes focus;
         * hiding it removes focusability and closes the keyboard.
         */
        private void setFreeFormVisible(final boolean visible) {
          EditText freeForm = getFreeFormField();
          if (freeForm != null) {
            binding.freeFormContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            freeForm.setFocusable(visible);
            freeForm.setFocusableInTouchMode(visible);
            if (visible) {
              if (freeForm.requestFocus()) {
                getBaseActivity().showKeyboard(freeForm);
              }
            } else {
              getBaseActivity().hideKeyboard(freeForm);
            }
          }
        }

        /**
         * Unchecked buttons are tinted white and checked ones use the accent color.
         */
        private void tintButton(final CompoundButton button) {
          ColorStateList tintList = new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}}, new int[]{Color.WHITE, VoiceStormApp.getAccentColor()});
          CompoundButtonCompat.setButtonTintList(button, tintList);
        }

        /**
         * Updates the check array and free-form field first. Multi-select keeps a running
         * checkedCount; restored checks also pass through here, so the count includes them. Types
         * without a choice button return early.
         */
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
          setOptionChecked(getAdapterPosition(), isChecked);
          setFreeFormVisible(isChecked);
          switch (question.getType()) {
            case MultipleChoice:
              break;
            case MultiSelect: {
              if (isChecked) {
                ++checkedCount;
              } else {
                --checkedCount;
              }
              if (!question.isOptional && checkedCount == 0) {
                disableNavigationForCurrentPage();
              } else {
                refreshNavigationIfCurrent(questionIndex);
              }
            }
            break;
            default:
              return;
          }
          // A newly checked free-form option blocks navigation until it has text.
          if (isChecked) {
            if (binding.getOption().isFreeForm) {
              if (TextUtils.isEmpty(freeFormTexts[getAdapterPosition()])) {
                disableNavigationForCurrentPage();
              } else {
                refreshNavigationIfCurrent(questionIndex);
              }
            } else {
              refreshNavigationIfCurrent(questionIndex);
            }
          }
        }

        public void setCheckedState(final boolean isChecked) {
          CompoundButton button = getChoiceButton();
          if (button != null) {
            button.setChecked(isChecked);
          }
        }

        /**
         * A translucent dark background marks the row being dragged; white restores it.
         */
        public void setHighlighted(final boolean highlighted) {
          itemView.setBackgroundColor(highlighted ? 0x22000000 : Color.WHITE);
        }

        @Override
        public void onClick(final View v) {
          OptionListAdapter.this.onOptionToggled(this);
        }

        /**
         * False for ranking rows, which have no choice button.
         */
        public boolean isChoiceChecked() {
          CompoundButton button = getChoiceButton();
          return button != null && button.isChecked();
        }

        /**
         * Maps the handle's bounds into the row's coordinates and grows them by 16dp on every
         * side, since a negative inset expands a Rect. A 48 by 48 pixel handle at (900, 20) with
         * 16dp = 32 pixels becomes (868, -12) to (980, 100).
         */
        private Rect computeDragBounds(final View rowView, final ImageView dragImage) {
          Rect dragBounds = new Rect(0, 0, dragImage.getWidth(), dragImage.getHeight());
          ViewGroup rowItem = (ViewGroup) itemView;
          rowItem.offsetDescendantRectToMyCoords(dragImage, dragBounds);
          int slopAmount = -DisplayUtils.dpToPx(rowView.getContext(), 16);
          dragBounds.inset(slopAmount, slopAmount);
          return dragBounds;
        }

        /**
         * Compares raw screen coordinates with the image's on-screen rectangle. Returns true only
         * for a touch outside the image on an unchecked, non-ranking row.
         */
        @Override
        public boolean onInterceptTouchEvent(final OnInterceptTouchEventHost hostView, final MotionEvent ev) {
          Rect optionImageRect = new Rect();
          binding.optionImage.getGlobalVisibleRect(optionImageRect);
          boolean isImageHit = optionImageRect.contains((int) ev.getRawX(), (int) ev.getRawY());
          return !isImageHit && question.getType() != DsApiEnums.SurveyQuestionTypeEnum.Ranking && !isChoiceChecked();
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        /**
         * Stores the text for this row. Empty text disables navigation whether the question is
         * optional or not.
         */
        @Override
        public void afterTextChanged(final Editable s) {
          String freeFormText = s.toString();
          freeFormTexts[getAdapterPosition()] = freeFormText;
          if (TextUtils.isEmpty(freeFormText)) {
            disableNavigationForCurrentPage();
          } else {
            refreshNavigationIfCurrent(questionIndex);
          }
        }

        /**
         * The selected spinner position is the row the option should move to; the moved range is
         * then rebound so every spinner shows its new rank.
         */
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
          moveItem(getAdapterPosition(), position);
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
      }
    }
  }
}
