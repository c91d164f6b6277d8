/*
 * Turns the share screen's result into a dialog: the result code picks which message extra to
 * read, and the message shows only when it is not empty.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.MessageDialogFragment;

/**
 * Tells the user how a share from the share screen went: its success or error message, in a dialog.
 */
public class ShareResultHandler {
    /** The share screen's result code for a share that failed. */
    public static final int RESULT_SHARE_ERROR = 2;

    public static void handleResult(int resultCode, Intent data, FragmentManager fragmentManager) {
        // For example, RESULT_OK reads the success extra and code 2 reads the error extra. Any
        // other code, such as RESULT_CANCELED, or a null intent gives null and therefore no
        // dialog.
        String message = data == null ? null
                : resultCode == Activity.RESULT_OK ? data.getStringExtra("BUNDLE_SHARE_SUCCESS_MESSAGE")
                : resultCode == RESULT_SHARE_ERROR ? data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE") : null;
        // isEmpty treats null and "" alike, so a result without a message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            MessageDialogFragment.newInstance(null, message, null).show(fragmentManager, MessageDialogFragment.TAG);
        }
    }
}
