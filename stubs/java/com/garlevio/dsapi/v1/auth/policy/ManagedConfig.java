/*
 * Stand-in for the maker's API library: the settings an enterprise's device management hands the app.
 */
package com.garlevio.dsapi.v1.auth.policy;

public final class ManagedConfig {
  private static boolean disableCopyPaste;
  private static String emailClientPackageName;

  private ManagedConfig() {}

  public static void setDisableCopyPaste(boolean disable) {
    disableCopyPaste = disable;
  }

  public static boolean isDisableCopyPaste() {
    return disableCopyPaste;
  }

  public static void setEmailClientPackageName(String packageName) {
    emailClientPackageName = packageName;
  }

  public static String getEmailClientPackageName() {
    return emailClientPackageName;
  }
}
