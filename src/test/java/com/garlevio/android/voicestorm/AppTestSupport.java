/*
 * Test helpers around Robolectric. deviceDefaults resets device state, start and stopActivities
 * track activities through their lifecycle, and waitFor and settle run the main looper until
 * background job work has landed. The activity list is static, so stopActivities must run between
 * tests.
 */
package com.garlevio.android.voicestorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: API calls run as jobs on the app's job queue threads and post their results to the
 * main looper, so tests wait for them here.
 */
public final class AppTestSupport {
  private AppTestSupport() {}

  /**
   * What a device gives an app without managed configuration: an empty set of restrictions
   * (Robolectric's RestrictionsManager answers null until it is given one).
   */
  public static void deviceDefaults() {
    RestrictionsManager restrictions = (RestrictionsManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.RESTRICTIONS_SERVICE);
    shadowOf(restrictions).setApplicationRestrictions(new Bundle());
    // ContentCache outlives each test's app: the screens earlier tests left open stop hearing its events
    ((android.database.Observable<?>) (Object) ContentCache.notificationObservable).unregisterAll();
  }

  /** Starts an activity as the system does (created, started, resumed); stopActivities() ends it. */
  public static <T extends Activity> T start(Class<T> type, Intent intent) {
    // setup drives the activity through create, start, post-create, resume and visible.
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    STARTED.add(controller);
    return controller.get();
  }

  /** Stops and destroys the activities start() started. */
  public static void stopActivities() {
    for (ActivityController<?> controller : STARTED) {
      // Driven through pause, stop and destroy in that order, as the system would do.
      controller.pause().stop().destroy();
    }
    STARTED.clear();
  }

  /**
   * Shared by all tests in the process until stopActivities clears it.
   */
  private static final List<ActivityController<?>> STARTED = new ArrayList<>();

  /** Runs the main looper until the condition holds, for up to 10 seconds. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (true) {
      // Runs everything already posted to the main looper, so results from job threads are
      // delivered before the check.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      // The condition is checked before the deadline, so a condition met on the last pass still
      // succeeds.
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met in time");
      }
      try {
        // Sleeps briefly to give the job threads time to run without spinning.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Lets queued jobs and the work they post finish: waits until the job queue is empty. */
  public static void settle() {
    waitFor(() -> queuedJobs() == 0);
    // One more pass runs whatever the last job posted after it left the queue.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The job queue counts its jobs only off the main thread. */
  private static int queuedJobs() {
    try {
      // The test thread blocks on get() until the reader thread has counted; any failure becomes
      // an AssertionError.
      return QUEUE_READER.submit(() -> VoiceStormApp.getInstance().getApiClient().count()).get();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * A single thread, reused for every count.
   */
  private static final ExecutorService QUEUE_READER = Executors.newSingleThreadExecutor();
}
