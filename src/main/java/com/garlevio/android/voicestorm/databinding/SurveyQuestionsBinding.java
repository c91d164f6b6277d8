/*
 * Binds the survey pager screen. The constructor finds the page indicator strip inside its scroll
 * view, the pager, and the navigation bar with its previous and next controls. setHandler wires
 * both previous controls to the fragment. survey and currentPage are only stored for their getters
 * and change no view here, and the next arrow and label get no listener from this class.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.survey.NoSwipingViewPager;
import com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

/** The binding of layout/fragment_survey_questions. */
public abstract class SurveyQuestionsBinding extends BaseBinding {
  public final HorizontalScrollView scrollView;
  public final LinearLayout pageIndicators;
  public final NoSwipingViewPager pager;
  public final View navigationBar;
  public final ImageView previousArrow;
  public final TextView previousLabel;
  public final TextView nextLabel;
  public final ImageView nextArrow;
  private SurveyQuestionsFragment handler;
  private DsApiSurveyWithAnswers survey;
  private int currentPage;

  protected SurveyQuestionsBinding(DataBindingComponent component, View root) {
    super(component, root);
    scrollView = root.findViewById(R.id.scroll_view);
    pageIndicators = root.findViewById(R.id.page_indicators);
    pager = root.findViewById(R.id.pager);
    navigationBar = root.findViewById(R.id.navigation_bar);
    previousArrow = root.findViewById(R.id.previous_arrow);
    previousLabel = root.findViewById(R.id.previous_label);
    nextLabel = root.findViewById(R.id.next_label);
    nextArrow = root.findViewById(R.id.next_arrow);
  }

  public static SurveyQuestionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_survey_questions, parent, attachToParent);
  }

  /** Previous (arrow and label) goes to the handler's previous page. */
  public void setHandler(@Nullable SurveyQuestionsFragment handler) {
    this.handler = handler;
    // One listener object serves both the arrow and the label, so they always act the same. The
    // lambda captures handler and calls goToPreviousPage on each tap.
    View.OnClickListener previous = handler == null ? null : v -> handler.goToPreviousPage();
    // With a null handler, both controls get a null listener, which removes any earlier one.
    // Android still leaves the views clickable.
    previousArrow.setOnClickListener(previous);
    previousLabel.setOnClickListener(previous);
  }

  @Nullable
  public SurveyQuestionsFragment getHandler() {
    return handler;
  }

  public void setSurvey(@Nullable DsApiSurveyWithAnswers survey) {
    this.survey = survey;
  }

  @Nullable
  public DsApiSurveyWithAnswers getSurvey() {
    return survey;
  }

  public void setCurrentPage(int currentPage) {
    // There is no range check, so any int is kept, including negative values and values past the
    // survey's pages.
    this.currentPage = currentPage;
  }

  public int getCurrentPage() {
    return currentPage;
  }
}
