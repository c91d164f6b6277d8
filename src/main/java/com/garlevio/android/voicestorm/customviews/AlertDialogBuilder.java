/*
 * Subclasses the AppCompat AlertDialog.Builder without changing it, so dialogs built from it
 * behave exactly as the library's do.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The builder of the app's plain alert dialogs.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
  public AlertDialogBuilder(Context context) {
    super(context);
  }
}
