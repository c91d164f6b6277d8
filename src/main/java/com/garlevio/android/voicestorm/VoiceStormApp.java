/*
 * Application singleton that sets up shared services at process start and tracks whether any
 * activity is in the foreground. onCreate stores the instance for getInstance, builds the
 * JobManager API client, sets Glide's view tag id and registers a tracker that counts started
 * activities. When that count rises from zero, it drains tasks queued by runWhenForeground, starts
 * messaging and activity tracking for an authenticated user, applies managed-configuration
 * restrictions, checks the server's minimum app version and starts listening for restriction
 * changes. When the count falls to zero, it stops tracking and unregisters that listener. It also
 * holds the static accent colour and theme, and the subscriber list that TargetCallback uses.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.request.target.ViewTarget;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.messaging.ApiClientFactory;
import com.garlevio.android.voicestorm.messaging.MessagingSession;
import com.garlevio.android.voicestorm.tracking.ActivityTracker;
import com.garlevio.android.voicestorm.tracking.DebugSetup;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.CommunityApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.auth.DsApiAccess;
import com.garlevio.dsapi.v1.auth.policy.ManagedConfig;
import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * This application class is responsible for initializing singleton resources (such as API stack).
 */
public class VoiceStormApp extends Application {

  @Override
  public void onCreate() {

    super.onCreate();

    // Debug tooling is installed only when BuildConfig.DEBUG is true.
    DebugSetup.setEnabled(BuildConfig.DEBUG);
    if (DebugSetup.isEnabled()) {
      DebugSetup.install(this);
    }

    startedActivityCount = 0;
    // Set before anything below calls getInstance, such as the LocalBroadcastManager registration.
    self = this;

    apiClient = ApiClientFactory.from(this).build();

    initGlideTags();

    new SparseBooleanArray();
    // Created here but registered only in onFirstActivityStarted, so restriction-change broadcasts
    // are received only while an activity is started.
    restrictionsReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        applyRestrictions();
      }
    };

    LocalBroadcastManager.getInstance(getInstance())
      .registerReceiver(new AppBroadcastReceiver(),
          new IntentFilter(AppBroadcastReceiver.ACTION)
      );

    registerActivityLifecycleCallbacks(new LifecycleTracker());
  }

  @Override
  public void onTrimMemory(int level) {
    // At background level or higher, queued foreground tasks are dropped, so they will not run
    // when the app returns.
    if (level >= TRIM_MEMORY_BACKGROUND) {
      synchronized (pendingTasks) {
        pendingTasks.clear();
      }
    }
    TrimMemoryHandler.handle(level);
    super.onTrimMemory(level);
  }

  class LifecycleTracker implements ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
      // The check comes before the increment, so onFirstActivityStarted fires only on the change
      // from 0 to 1.
      if (VoiceStormApp.this.startedActivityCount == 0) {
        onFirstActivityStarted(activity);
      }
      VoiceStormApp.this.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
      // The decrement comes before the check, so onLastActivityStopped fires only on the change
      // from 1 to 0.
      VoiceStormApp.this.startedActivityCount--;
      if (VoiceStormApp.this.startedActivityCount == 0) {
        onLastActivityStopped();
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

  }

  private void applyRestrictions() {
    RestrictionsManager restrictionsManager = (RestrictionsManager)this.getSystemService(Context.RESTRICTIONS_SERVICE);
    if (restrictionsManager != null) {
      Bundle applicationRestrictions = restrictionsManager.getApplicationRestrictions();

      Log.i("RestrictionManager", "Restriction count = " + applicationRestrictions.size());

      // With an empty bundle this method leaves ManagedConfig untouched. When present, a missing
      // copy-paste key reads as false and a missing email package reads as null.
      if (applicationRestrictions.size() > 0) {
        ManagedConfig.setDisableCopyPaste(applicationRestrictions.getBoolean("DSDisableCopyPaste", false));
        ManagedConfig.setEmailClientPackageName(applicationRestrictions.getString("DSEmailClientPackageName"));
      }
    }
  }

  /**
   * First-in, first-out queue of tasks waiting for the app to reach the foreground. Every access
   * locks on the list itself.
   */
  protected final List<Runnable> pendingTasks = new LinkedList<>();

  private Runnable pollPendingTask() {
    synchronized (pendingTasks) {
      // Removes the task under the lock but runs it outside the lock. A task that calls
      // runWhenForeground while the queue drains is queued, because the count is still zero then,
      // and the same loop picks it up.
      return !pendingTasks.isEmpty() ? pendingTasks.remove(0) : null;
    }
  }

  protected void runPendingTasks() {
    Runnable task;
    while ((task = pollPendingTask()) != null) {
      task.run();
    }
  }

  /**
   * Runs the task now if an activity is started, otherwise queues it until the first activity starts.
   */
  public void runWhenForeground(Runnable task) {
    if (startedActivityCount > 0) {
      task.run();
    } else {
      synchronized (pendingTasks) {
        pendingTasks.add(task);
      }
    }
  }

  /**
   * Called when last activity is stopped.
   */
  public void onLastActivityStopped() {
    ActivityTracker.getInstance().stop();
    unregisterReceiver(restrictionsReceiver);
  }

  /**
   * Called when first activity is started.
   * @param activity the {@link Activity} that was started
   */
  public void onFirstActivityStarted(Activity activity) {
    runPendingTasks();

    // Messaging and tracking start only for an authenticated user, and the session is started only
    // if it is not already running.
    if (DsApiAccess.from(this).isAuthenticated()) {
      if (! MessagingSession.getInstance().isRunning()) {
        MessagingSession.getInstance().start();
      }
      ActivityTracker.getInstance().start(activity.getIntent());
      // A copy: the cache empties the map it is given.
      ContentCache.setDedicatedAreaUrls(new HashMap<>(ApiConfigManager.getInstance().getConfig().dedicatedAreas));
    }

    // Restrictions are re-read on every return to the foreground, because the change receiver
    // registered below does not listen while no activity is started.
    applyRestrictions();

    checkMinimumVersion(activity);

    registerReceiver(restrictionsReceiver, new IntentFilter("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"));
  }

  /**
   * Null until setAccentColor receives a non-null colour.
   */
  @ColorInt private static Integer accentColor;
  @StyleRes private static int appTheme = R.style.AppTheme;

  /**
   * Minutes since the epoch of the last check that found no update needed. 0 means no such check
   * has happened yet.
   */
  private long lastVersionCheckMinutes;
  private JobManager apiClient;

  private BroadcastReceiver restrictionsReceiver;
  private UniqueObjectList subscribers = new UniqueObjectList();

  private static VoiceStormApp self;

  /**
   * Null until onCreate has run.
   */
  public static VoiceStormApp getInstance() { return self; }

  public static VoiceStormApp from(Activity activity){
    return (VoiceStormApp) activity.getApplication();
  }

  @ColorInt
  public static Integer getAccentColor(){
    return accentColor;
  }

  @NonNull
  @StyleRes
  public static Integer getAppTheme() {
    return appTheme;
  }

  public JobManager getApiClient() { return apiClient; }

  /** The view-tag id given to Glide; ViewTarget refuses a second setTagId once a view was tagged. */
  private static int glideTagId;

  protected void initGlideTags() {
    // Only the first call reaches ViewTarget.setTagId. Later calls find the stored id and skip it.
    if (glideTagId != R.id.glide_view_target_tag) {
      ViewTarget.setTagId(R.id.glide_view_target_tag);
      glideTagId = R.id.glide_view_target_tag;
    }
  }

  /**
   * Changed only by LifecycleTracker. It is volatile so threads calling isForeground or
   * runWhenForeground see the latest value.
   */
  public volatile int startedActivityCount;

  public boolean isForeground() {
    return startedActivityCount > 0;
  }

  private void checkMinimumVersion(Activity activity) {
    // Checks at most about every five minutes. For example, with the last check at minute 1000,
    // minute 1006 gives 6, which is more than 5, so it checks again; minute 1005 gives 5, so it
    // skips.
    if (lastVersionCheckMinutes == 0 || System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS - lastVersionCheckMinutes > 5) {
      // The network call runs on a pool thread, and the update dialog is posted back to the
      // activity's UI thread.
      Executors.newCachedThreadPool().execute(() -> {
        DsApiResponse<DsApiCommunity> response = CommunityApi.getCommunity(DsApiEnums.CommunityIncludesEnum.Info);
        ApiResponses.log(TAG, "getMinimumVersion", response);
        if (ApiResponses.isSuccess(response)) {
          if (activity != null) {
            DsApiMobileAppInfo androidInfo = ApiConfigManager.getInstance().getCommunity().mobileApps.android;
            String serverMinVersion = response.result.info.mobileApps.android.minimumVersion;
            String localMinVersion = androidInfo.minimumVersion;
            if (serverMinVersion != null && localMinVersion != null) {
              // When an update is required, no time is recorded, so the next return to the
              // foreground checks again and shows the dialog again.
              if (DisplayUtils.isUpdateRequired(serverMinVersion, localMinVersion)) {
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    DisplayUtils.showUpdateDialog(activity, androidInfo);
                  }
                });
              } else {
                lastVersionCheckMinutes = System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS;
              }
            }
          }
        }
      });
    }
  }

  /**
   * The same list that TargetCallback adds to and invokes. It lives as long as the process.
   */
  public UniqueObjectList getSubscribers() {
    return subscribers;
  }

  public static void setAppTheme(@StyleRes int style){
    appTheme = style;
  }

  /*
   * Sets the accent color and adjusts the app theme accordingly (light/dark)
   *
   * Returns true if value changed
   */
  public static boolean setAccentColor (@ColorInt Integer color){
    // A null colour, or one equal to the stored value, changes nothing and returns false. A colour
    // that needs the dark theme switches to AppTheme_Dark and is stored after adjustColor with
    // 0.3; this method never switches the theme back.
    if ( (color != null) && ! color.equals(accentColor)) {
      accentColor = color;
      if (DisplayUtils.needsDarkTheme(accentColor)){
        setAppTheme(R.style.AppTheme_Dark);
        accentColor = DisplayUtils.adjustColor(accentColor, 0.3f);
      }
      return true;
    } else {
      return false;
    }
  }

  private static final String TAG = VoiceStormApp.class.getSimpleName();
}
