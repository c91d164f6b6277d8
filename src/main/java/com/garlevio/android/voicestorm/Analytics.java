/*
 * Builds a named analytics event from alternating key/value strings, writes it to the debug log,
 * and also sends it to Answers with a device and time "Info" attribute, but only when
 * isCrashlyticsEnabled returns true.
 */
package com.garlevio.android.voicestorm;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.garlevio.android.voicestorm.util.DateFormatter;

public class Analytics {

	public static void logEvent(String name, String... keyValuePairs) {
        if (TextUtils.isEmpty(name) || null == keyValuePairs) {
			return;
		}
		CustomEvent event = new CustomEvent(name);
		// Reads the arguments as pairs at (i-1, i), so with five values the pairs are (0,1) and
		// (2,3) and the unpaired fifth value is ignored.
		for (int i = 1; i < keyValuePairs.length; i += 2) {
			String key = keyValuePairs[i - 1];
			String value = keyValuePairs[i];
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			event.putCustomAttribute(key, value);
		}
        Log.d(name, event.toString());
        if (isCrashlyticsEnabled()) {
			// "Info" is added after the log line, so the logcat output never includes it.
			event.putCustomAttribute("Info", DateFormatter.formatTimestamp(System.currentTimeMillis()) + " " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT);
			Answers.getInstance().logCustom(event);
		}
	}

	static private boolean isCrashlyticsEnabled() {
		return false;
	}
}
