/*
 * Drives the survey screens under Robolectric against survey 502 in the reset store, whose
 * questions 611 to 616 sit on pages 0 to 5 of the questions pager. The helpers start the screens,
 * wait for the pager's adapter, tap next or previous and return the page shown afterwards, drive
 * seek bars and swipes with synthetic MotionEvents, and read the store's answers to a question as
 * "optionId" or "optionId:text" strings. Answers are saved in the background, so every check of
 * them goes through saved(), which polls. Each test starts from a reset store, cleared cached
 * surveys and the device defaults, and stops its activities afterwards.
 */
package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Surveys: the welcome screen from the feed, taking a survey, the task fragment's calls. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
  /**
   * The extra under which the survey id travels, both in the welcome screen's intent and in the
   * questions screen's bundle.
   */
  private static final String SURVEY_ID = "com.garlevio.android.voicestorm.SurveyId";

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearSurveys();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  /** The intent with which the welcome screen's call to action opens the questions of the survey. */
  private static Intent questions(long surveyId) {
    return ActivityNavigator.createIntent(RuntimeEnvironment.getApplication(),
        ActivityNavigator.ActivityDestination.SurveyQuestion, BundleBuilder.create().putLong(SURVEY_ID, surveyId).build(), 0);
  }

  /** The questions screen as the welcome screen's call to action opens it. */
  private Activity openQuestions() {
    // Survey 502 is the one in the reset store that has all six questions.
    Activity activity = AppTestSupport.start(SurveyQuestionsActivity.class, questions(502));
    return shown(activity);
  }

  /** Waits for the questions to be on the screen. */
  private static Activity shown(Activity activity) {
    ViewPager pager = activity.findViewById(R.id.pager);
    // The pager gets its adapter only once the survey has loaded; settle then lets the pages lay
    // out.
    AppTestSupport.waitFor(() -> pager.getAdapter() != null);
    AppTestSupport.settle();
    return activity;
  }

  private static View page(Activity activity, long questionId) {
    // Each page is tagged with its question id. findViewWithTag compares with equals, so the long
    // is boxed to a Long and the tag must be a Long too.
    return ((ViewPager) activity.findViewById(R.id.pager)).findViewWithTag(questionId);
  }

  private static int tap(Activity activity, int id) {
    activity.findViewById(id).performClick();
    AppTestSupport.settle();
    // Returns the page shown after the tap, so callers can tell an advance from a refusal: a
    // refused tap leaves the index where it was.
    return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
  }

  /** Drags the bar's thumb from its start to the fraction of its track, as a finger does. */
  private static void drag(SeekBar bar, float fraction) {
    long t = SystemClock.uptimeMillis();
    // Maps the fraction onto the track inside the padding: 0 gives paddingLeft and 1 gives width
    // minus paddingRight.
    float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
    float y = bar.getHeight() / 2f;
    // The finger goes down at the far end from the target, at width - 1 when the target is within
    // 40 px of the left and at 1 otherwise, so the move that follows always travels across the bar
    // to x.
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x < 40 ? bar.getWidth() - 1 : 1, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** Drags a finger across the pager from its left to its right, near its top, where nothing takes the touch. */
  private static void swipeRight(View pager) {
    long t = SystemClock.uptimeMillis();
    float y = 4;
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
    for (int i = 1; i <= 10; i++) {
      // Ten moves, 10 ms apart, each carrying the finger a tenth of the way from x = 10 to width -
      // 10; the finger lifts at 110 ms.
      pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10 + (pager.getWidth() - 20) * i / 10f, y, 0));
    }
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() - 10, y, 0));
    AppTestSupport.settle();
  }

  private static View row(Activity activity, long questionId, String label) {
    // Only the list's laid-out children are searched. When no label matches, an AssertionError
    // naming the label is thrown.
    RecyclerView list = page(activity, questionId).findViewById(R.id.option_list);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (((TextView) row.findViewById(R.id.option_label)).getText().toString().equals(label)) return row;
    }
    throw new AssertionError("no option " + label);
  }

  /** The store's answers to the question: option ids, with the free text after a colon. */
  private static List<String> answers(long questionId) {
    List<String> answers = new ArrayList<>();
    for (DsApiAnswer answer : DsApiStore.get().findSurvey(502).answers) {
      // Keeps the store's order of answers. For example, option 7101 with text "The people" gives
      // "7101:The people", and option 7204 with no text gives "7204".
      if (answer.questionId == questionId) answers.add(answer.optionId + (answer.text != null ? ":" + answer.text : ""));
    }
    return answers;
  }

  /** Waits for the store to hold these answers to the question (saving runs in the background). */
  private static void saved(long questionId, String... expected) {
    // Polls until the answers match. If waitFor gives up with an AssertionError, assertEquals
    // reports the expected list against the actual one. With no expected answers, it waits for the
    // question to have none.
    try {
      AppTestSupport.waitFor(() -> answers(questionId).equals(Arrays.asList(expected)));
    } catch (AssertionError e) {
      assertEquals(Arrays.asList(expected), answers(questionId));
    }
  }

  private static View findText(View view, String text) {
    // Depth-first in child order: returns the first TextView with exactly this text, or null.
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = findText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private static View card(RecyclerView feed, String postId) {
    for (int i = 0; i < feed.getChildCount(); i++) {
      View row = feed.getChildAt(i);
      // A card's tag is its DsApiPost. Only laid-out children are checked, so the caller has to
      // scroll the card into view first.
      if (row instanceof PostView && postId.equals(((DsApiPost) row.getTag()).postId)) return row;
    }
    return null;
  }

  @Test
  public void feedOpensTheWelcomeScreenWhoseCallToActionStartsTheQuestionsAndThanksAfterwards() {
    Activity main = AppTestSupport.start(BottomNavigationActivity.class, null);
    RecyclerView feed = main.findViewById(R.id.recycler_view);
    // the survey post is its category's last: scroll on until it is in
    AppTestSupport.waitFor(() -> {
      // Each poll scrolls to the last item, or to 0 while there is no adapter, and stops once the
      // card p-20 is laid out.
      feed.scrollToPosition(feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount() - 1);
      AppTestSupport.settle();
      return card(feed, "p-20") != null;
    });
    card(feed, "p-20").findViewById(R.id.post_inner_view_container).performClick();
    // The click starts the welcome screen rather than showing it; the started intent is read from
    // the shadow.
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(SurveyWelcomeActivity.class.getName(), open.getComponent().getClassName());

    // Started with the feed's own intent, so it carries the survey id the feed chose.
    Activity welcome = AppTestSupport.start(SurveyWelcomeActivity.class, open);
    TextView title = welcome.findViewById(R.id.broadcast_detail_title);
    AppTestSupport.waitFor(() -> title.getText().toString().equals("Workplace survey 2025"));
    assertTrue(((TextView) welcome.findViewById(R.id.broadcast_detail_description)).getText().toString().startsWith("Six short questions"));
    TextView action = welcome.findViewById(R.id.broadcast_detail_action);
    assertEquals("Take the survey", action.getText().toString());
    action.performClick();
    // The questions screen is started for a result, which the welcome screen waits on.
    ShadowActivity.IntentForResult questions = shadowOf(welcome).getNextStartedActivityForResult();
    assertEquals(SurveyQuestionsActivity.class.getName(), questions.intent.getComponent().getClassName());
    // The survey id is read back as a long from the same extra.
    assertEquals(502, questions.intent.getLongExtra(SURVEY_ID, 0));

    // the questions screen finishes with the survey completed: thank-you, then the points
    shadowOf(welcome).receiveResult(questions.intent, Activity.RESULT_OK, new Intent());
    View decor = welcome.getWindow().getDecorView();
    AppTestSupport.waitFor(() -> findText(decor, "Thank you for taking the survey!") != null);
    // The points message appears only after the thank-you is dismissed.
    findText(decor, "Dismiss").performClick();
    AppTestSupport.waitFor(() -> findText(decor, "You earned 20 points") != null);
  }

  @Test
  public void eachQuestionTypeIsAnsweredSavedOnLeavingAndSubmitCompletesTheSurvey() {
    Activity activity = openQuestions();
    // a required question left empty keeps the user on it
    assertEquals(0, tap(activity, R.id.next_label));
    ((EditText) page(activity, 611).findViewById(R.id.free_form_input)).setText("The people");
    // With text entered the page advances, and leaving it saves the free text together with its
    // option.
    assertEquals(1, tap(activity, R.id.next_label));
    saved(611, "7101:The people");

    // The rating bar is fetched while its page is still off screen, so it can be dragged once the
    // pager is on it.
    SeekBar rating = page(activity, 612).findViewById(R.id.rating_seek_bar);
    // The rating question has no answer yet, so next keeps the user on page 1.
    assertEquals(1, tap(activity, R.id.next_label));
    // the first page rebound with its saved answer leaves this page's next off
    assertFalse(activity.findViewById(R.id.next_label).hasOnClickListeners());
    // swiping is off: a swipe across the page does not turn it
    ViewPager pager = activity.findViewById(R.id.pager);
    swipeRight(pager);
    assertEquals(1, pager.getCurrentItem());
    // A drag to 0.75 of a bar whose max is 4 gives progress 3, the fourth option, 7204 (progress 0
    // is 7201 and 4 is 7205).
    drag(rating, 0.75f);
    assertEquals(2, tap(activity, R.id.next_label));
    saved(612, "7204");

    // the NPS question is optional: passed without an answer
    assertEquals(3, tap(activity, R.id.next_label));
    // Leaving the optional question unanswered saves nothing for it.
    saved(613);

    row(activity, 614, "Downtown").performClick();
    row(activity, 614, "Riverside").performClick();
    assertEquals(4, tap(activity, R.id.next_label));
    // Two clicks on a single-choice question leave only the later option saved.
    saved(614, "7402");

    // "Other" is listed first by the server and shown last: its text goes with it
    row(activity, 615, "Gym").performClick();
    View other = row(activity, 615, "Other");
    other.performClick();
    ((EditText) other.findViewById(R.id.free_form_field)).setText("Bike scheme");
    assertEquals(5, tap(activity, R.id.next_label));
    // Both options stay chosen, and Other's free text is saved with it.
    saved(615, "7501", "7504:Bike scheme");

    // rank 3 for the first project moves it to the end
    ((Spinner) row(activity, 616, "New intranet").findViewById(R.id.rank_spinner)).setSelection(2);
    AppTestSupport.settle();
    // On the last page the next label reads Submit.
    assertEquals("Submit", ((TextView) activity.findViewById(R.id.next_label)).getText().toString());
    tap(activity, R.id.next_label);
    // Finishing is the sign that submission is done; the survey must then read Finished both in
    // the store and in the content cache, and the result must be RESULT_OK.
    AppTestSupport.waitFor(activity::isFinishing);
    saved(616, "7602", "7603", "7601");
    assertEquals(DsApiEnums.SurveyStatusEnum.Finished, DsApiStore.get().findSurvey(502).status);
    assertEquals(DsApiEnums.SurveyStatusEnum.Finished, ContentCache.getSurveyWithAnswers(502).status);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());

    // the survey's screen opened again: its call to action tells it is done and no longer opens it
    Activity welcome = AppTestSupport.start(SurveyWelcomeActivity.class, new Intent().putExtra(SURVEY_ID, 502L));
    TextView action = welcome.findViewById(R.id.broadcast_detail_action);
    AppTestSupport.waitFor(() -> action.getText().toString().equals("Survey completed"));
    assertFalse(action.isEnabled());
  }

  @Test
  public void scalesRunFromTheFirstToTheLastOptionAndAChangedAnswerReplacesTheSavedOne() {
    Activity activity = openQuestions();
    ((EditText) page(activity, 611).findViewById(R.id.free_form_input)).setText("The people");
    tap(activity, R.id.next_label);
    SeekBar rating = page(activity, 612).findViewById(R.id.rating_seek_bar);
    // A max of 4 gives five positions, options 7201 to 7205, so a drag to 0 picks 7201.
    assertEquals(4, rating.getMax());
    drag(rating, 0f);
    tap(activity, R.id.next_label);
    saved(612, "7201");

    // Going back and dragging to the end saves 7205 in place of 7201 when the page is left by
    // next: the question keeps a single answer.
    assertEquals(1, tap(activity, R.id.previous_label));
    drag(rating, 1f);
    SeekBar nps = page(activity, 613).findViewById(R.id.rating_seek_bar);
    assertEquals(2, tap(activity, R.id.next_label));
    saved(612, "7205");
    // The NPS bar runs from 0 to 10, options 7300 to 7310, so the far end gives 7310.
    assertEquals(10, nps.getMax());
    drag(nps, 1f);
    tap(activity, R.id.next_label);
    saved(613, "7310");
    assertEquals(2, tap(activity, R.id.previous_label));
    drag(nps, 0f);
    // Leaving by previous also saves: the drag to 0 replaces 7310 with 7300.
    tap(activity, R.id.previous_label);
    saved(613, "7300");
  }

  @Test
  public void aRotationKeepsTheShownPageAndItsAnswerAfterTheZoomScreenAndWithNoSurveyYet() {
    // rotated while the survey can't be had, the screen has no page to keep
    ActivityController<SurveyQuestionsActivity> screen = Robolectric.buildActivity(SurveyQuestionsActivity.class, questions(999)).setup();
    AppTestSupport.settle();
    screen.recreate();
    screen.pause().stop().destroy();

    screen = Robolectric.buildActivity(SurveyQuestionsActivity.class, questions(502)).setup();
    // The finally block destroys the screen even when an assertion fails.
    try {
      Activity activity = shown(screen.get());
      ((EditText) page(activity, 611).findViewById(R.id.free_form_input)).setText("The people");
      assertEquals(1, tap(activity, R.id.next_label));
      drag(page(activity, 612).findViewById(R.id.rating_seek_bar), 0.75f);
      // an option's image opens the zoom screen over the questions, and back
      screen.pause().stop().restart().resume();
      // The recreate stands for the rotation, which comes after the pause, stop and restart of the
      // zoom screen.
      screen.recreate();
      activity = shown(screen.get());
      // The pager comes back on page 1, the rating question.
      assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
      NoInitialValueSeekBar rating = page(activity, 612).findViewById(R.id.rating_seek_bar);
      // The rebuilt bar holds a value, progress 3 from the earlier drag to 0.75.
      assertFalse(rating.getHasNoValue());
      assertEquals(3, rating.getProgress());
    } finally {
      screen.pause().stop().destroy();
    }
  }

  /** Keeps what a task fragment's call hands back. */
  static class Result implements Callback {
    /**
     * Stays null until the call arrives; the tests poll for it to be non-null.
     */
    Object value;

    @Override public void invoke(Activity activity, Object... args) {
      // Keeps only the first argument; a call with no arguments would throw
      // ArrayIndexOutOfBoundsException.
      value = args[0];
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * Writes nothing, so a parcelled Result does not carry its value.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
    }
  }

  @Test
  public void taskFragmentLoadsPostsCompletesAndReadsResults() {
    FragmentActivity host = AppTestSupport.start(SurveyWelcomeActivity.class, new Intent().putExtra(SURVEY_ID, 502L));
    // The task fragment is obtained from the welcome screen's fragment manager, which hosts it.
    SurveyTaskFragment tasks = SurveyTaskFragment.getInstance(host.getSupportFragmentManager());
    Result loaded = new Result();
    tasks.loadSurvey(502, loaded);
    AppTestSupport.waitFor(() -> loaded.value != null);
    // The value arrives as a DsApiResponse; the cast is unchecked.
    DsApiSurveyWithAnswers survey = ((DsApiResponse<DsApiSurveyWithAnswers>) loaded.value).result;
    assertEquals(6, survey.questions.size());

    Result posted = new Result();
    tasks.postAnswers(502, 614, Arrays.asList(new DsApiSubmittedAnswer()), posted);
    AppTestSupport.waitFor(() -> posted.value != null);
    // A blank submitted answer is stored with option id 0 and no text.
    saved(614, "0");
    Result completed = new Result();
    tasks.completeSurvey(502, completed);
    AppTestSupport.waitFor(() -> completed.value != null);
    Result results = new Result();
    tasks.loadSurveyResults(502, results);
    AppTestSupport.waitFor(() -> results.value != null);
    // After completing the survey it has one participant.
    assertEquals(1, ((DsApiResponse<DsApiSurveyResults>) results.value).result.participants);

    // answers replace the cached ones of their question only; a quick poll also counts one more completion
    DsApiAnswer mine = new DsApiAnswer();
    mine.questionId = 615;
    survey.answers.add(mine);
    DsApiAnswer replacement = new DsApiAnswer();
    replacement.questionId = 614;
    // The replacement enters the list for question 614, and the answer to question 615 stays.
    SurveyTaskFragment.replaceQuestionAnswers(survey, 3, new ArrayList<>(List.of(replacement)));
    assertEquals(List.of(mine, replacement), survey.answers);
    survey.type = DsApiEnums.SurveyType.QuickPoll;
    int completions = survey.totalCompleted;
    // Replacing again with an immutable list leaves a single answer for question 614, not two.
    SurveyTaskFragment.replaceQuestionAnswers(survey, 3, List.of(replacement));
    assertEquals(List.of(mine, replacement), survey.answers);
    // As a quick poll, the survey counts exactly one more completion.
    assertEquals(completions + 1, survey.totalCompleted);
  }
}
