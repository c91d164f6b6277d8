package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of layout/item_internal_discussion_comment. */
public abstract class CommentViewBinding extends BaseBinding {
  protected CommentViewBinding(DataBindingComponent component, View root) {
    super(component, root);
  }
}
