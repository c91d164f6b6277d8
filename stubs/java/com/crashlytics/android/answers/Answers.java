/*
 * Stand-in for Fabric Crashlytics Answers, an analytics service that is shut down and served nowhere.
 * It sends nothing; the app keeps the sending switched off anyway (Analytics.isCrashlyticsEnabled).
 */
package com.crashlytics.android.answers;

public class Answers {
  private static final Answers INSTANCE = new Answers();

  public static Answers getInstance() {
    return INSTANCE;
  }

  public void logCustom(CustomEvent event) {
  }
}
