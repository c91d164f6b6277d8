package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
  private final List<ActivityController<?>> started = new ArrayList<>();

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearSurveys();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    for (ActivityController<?> controller : started) {
      controller.pause().stop().destroy();
    }
    DsApiStore.reset();
  }

  private Activity openQuestions() {
    Intent intent = ActivityNavigator.createIntent(RuntimeEnvironment.getApplication(), ActivityNavigator.ActivityDestination.SurveyQuestion,
        BundleBuilder.create().putLong("com.garlevio.android.voicestorm.SurveyId", 502).build(), 0);
    ActivityController<SurveyQuestionsActivity> controller = Robolectric.buildActivity(SurveyQuestionsActivity.class, intent).setup();
    started.add(controller);
    Activity activity = controller.get();
    ViewPager pager = activity.findViewById(R.id.pager);
    AppTestSupport.waitFor(() -> pager.getAdapter() != null);
    layout(activity);
    return activity;
  }

  private static void layout(Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    AppTestSupport.settle();
  }

  private static View page(Activity activity, long questionId) {
    return ((ViewPager) activity.findViewById(R.id.pager)).findViewWithTag(questionId);
  }

  private static void next(Activity activity) {
    activity.findViewById(R.id.next_label).performClick();
    layout(activity);
  }

  private static void drag(SeekBar bar, float fraction) {
    long t = SystemClock.uptimeMillis();
    float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
    float y = bar.getHeight() / 2f;
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
  }

  private static List<Long> answered(long questionId) {
    List<Long> ids = new ArrayList<>();
    for (DsApiAnswer answer : DsApiStore.get().findSurvey(502).answers) {
      if (answer.questionId == questionId) ids.add(answer.optionId);
    }
    return ids;
  }

  @Test
  public void takeTheSurvey() {
    Activity activity = openQuestions();
    ViewPager pager = activity.findViewById(R.id.pager);
    assertEquals(0, pager.getCurrentItem());
    // required free text left empty: next stays put
    next(activity);
    assertEquals(0, pager.getCurrentItem());
    ((EditText) page(activity, 611).findViewById(R.id.free_form_input)).setText("The people");
    next(activity);
    assertEquals(1, pager.getCurrentItem());
    AppTestSupport.settle();
    assertEquals(1, answered(611).size());

    SeekBar rating = page(activity, 612).findViewById(R.id.rating_seek_bar);
    assertEquals(4, rating.getMax());
    drag(rating, 0.75f);
    assertEquals(3, rating.getProgress());
    next(activity);
    assertEquals(2, pager.getCurrentItem());
    assertEquals(List.of(7204L), answered(612));

    // NPS: 0 to 10, optional
    SeekBar nps = page(activity, 613).findViewById(R.id.rating_seek_bar);
    assertEquals(10, nps.getMax());
    next(activity);
    assertEquals(3, pager.getCurrentItem());
    assertEquals(List.of(), answered(613));

    RecyclerView office = page(activity, 614).findViewById(R.id.option_list);
    System.out.println("office rows " + office.getChildCount());
    rowLabelled(office, "Riverside").performClick();
    next(activity);
    assertEquals(4, pager.getCurrentItem());
    assertEquals(List.of(7402L), answered(614));

    RecyclerView benefits = page(activity, 615).findViewById(R.id.option_list);
    rowLabelled(benefits, "Gym").performClick();
    View other = rowLabelled(benefits, "Other");
    other.performClick();
    ((EditText) other.findViewById(R.id.free_form_field)).setText("Bike scheme");
    next(activity);
    assertEquals(5, pager.getCurrentItem());
    System.out.println("benefits " + answered(615));
    for (DsApiAnswer a : DsApiStore.get().findSurvey(502).answers) System.out.println(a.questionId + " " + a.optionId + " " + a.text);

    RecyclerView projects = page(activity, 616).findViewById(R.id.option_list);
    ((android.widget.Spinner) rowLabelled(projects, "New intranet").findViewById(R.id.rank_spinner)).setSelection(2);
    layout(activity);
    assertEquals("Submit", ((TextView) activity.findViewById(R.id.next_label)).getText().toString());
    next(activity);
    System.out.println("ranking " + answered(616));
    DsApiSurveyWithAnswers survey = DsApiStore.get().findSurvey(502);
    assertEquals(DsApiEnums.SurveyStatusEnum.Finished, survey.status);
    assertTrue(activity.isFinishing());
  }

  private static View rowLabelled(RecyclerView list, String label) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (((TextView) row.findViewById(R.id.option_label)).getText().toString().equals(label)) return row;
    }
    throw new AssertionError("no row " + label);
  }
}
