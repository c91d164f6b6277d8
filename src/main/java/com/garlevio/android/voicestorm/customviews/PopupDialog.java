/*
 * Builds an AlertDialog from values kept in the fragment's arguments. newInstance stores the
 * title, message and icon, and the button-text setters add to the same bundle, so they must run
 * before the dialog is created. Each button calls the matching listener method.
 */
package com.garlevio.android.voicestorm.customviews;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that explains something once, with an image and two buttons for the listener.
 */
public class PopupDialog extends DialogFragment {
    public static final String TAG = PopupDialog.class.getName();

    public interface ButtonListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Kept only in this field, not in the arguments, so a dialog recreated by the system has no
     * listener until setListener runs again. The null checks then let the buttons simply close the
     * dialog.
     */
    private ButtonListener listener;

    public static PopupDialog newInstance(String title, String message, @DrawableRes int image) {
        PopupDialog dialog = new PopupDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("image", image);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPositiveButtonText(String text) {
        // requireArguments throws unless newInstance created this dialog, so these setters work
        // only on dialogs built there.
        requireArguments().putString("positive", text);
    }

    public void setNegativeButtonText(String text) {
        requireArguments().putString("negative", text);
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setIcon(args.getInt("image"))
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(args.getString("negative"), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick();
                    }
                })
                .create();
    }
}
