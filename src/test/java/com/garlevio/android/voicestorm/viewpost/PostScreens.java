/*
 * Shared setup, teardown and screen helpers for the post and share tests. setUp and tearDown reset
 * the store and the content cache. start builds any activity from its intent's component and
 * records the controller, so tearDown can pause, stop and destroy every screen a test opened.
 * start also lays each screen out on a fixed 480x800 window. card opens the main screen on the
 * post's first category and scrolls through the feed one position at a time until the post's card
 * is bound. The controller list is static, so each test must call tearDown to empty it.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiPost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The post and share tests' screens: the main screen's feed cards, and the activities they start. */
public final class PostScreens {
  /**
   * Every controller started through start() stays here until tearDown destroys it and clears the
   * list.
   */
  private static final List<ActivityController<?>> started = new ArrayList<>();

  private PostScreens() {}

  public static void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  public static void tearDown() {
    for (ActivityController<?> controller : started) {
      controller.pause().stop().destroy();
    }
    started.clear();
    DsApiStore.reset();
    ContentCache.clearAll(); // the feed's category (of the posts' own seed) is not the next test's
  }

  /** Starts the activity of the intent, laid out on a 480x800 screen. */
  public static <T extends Activity> T start(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
      started.add(controller);
      AppTestSupport.settle();
      // Laid out after settling so the views have real sizes and lists can lay out their rows.
      layout(controller.get());
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  public static void layout(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // EXACTLY specs force the window to 480x800 whatever the views ask for.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  public static Intent nextStarted() {
    // Read from the application's shadow, so starts from any screen are seen. Each call takes the
    // next started intent, or null when there is none.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The main screen's feed card of the post, in the feed of its first category. */
  public static PostView card(String postId) {
    // The post must be in the store with at least one category; the first one's id, as a string,
    // picks the feed.
    String categoryId = String.valueOf(DsApiStore.get().findPost(postId).categories.get(0).id);
    Activity main = start(new Intent(RuntimeEnvironment.getApplication(), BottomNavigationActivity.class)
        .putExtra("com.garlevio.android.voicestorm.CategoryId", categoryId));
    RecyclerView list = main.findViewById(R.id.recycler_view);
    // Waits until the feed's adapter holds posts, since a search of an empty list would fail at
    // once.
    AppTestSupport.waitFor(() -> list.getAdapter() != null && !((FeedAdapter) list.getAdapter()).getPosts().isEmpty());
    for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
      list.scrollToPosition(position);
      // Laid out before and after settling, so both the scroll and the work it posts are applied
      // before the holder is looked up.
      layout(main);
      AppTestSupport.settle();
      layout(main);
      RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
      // The holder is null for positions that aren't laid out, and the card is null for rows
      // without a post view; both are skipped.
      PostView card = holder == null ? null : holder.itemView.findViewById(R.id.post_view);
      if (card != null && card.getTag() instanceof DsApiPost && ((DsApiPost) card.getTag()).postId.equals(postId)) {
        return card;
      }
    }
    // Reached only when no position in the feed holds the post's card.
    throw new AssertionError("no card of " + postId);
  }

}
