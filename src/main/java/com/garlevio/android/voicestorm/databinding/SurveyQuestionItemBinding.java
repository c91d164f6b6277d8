/*
 * Binds one question page. setQuestion stores the question, tags the page's root with its id, and
 * shows only the input that fits its type: free text, the rating scale or the option list. The
 * title, scale labels, seek bar and list contents are not filled here; owners reach them through
 * the public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.survey.NoInitialValueSeekBar;
import com.garlevio.dsapi.v1.type.DsApiEnums.SurveyQuestionTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;

/** The binding of layout/survey_question_layout, one page of the survey's pager. */
public abstract class SurveyQuestionItemBinding extends BaseBinding {
  public final TextView questionTitle;
  public final EditText freeFormInput;
  public final View scaleContainer;
  public final NoInitialValueSeekBar ratingSeekBar;
  public final TextView startLabel;
  public final TextView middleLabel;
  public final TextView endLabel;
  public final RecyclerView optionList;
  private DsApiQuestionWithOptions question;

  protected SurveyQuestionItemBinding(DataBindingComponent component, View root) {
    super(component, root);
    questionTitle = root.findViewById(R.id.question_title);
    freeFormInput = root.findViewById(R.id.free_form_input);
    scaleContainer = root.findViewById(R.id.scale_container);
    ratingSeekBar = root.findViewById(R.id.rating_seek_bar);
    startLabel = root.findViewById(R.id.start_label);
    middleLabel = root.findViewById(R.id.middle_label);
    endLabel = root.findViewById(R.id.end_label);
    optionList = root.findViewById(R.id.option_list);
  }

  public static SurveyQuestionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.survey_question_layout, parent, attachToParent);
  }

  /** The page's question: the page is tagged with its id, and shows the input of its type. */
  public void setQuestion(@Nullable DsApiQuestionWithOptions question) {
    this.question = question;
    // A null question gives a null type, which matches none of the checks below, so all three
    // inputs are hidden.
    SurveyQuestionTypeEnum type = question == null ? null : question.getType();
    // The tag is cleared for a null question, so a reused page never keeps an earlier question's
    // id.
    getRoot().setTag(question == null ? null : question.id);
    freeFormInput.setVisibility(type == SurveyQuestionTypeEnum.FreeForm ? View.VISIBLE : View.GONE);
    // Rating and NetPromoterScore share the scale. For example, NetPromoterScore shows
    // scaleContainer and hides freeFormInput and optionList.
    scaleContainer.setVisibility(type == SurveyQuestionTypeEnum.Rating || type == SurveyQuestionTypeEnum.NetPromoterScore ? View.VISIBLE : View.GONE);
    // The three choice types share one option list. Any type not named in these checks hides every
    // input.
    optionList.setVisibility(type == SurveyQuestionTypeEnum.MultipleChoice || type == SurveyQuestionTypeEnum.MultiSelect
        || type == SurveyQuestionTypeEnum.Ranking ? View.VISIBLE : View.GONE);
  }

  @Nullable
  public DsApiQuestionWithOptions getQuestion() {
    return question;
  }
}
