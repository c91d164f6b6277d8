/*
 * Builds the action bar spinner's entries from a list of categories. It hands them to
 * OptionSpinnerAdapter with a provider that maps each category to its id and title. When
 * ContentCache allows managing subscriptions, one extra entry is added after the real categories.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.content.Context;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.OptionSpinnerAdapter;
import com.garlevio.dsapi.v1.type.DsApiCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's categories in the action bar's spinner, as the title; when the user may manage the
 * subscriptions, a last entry leads there.
 */
public class CategorySpinnerAdapter extends OptionSpinnerAdapter<DsApiCategory> {
  public CategorySpinnerAdapter(Context context, List<DsApiCategory> categories) {
    super(context, withManageEntry(context, categories), true, new SpinnerItemProvider<DsApiCategory>() {
      @Override
      public long getItemId(DsApiCategory item) {
        return item.id;
      }

      @Override
      public CharSequence getTitle(DsApiCategory item) {
        return item.name;
      }
    });
  }

  private static List<DsApiCategory> withManageEntry(Context context, List<DsApiCategory> categories) {
    // Copies the list so that adding the extra entry never changes the caller's list.
    List<DsApiCategory> items = new ArrayList<>(categories);
    if (ContentCache.canManageSubscriptions()) {
      DsApiCategory manage = new DsApiCategory();
      // The id -1 is what getItemId reports for this extra entry. It is not a category from the
      // server.
      manage.id = -1;
      manage.name = context.getString(R.string.manage_subscription);
      items.add(manage);
    }
    return items;
  }
}
