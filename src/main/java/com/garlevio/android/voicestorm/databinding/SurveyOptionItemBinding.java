/*
 * Binds one option row of a survey question. setQuestionType picks which answer control is
 * visible, and setOption shows the option's image through Glide when the option has one. Both
 * setters store their value for the getters. Neither sets optionLabel or the free-form views,
 * which owners reach through the public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiEnums.SurveyQuestionTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiOption;

/** The binding of layout/item_survey_option, one option row of a choice or ranking question. */
public abstract class SurveyOptionItemBinding extends BaseBinding {
  public final RadioButton radioButton;
  public final CheckBox multiCheckBox;
  public final Spinner rankSpinner;
  public final ImageView optionImage;
  public final TextView optionLabel;
  public final View freeFormContainer;
  public final EditText freeFormField;
  public final ImageView dragHandle;
  private SurveyQuestionTypeEnum questionType;
  private DsApiOption option;

  protected SurveyOptionItemBinding(DataBindingComponent component, View root) {
    super(component, root);
    radioButton = root.findViewById(R.id.radio_button);
    multiCheckBox = root.findViewById(R.id.multi_check_box);
    rankSpinner = root.findViewById(R.id.rank_spinner);
    optionImage = root.findViewById(R.id.option_image);
    optionLabel = root.findViewById(R.id.option_label);
    freeFormContainer = root.findViewById(R.id.free_form_container);
    freeFormField = root.findViewById(R.id.free_form_field);
    dragHandle = root.findViewById(R.id.drag_handle);
  }

  public static SurveyOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_survey_option, parent, attachToParent);
  }

  /** The question's type shows the row's control: a radio button, a check box, or the rank spinner and drag handle. */
  public void setQuestionType(@Nullable SurveyQuestionTypeEnum questionType) {
    this.questionType = questionType;
    // Each control is VISIBLE only for its own type, so at most one kind is shown. For example,
    // Ranking shows the spinner and drag handle and hides the radio button and check box, while
    // null or any other type, such as FreeForm, hides all of them.
    radioButton.setVisibility(questionType == SurveyQuestionTypeEnum.MultipleChoice ? View.VISIBLE : View.GONE);
    multiCheckBox.setVisibility(questionType == SurveyQuestionTypeEnum.MultiSelect ? View.VISIBLE : View.GONE);
    // Computed once so the spinner and the drag handle always share the same visibility.
    int ranking = questionType == SurveyQuestionTypeEnum.Ranking ? View.VISIBLE : View.GONE;
    rankSpinner.setVisibility(ranking);
    dragHandle.setVisibility(ranking);
  }

  @Nullable
  public SurveyQuestionTypeEnum getQuestionType() {
    return questionType;
  }

  /** The option: its image, when it has one. */
  public void setOption(@Nullable DsApiOption option) {
    this.option = option;
    // The order of the checks matters: option and images are tested for null before isEmpty is
    // called, so a null option or a null image set just hides the image.
    boolean hasImage = option != null && option.images != null && !option.images.isEmpty();
    optionImage.setVisibility(hasImage ? View.VISIBLE : View.GONE);
    if (hasImage) {
      // This runs only when hasImage is true, so option and images are non-null here.
      // ApiResponses.getBestImage chooses the entry whose url Glide loads, and the load replaces
      // any earlier one into this view.
      Glide.with(optionImage).load(ApiResponses.getBestImage(option.images, 0).url).into(optionImage);
    }
  }

  @Nullable
  public DsApiOption getOption() {
    return option;
  }
}
