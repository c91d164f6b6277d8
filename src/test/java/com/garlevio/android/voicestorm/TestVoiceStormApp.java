package com.garlevio.android.voicestorm;

/**
 * The app as Robolectric starts it for each test (it takes Test + the manifest's application class):
 * the tests of a run share one process, whose Glide lets its view tag id be set only before the
 * first image is loaded into a view, so the id (always the same) is set at the first start only.
 */
public class TestVoiceStormApp extends VoiceStormApp {
  private static boolean glideTagsSet;

  @Override
  protected void initGlideTags() {
    if (!glideTagsSet) {
      super.initGlideTags();
      glideTagsSet = true;
    }
  }
}
