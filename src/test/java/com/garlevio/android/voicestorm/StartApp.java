/*
 * Launches the app the way its launcher would and records the resulting screen, instead of
 * asserting anything. It resolves the manifest's launcher activity, starts it with a launcher
 * intent and settles pending work. It then renders the decor view at 480 by 800 into a PNG and
 * writes the activity class, its title and every visible non-empty text to screen.txt and standard
 * output. NATIVE graphics mode makes the draw produce real pixels.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app as its launcher does, under Robolectric (its host): the manifest's launcher activity
 * through the real VoiceStormApp. Writes what the screen shows to target/start/screen.png and
 * screen.txt. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    AppTestSupport.deviceDefaults();
    // setPackage limits the query to this app's own launcher activities.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // The first match is taken; with no launcher activity, get(0) throws.
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
    // The resolved component is set on the intent so the activity receives what a launcher would
    // send.
    launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
    // The class is loaded by its resolved name; asSubclass throws if it is not an Activity.
    Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
        .setup().get();
    AppTestSupport.settle();

    View root = activity.getWindow().getDecorView();
    // An explicit measure and layout give the tree a fixed size to draw at, matching the bitmap.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/start");
    // The directory is relative to the working directory, and a failed mkdirs surfaces only when
    // the file is opened.
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    StringBuilder text = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
    // The title line is written only when the activity has a title.
    if (activity.getTitle() != null) {
      text.append("Title: ").append(activity.getTitle()).append('\n');
    }
    collectText(root, text);
    Files.write(new File(dir, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    System.out.println(text);
  }

  private static void collectText(View view, StringBuilder out) {
    // A view that is not visible is skipped along with all of its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Text views with empty text add no line.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectText(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
