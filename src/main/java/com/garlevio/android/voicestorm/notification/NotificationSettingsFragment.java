/*
 * Shows the user's notification preferences as switches grouped under a mobile header and an email
 * header, and saves the ones the user toggled. Preferences come from ContentCache when the cache
 * is fresh; otherwise NotificationTaskFragment fetches them and calls back
 * onUserNotificationPreferences, which caches and displays them. Each toggle is recorded in
 * changedPreferences and redraws the options menu, which offers a Save item only while that map is
 * non-empty. Save posts the whole map, and onPostUserNotificationPreferences caches the server's
 * answer and leaves the screen. Pending changes are carried across recreation through the saved
 * instance state.
 */
package com.garlevio.android.voicestorm.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class NotificationSettingsFragment extends BaseStatusFragment {
	public static final String
			FRAGMENT_TAG = NotificationSettingsFragment.class.getName() + ".FRAGMENT_TAG";

	/**
	 * Pending edits keyed by preference id, holding the switch state the user chose. bind reads
	 * this map before the server's enabled flag, so toggles survive rebinding and recreation.
	 * onCreate always creates or restores it, so it is non-null from then on.
	 */
	Map<String, Boolean> changedPreferences;

	RecyclerView preferencesRecycler;

	/**
	 * Clears the loading message and builds a new adapter from the cached result.
	 * PreferencesAdapter reads that result's lists directly, so the cache must hold a result here.
	 */
	private void showPreferences() {
		showMessage(null, false);
		preferencesRecycler.setAdapter(new PreferencesAdapter(ContentCache.getNotificationSettings()));
	}

	/**
	 * Shows a loading message and asks the task fragment for preferences. The reply reaches
	 * onUserNotificationPreferences, which is named by string in createCallback, so renaming that
	 * method means changing the string too.
	 */
	@CallbackKeep
	protected void fetchPreferences() {
		showMessage(getString(R.string.progress_bar_loading), true);
		NotificationTaskFragment.obtain(getFragmentManager())
				.fetchUserNotificationPreferences(createCallback("onUserNotificationPreferences"));
	}

	/**
	 * Success is judged from result.response, the raw API response kept inside PreferencesResult,
	 * because the task fragment delivers the result on failure as well. On failure,
	 * fetchPreferences is handed to handleError by name.
	 */
	@CallbackKeep
	public void onUserNotificationPreferences(NotificationTaskFragment.PreferencesResult result) {
		if (ApiResponses.isSuccess(result.response)) {
			ContentCache.setNotificationSettings(result);
			showPreferences();
		} else {
			handleError(true, null, createCallback("fetchPreferences"), result.response.error);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start gets an empty map. Otherwise the map is unwrapped from the same key that
		// onSaveInstanceState writes, so the two key strings must match.
		if (savedInstanceState == null) {
			changedPreferences = new HashMap<>();
		} else {
			changedPreferences = Parcels.unwrap(savedInstanceState.getParcelable("CHANGED_NOTIFICATION_PREFERENCES"));
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.fragment_notification_setting);
		swipeRefreshLayout.setEnabled(false);
		preferencesRecycler = (RecyclerView) findView(R.id.notification_settings_recycler);
		getActivity().setTitle(getString(R.string.fragment_title_notification_settings));
		setHasOptionsMenu(true);
		// A fresh cache is shown at once without a network call. A stale cache triggers
		// fetchPreferences, and the loading message stays until the callback arrives.
		if (ContentCache.isNotificationSettingsStale()) {
			fetchPreferences();
		} else {
			showPreferences();
		}
		return getContentView();
	}

	/**
	 * On success, the preferences the server returns replace the cache and the screen closes
	 * through onBackPressed. On failure, only the error is shown, with no retry callback, and the
	 * pending changes stay in changedPreferences.
	 */
	@CallbackKeep
	public void onPostUserNotificationPreferences(NotificationTaskFragment.PreferencesResult result) {
		if (ApiResponses.isSuccess(result.response)) {
			ContentCache.setNotificationSettings(result);
			ViewUtils.showToast(getContext(), getString(R.string.success));
			getActivity().onBackPressed();
		} else {
			handleError(true, null, null, result.response.error);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch on every invalidateOptionsMenu. The Save item is added
		// without an id, and onOptionsItemSelected relies on that.
		menu.clear();
		if (changedPreferences.size() > 0) {
			menu.add(getString(R.string.notification_settings_save)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save (the item without an id) sends every pending change in one request.
		if (item.getItemId() != Menu.NONE) return super.onOptionsItemSelected(item);
		NotificationTaskFragment.obtain(getFragmentManager()).
				postUserNotificationPreferences(changedPreferences, createCallback("onPostUserNotificationPreferences"));
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("CHANGED_NOTIFICATION_PREFERENCES", Parcels.wrap(changedPreferences));
		super.onSaveInstanceState(outState);
	}

	/**
	 * Lays rows out as an optional mobile section followed by an optional email section, each made
	 * of a header row and then its preferences. An empty list drops its header too. View type 0 is
	 * a header and type 1 is a preference row.
	 */
	private class PreferencesAdapter extends RecyclerView.Adapter {
		List<DsApiUserNotificationPreference>
				emailPreferences,
				mobilePreferences;

		public PreferencesAdapter(NotificationTaskFragment.PreferencesResult result) {
			emailPreferences = result.emailPreferences;
			mobilePreferences = result.mobilePreferences;
		}

		@Override
		public int getItemCount() {
			// Example: 2 mobile and 3 email preferences give (2+1)+(3+1)=7 rows. With no mobile
			// preferences, only the 4 email rows count.
			int length = 0;
			if (!mobilePreferences.isEmpty()) {
				length += mobilePreferences.size() + 1;
			}
			if (!emailPreferences.isEmpty()) {
				length += emailPreferences.size() + 1;
			}
			return length;
		}

		@Override
		public int getItemViewType(int position) {
			// Shifting the position past the mobile section makes 0 mean the email header. With 2
			// mobile items, position 3 becomes 0 (header) and position 5 becomes 2 (a preference).
			// A mobile item such as position 1 becomes negative and falls through to type 1.
			if (!mobilePreferences.isEmpty()) {
				if (position == 0) {
					return 0;
				}
				position -= mobilePreferences.size() + 1;
			}
			if (!emailPreferences.isEmpty()) {
				if (position == 0) {
					return 0;
				}
			}
			return 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Uses the same shift as getItemViewType, so each cast matches the holder created for
			// this position. After a mobile row is bound, the shifted position is negative and the
			// email branch binds nothing.
			if (!mobilePreferences.isEmpty()) {
				if (position == 0) {
					((HeaderViewHolder) holder).setText(getString(R.string.notification_settings_header_mobile));
				} else if (position > 0 && position <= mobilePreferences.size()) {
					((PreferenceViewHolder) holder).bind(mobilePreferences.get(position - 1));
				}
				position -= mobilePreferences.size() + 1;
			}
			if (!emailPreferences.isEmpty()) {
				if (position == 0) {
					((HeaderViewHolder) holder).setText(getString(R.string.notification_settings_header_email));
				} else if (position > 0 && position <= emailPreferences.size()) {
					((PreferenceViewHolder) holder).bind(emailPreferences.get(position - 1));
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == 0) {
				return new HeaderViewHolder(LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
			} else {
				return new PreferenceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_switchable, parent, false));
			}
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			// Detaching the listener before the holder is reused keeps the setChecked call in the
			// next bind from firing onCheckedChanged and recording a change the user did not make.
			if (holder instanceof PreferenceViewHolder) {
				((PreferenceViewHolder) holder).enabledSwitch.setOnCheckedChangeListener(null);
			}
		}

		/**
		 * Row for one preference. The switch shows the pending value if there is one, toggling
		 * records the new value, and a long press shows the preference's description in a dialog.
		 */
		private class PreferenceViewHolder extends RecyclerView.ViewHolder implements
				View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
			SwitchCompat enabledSwitch;
			DsApiUserNotificationPreference preference;
			TextView displayNameText;

			public PreferenceViewHolder(View itemView) {
				super(itemView);
				displayNameText = itemView.findViewById(R.id.item_switchable_text);
				enabledSwitch = itemView.findViewById(R.id.item_switchable_switch);
				itemView.setOnLongClickListener(this);
			}

			public void bind(DsApiUserNotificationPreference preference) {
				this.preference = preference;
				displayNameText.setText(preference.displayName);
				// A pending change takes precedence over the server value, so a toggled row that
				// scrolls off and back keeps its state.
				if (changedPreferences.containsKey(preference.id)) {
					enabledSwitch.setChecked(changedPreferences.get(preference.id));
				} else {
					enabledSwitch.setChecked(preference.enabled);
				}
				// The listener is attached only after setChecked, so binding itself never writes
				// to changedPreferences.
				enabledSwitch.setOnCheckedChangeListener(this);
			}

			@Override
			public boolean onLongClick(View v) {
				new AlertDialogBuilder(getContext())
						.setMessage(preference.description)
						.create()
						.show();
				return true;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling back to the original value still leaves an entry, so Save stays visible
				// and that value is sent as well.
				changedPreferences.put(preference.id, isChecked);
				getActivity().invalidateOptionsMenu(); // redraw the menu to reflect (newly added) saveable preferences
			}
		}

		class HeaderViewHolder extends RecyclerView.ViewHolder {
			TextView headerText;

			public HeaderViewHolder(View itemView) {
				super(itemView);
				headerText = itemView.findViewById(android.R.id.text1);
				headerText.getPaint().setFakeBoldText(true);
			}

			public void setText(String text) {
				headerText.setText(text);
			}
		}
	}
}
