package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.jobs.TypeAheadJob;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** H6: the recipient picker lists the users a type-ahead search finds and keeps its selection limit. */
@RunWith(RobolectricTestRunner.class)
public class TypeAheadTest {
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() {
    DsApiStore.reset();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
    // the rows' pictures go through Glide, which lets the next test's app set its view tag only when reset
    ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
  }

  private static View row(RecyclerView list, int position) {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static boolean checked(View row) {
    return ((CheckBox) row.findViewById(R.id.check_box)).isChecked();
  }

  @Test
  public void pickerFindsUsersByTypeAheadAndKeepsItsLimit() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    TypeAheadAdapter adapter = new TypeAheadAdapter(null);
    adapter.setHintText("Type a name");
    adapter.setMaxSelection(1);
    adapter.setSelectionListener(new TypeAheadAdapter.SelectionListener() {
      @Override
      public boolean onSelectRequested(@NonNull TypeAheadAdapter adapter, @NonNull DsApiTypeAheadResult result) {
        return true;
      }

      @Override
      public void onSelectionChanged(@NonNull TypeAheadAdapter adapter, @NonNull DsApiTypeAheadResult result, boolean selected) {
        events.add((selected ? "+" : "-") + result.name);
      }

      @Override
      public void onLimitReached(@NonNull TypeAheadAdapter adapter) {
        events.add("limit");
      }
    });
    list.setAdapter(adapter);
    activity.setContentView(list);
    assertEquals("Type a name", ((TextView) row(list, 0).findViewById(R.id.hint_view)).getText().toString());

    TypeAheadJob.TypeAheadListener listener = (query, response) -> adapter.setResults(response.result.results);
    TypeAheadJob.enqueueWithListener("carl", listener);
    AppTestSupport.waitFor(() -> adapter.getItemCount() == 2 && adapter.getItem(0).name != null);
    assertEquals("Carla Cruz", ((TextView) row(list, 0).findViewById(R.id.user_row_name)).getText().toString());
    assertEquals("carl.carter@portal.example", ((TextView) row(list, 1).findViewById(R.id.user_row_email)).getText().toString());

    row(list, 0).performClick();
    row(list, 1).performClick();   // one at most
    assertTrue(checked(row(list, 0)));
    assertFalse(checked(row(list, 1)));
    row(list, 0).performClick();
    row(list, 1).performClick();
    assertEquals(List.of("+Carla Cruz", "limit", "-Carla Cruz", "+Carl Carter"), events);
    assertEquals("5007", adapter.getSelectedResults().get(0).id);
    assertTrue(checked(row(list, 1)));
  }
}
