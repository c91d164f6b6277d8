/*
 * Lets the user pick a date and time in a confirm dialog. onCreateDialog writes the title and
 * cancel button into the arguments before the parent builds the dialog, then sets a view with a
 * date picker and a time picker. onClick writes the picked moment into the same arguments as epoch
 * milliseconds before handing off to the parent, so the listener given to setTarget can read it
 * back with getSelectedDate. The starting values are applied only when the dialog is first
 * created.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a day and time (an hour from now to start with). The pressed button goes to the target
 * with the dialog's arguments; getSelectedDate reads the chosen time from them.
 */
public class ScheduleDialog extends MessageDialogFragment {
  public static final String FRAGMENT_TAG = ScheduleDialog.class.getName() + ".FRAGMENT_TAG";
  private static final String ARG_DATE = "ARG_DATE";

  private DatePicker datePicker;
  private TimePicker timePicker;

  public void setTarget(Fragment fragment, ConfirmDialogListener listener) {
    setConfirmListener(fragment, listener);
  }

  /**
   * Reads the value that onClick stored; a Bundle without it yields 0, which is the epoch start.
   */
  public static Date getSelectedDate(Bundle result) {
    return new Date(result.getLong(ARG_DATE));
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Both entries are written into the arguments so they are in place when super.onCreateDialog
    // runs.
    requireArguments().putInt(ARG_TITLE, R.string.schedule_dialog_title);
    requireArguments().putInt(ARG_NEGATIVE, android.R.string.cancel);
    AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
    View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_schedule, null);
    datePicker = view.findViewById(R.id.schedule_date);
    timePicker = view.findViewById(R.id.schedule_time);
    // The start values are set only on first creation, so on recreation they are not reapplied
    // over what the pickers hold.
    if (savedInstanceState == null) {
      Calendar start = Calendar.getInstance();
      // Adding an hour rolls over into the larger fields: at 23:30 on 31 December the pickers
      // start at 00:30 on 1 January of the next year.
      start.add(Calendar.HOUR_OF_DAY, 1);
      datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
      timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
    }
    dialog.setView(view);
    return dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Now is used only to get a Calendar instance; every field down to milliseconds is then
    // overwritten, so the result is the picked minute in the device's time zone.
    Calendar date = Calendar.getInstance();
    date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
    date.set(Calendar.MILLISECOND, 0);
    // Stored before super.onClick, which passes these arguments on to the listener.
    requireArguments().putLong(ARG_DATE, date.getTimeInMillis());
    super.onClick(dialog, which);
  }
}
