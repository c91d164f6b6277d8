/*
 * Tests the static helpers that screens rely on: count and date formatting, error message choice,
 * the LRU BoundedMap and its registry, SpannableBuilder, BundleBuilder, text cutting and link
 * checks, the line divider decoration, and sign-out clearing of stores and managers. The
 * application context is shared by the tests, and a BaseManager held in a field sets cleared when
 * clearAll reaches it.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.messaging.KeyValueStore;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.LinkUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.cache.BoundedMap;
import com.garlevio.android.voicestorm.cache.CacheRegistry;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

/** The rules of the shared helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * A one-element array lets the anonymous manager record the call, since it can only capture
   * final values.
   */
  private final boolean[] cleared = {false};
  // a field, so that the managers' weak registry keeps it
  private final BaseManager manager = new BaseManager() {
    @Override
    public void clear() {
      // The flag shows that BaseManager.clearAll called this instance; it is checked in the
      // sign-out test.
      cleared[0] = true;
    }
  };

  @Test
  public void countsShortenWithOneDecimalCutNotRounded() {
    // 999 stays as is. 1250 gives 1.2K because the decimal is cut, not rounded from 1.25. 15000
    // drops a zero decimal to give 15K. 999950 stays 999.9K instead of rounding up to a million.
    assertEquals("999", DisplayUtils.formatCount(999));
    assertEquals("1.2K", DisplayUtils.formatCount(1250));
    assertEquals("15K", DisplayUtils.formatCount(15000));
    assertEquals("999.9K", DisplayUtils.formatCount(999_950));
    assertEquals("3.4M", DisplayUtils.formatCount(3_400_000));
  }

  @Test
  public void datesReadMonthAndDayFirst() {
    Calendar c = Calendar.getInstance();
    // The date is set in the default time zone; the seconds are left from now, which does not
    // affect the date text.
    c.set(2024, Calendar.MARCH, 5, 14, 30);
    assertEquals("Mar 5, 2024", DateFormatter.formatDate(context, c.getTimeInMillis()));
    // Only the first two space-separated parts of the event time are checked: month, then day.
    String[] event = DateFormatter.EventTimeFormatter.format(context, c.getTime()).split(" ");
    assertEquals("Mar", event[0]);
    assertEquals("5", event[1]);
    // A raw millisecond value is shown as seconds with three decimals: 83042 gives "83.042 s".
    assertEquals("83.042 s", DateFormatter.format(83_042));
  }

  @Test
  public void errorMessageIsTheErrorsThenTheDefaultThenTheGeneralOne() {
    DsApiError[] errors = {new DsApiError("BadRequest"), new DsApiError("BadRequest", "Title is too long")};
    // The first error that has a message wins, and one without a message is skipped. With no
    // message among the errors the given default is used, and with a null default and no errors
    // the error_default string is used.
    assertEquals("Title is too long", ErrorMessages.getMessage(context, "Could not save", errors));
    assertEquals("Could not save", ErrorMessages.getMessage(context, "Could not save", new DsApiError("Timeout")));
    assertEquals(context.getString(com.garlevio.abm.R.string.error_default), ErrorMessages.getMessage(context, null, new DsApiError[] {}));
    // Unauthorized is fatal, Timeout is not, and null is treated as not fatal without throwing.
    assertTrue(ErrorMessages.isFatal(new DsApiError("Unauthorized")));
    assertFalse(ErrorMessages.isFatal(new DsApiError("Timeout")));
    assertFalse(ErrorMessages.isFatal(null));
  }

  @Test
  public void boundedMapDropsTheLeastRecentlyUsedAndSignOutEmptiesIt() {
    // Capacity is 2. Reading 1 makes it most recent, so putting 3 evicts 2, and the key order [1,
    // 3] runs from least to most recent.
    Map<Long, String> map = new BoundedMap<>(2);
    map.put(1L, "a");
    map.put(2L, "b");
    map.get(1L);
    map.put(3L, "c");
    assertEquals("[1, 3]", map.keySet().toString());
    // The registry clear empties this map, so the map is registered with CacheRegistry when it is
    // created.
    CacheRegistry.clear();
    assertTrue(map.isEmpty());
  }

  @Test
  public void spansNestAndOpenOnesCloseAtTheEnd() {
    StyleSpan outer = new StyleSpan(1);
    StyleSpan inner = new StyleSpan(2);
    StyleSpan empty = new StyleSpan(3);
    // "a" is at 0 and outer opens at 1. inner spans "c" from 2 to 3. empty opens and closes at 3
    // with nothing inside, so it is never attached and its start is -1. outer is still open at
    // build and is closed at the end, 4.
    SpannableBuilder builder = new SpannableBuilder().append("a").pushSpan(outer).append("b")
        .pushSpan(inner).append("c").popSpan().pushSpan(empty).popSpan().append("d");
    Spanned text = (Spanned) builder.build();
    assertEquals("abcd", text.toString());
    assertEquals(2, text.getSpanStart(inner));
    assertEquals(3, text.getSpanEnd(inner));
    assertEquals(1, text.getSpanStart(outer));
    assertEquals(4, text.getSpanEnd(outer));
    assertEquals(-1, text.getSpanStart(empty));
  }

  @Test
  public void bundlesKeepTypesAndPutEnumsByName() {
    // put with an enum stores its name as a String, and the assertions show putSerializable with
    // an enum also reads back as the name "Urgent".
    Bundle bundle = BundleBuilder.create("Title", "News")
        .put("Id", 7L).put("Like", true).put("Reason", DsApiEnums.UserNotificationPriorityEnum.Urgent)
        .putSerializable("Type", DsApiEnums.UserNotificationPriorityEnum.Urgent).build();
    assertEquals("News", bundle.getString("Title"));
    assertEquals(7L, bundle.getLong("Id"));
    assertTrue(bundle.getBoolean("Like"));
    assertEquals("Urgent", bundle.getString("Reason"));
    assertEquals("Urgent", bundle.getString("Type"));
  }

  @Test
  public void textIsCutWithoutSplittingAnEmoji() {
    // The emoji is a surrogate pair at 2 and 3, so cutting at 3 would split it and the result
    // falls back to "ab".
    String text = "ab\uD83D\uDE00cd";
    assertEquals("ab", ViewUtils.safeSubSequence(text, 0, 3).toString());
    // With a limit of 4, "abcdef" becomes three characters plus an ellipsis. Input exactly at the
    // limit returns null, which keeps it unchanged.
    assertEquals("abc\u2026", new ViewUtils.MaxLengthFilter(4).filter("abcdef", 0, 6, new SpannableString(""), 0, 0).toString());
    assertNull(new ViewUtils.MaxLengthFilter(4).filter("abcd", 0, 4, new SpannableString(""), 0, 0));
    assertTrue(LinkUtils.isAppLink("mailto:a@b.c"));
    assertFalse(LinkUtils.isAppLink("https://example.com"));
  }

  @Test
  public void aHiddenBottomDividerLeavesNoGapUnderTheLastItem() {
    RecyclerView list = new RecyclerView(context);
    list.setLayoutManager(new LinearLayoutManager(context));
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new RecyclerView.ViewHolder(new View(context)) { }; }
      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
      @Override public int getItemCount() { return 2; }
    });
    // The divider is 3 high; hiding the bottom divider takes it off the last item only.
    LineDividerItemDecoration divider = new LineDividerItemDecoration(3, 0);
    divider.setHideBottomDivider(true);
    list.addItemDecoration(divider);
    // Measuring and laying out the list creates the two children and computes their decoration
    // offsets.
    list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 100, 100);
    assertEquals(3, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(0)));
    assertEquals(0, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(1)));
  }

  @Test
  public void signOutEmptiesEveryStoreAndManager() {
    KeyValueStore<Long, String> store = new KeyValueStore<>();
    store.put(1L, "a");
    // invalidateAll empties the store and puts it back into loading, and clearAll reaches the
    // manager held in the field.
    KeyValueStore.invalidateAll();
    BaseManager.clearAll();
    assertTrue(store.isEmpty());
    assertTrue(store.isLoading());
    assertTrue(cleared[0]);
  }
}
