/*
 * Shows the directory as a paged list of named users, with a letter index for jumping to a letter
 * and a search box for free-text queries. Every request goes through loadUsers to the retained
 * task fragment, and its reply arrives in onGetUserDirectory, which either replaces or extends the
 * list depending on resetList. setSearchState must run before each new request, because it sets
 * the query, type and reset flag and zeroes nextPage. The unfiltered listing lives in allUsers
 * with its own cursor, so closing search restores it without a new request.
 */
package com.garlevio.android.voicestorm.directory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.LineDividerItemDecoration;
import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ShareActions.FragmentDirectoryBinding;
import com.garlevio.android.voicestorm.ShareActions.ItemDirectoryUserBinding;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.util.BaseField;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiIUserDetails;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Shows a searchable, paged list of directory users.
 */
public class UserDirectoryFragment extends BaseScreenFragment {

	public static final String FRAGMENT_TAG = UserDirectoryFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	/**
	 * Reads the enclosing fragment's users field directly, so every change to users must be
	 * followed by an adapter notify call.
	 */
	private UserListAdapter adapter = new UserListAdapter();
	private List<DsApiDirectoryUser> users;
	private List<DsApiDirectoryUser> allUsers;
	/**
	 * Sent as the display limit of each request.
	 */
	private static Integer pageSize = 100;
	private int nextPage;
	/** nextPage of the unfiltered listing, restored when search collapses. */
	private int allUsersNext;
	private String searchQuery;
	private DsApiEnums.UserDirectorySearchType searchType;
	private FragmentDirectoryBinding binding;
	private boolean resetList;

	private void loadUsers() {
		// nextPage goes out as the search offset, and pageSize as the limit.
		UserDirectoryTaskFragment.getOrCreate(getFragmentManager())
				.search(searchQuery, searchType, nextPage, pageSize, createCallback("onGetUserDirectory"));
	}

	private void setupListeners() {
		adapter.setPaginationListener(new EndlessScrollAdapter.PaginationListener() {
			@Override
			public void onReachTop() {}

			@Override
			public void onLoadMore() {
				// Stops paging when the cursor is 0 for anything other than a letter walk, or when
				// the walk has finished "Z". The StartsWith check comes first, so equals is never
				// reached with a null query.
				if (nextPage == 0 && (searchType != DsApiEnums.UserDirectorySearchType.StartsWith || searchQuery.equals("Z"))) return;

				// Last page of the current letter reached: continue with the next letter
				if (nextPage == 0) setSearchState(nextLetter(searchQuery), DsApiEnums.UserDirectorySearchType.StartsWith, false);
				// Example: with "C" exhausted, the state moves to "D" with resetList false, so the
				// "D" results are appended below the "C" ones.
				binding.loadMoreProgress.setVisibility(View.VISIBLE);
				loadUsers();
			}
		});

		RecyclerItemClickHelper.attach(binding.recyclerView).setOnItemClickListener((parent, position, v) -> {
			long userId = parent.getAdapter().getItemId(position);
			ActivityNavigator.openUserProfile(getContext(), userId);
		});
	}

	@CallbackKeep
	private void onGetUserDirectory(DsApiResponse<DsApiDirectoryUsers> response) {
		binding.progressBar.setVisibility(View.GONE);
		binding.loadMoreProgress.setVisibility(View.GONE);

		if (ApiResponses.isSuccessful(response)) {
			// Unnamed entries are dropped first, so both the list size and the inserted range
			// count only named users.
			List<DsApiDirectoryUser> newUsers = filterNamedUsers(response.result.users);
			if (resetList) {
				// For an unfiltered reset, allUsers and users become the same list object.
				if (searchQuery == null) allUsers = newUsers;
				users = newUsers;
				adapter.notifyDataSetChanged();
				resetList = false;
			} else {
				// After the first page users and allUsers are one list, which takes each page once.
				if (searchQuery == null && allUsers != users) allUsers.addAll(newUsers);
				int start = users.size();
				users.addAll(newUsers);
				adapter.notifyItemRangeInserted(start, newUsers.size());
			}
			// The next cursor from the server becomes the offset of the next request, and a value
			// of 0 is treated as the end of the current listing.
			nextPage = response.result.next;
			if (searchQuery == null) allUsersNext = nextPage;
			binding.letterIndex.setVisibility(View.VISIBLE);
			binding.noResultsView.setVisibility(View.GONE);
		} else {
			// A failed unfiltered load leaves the current views unchanged.
			if (searchQuery != null) {
				binding.letterIndex.setVisibility(View.GONE);
				binding.noResultsView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_directory, menu);
		MenuItem item = menu.findItem(R.id.menu_directory_search);
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			// Called when SearchView is closing
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				binding.noResultsView.setVisibility(View.GONE);
				binding.letterIndex.setVisibility(View.VISIBLE);
				// Shows the unfiltered listing again without a new request, and pages on from its end.
				users = allUsers;
				// setSearchState zeroes nextPage, so the saved cursor has to be restored after
				// this call and not before it.
				setSearchState(null, null, false);
				nextPage = allUsersNext;
				adapter.notifyDataSetChanged();
				return true;
			}

			// Called when SearchView is expanding
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				binding.letterIndex.setVisibility(View.GONE);
				return true;
			}
		});
		final SearchView searchView = (SearchView) item.getActionView();
		searchView.setQueryHint("Search members");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// A free-text query has a null type and replaces the list. allUsers is left
				// untouched because the query is non-null.
				setSearchState(query, null, true);
				loadUsers();
				searchView.clearFocus();
				return true;
			}

			// Called when the user modifies the query text by typing new
			// characters.
			@Override
			public boolean onQueryTextChange(String newText) {
				binding.noResultsView.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentDirectoryBinding.inflate(inflater, container, false);

		binding.recyclerView.setAdapter(adapter);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
		binding.recyclerView.setLayoutManager(layoutManager);
		binding.recyclerView.addItemDecoration(
				new LineDividerItemDecoration(
						DisplayUtils.dpToPx(getContext(), 1.0F),
						ContextCompat.getColor(getContext(), R.color.divider)));

		setupListeners();

		// users is null only until the first load succeeds. After that, a recreated view reuses
		// the existing list without a new request.
		if (users == null) {
			setSearchState(null, null, true);
			loadUsers();
			binding.progressBar.setVisibility(View.VISIBLE);
		}

		binding.noResultsView.setVisibility(View.GONE);
		binding.letterIndex.setVisibility(View.VISIBLE);
		binding.emptyView.setVisibility(View.GONE);

		return binding.getRoot();
	}

	// Returns the character following the first character of the given letter
	private String nextLetter(String letter) {
		// Example: "A" gives "B". The letter must be non-empty.
		return String.valueOf((char) (letter.charAt(0) + 1));
	}

	public void scrollToLetter(View v) {
		// The tapped view's tag is the letter. The results replace the list, so users no longer
		// shares its list with allUsers.
		setSearchState((String) v.getTag(), DsApiEnums.UserDirectorySearchType.StartsWith, true);
		loadUsers();
		binding.progressBar.setVisibility(View.VISIBLE);
	}

	private void setSearchState(String query, DsApiEnums.UserDirectorySearchType type, boolean resetList) {
		searchQuery = query;
		searchType = type;
		this.resetList = resetList;
		// Every new state starts from offset 0.
		nextPage = 0;
	}

	private List<DsApiDirectoryUser> filterNamedUsers(List<DsApiDirectoryUser> users) {
		List<DsApiDirectoryUser> namedUsers = new ArrayList<>();
		for (DsApiDirectoryUser user : users) {
			// A user is kept if either name is non-empty.
			if (TextUtils.isEmpty(user.firstName) && TextUtils.isEmpty(user.lastName)) continue;
			namedUsers.add(user);
		}
		return namedUsers;
	}

	public static @Nullable Map<String, DsApiImageInfo> getProfilePictures(@Nullable DsApiDirectoryUser directoryUser) {
		return directoryUser != null ? directoryUser.profilePictureImages : null;
	}

	public class UserListAdapter extends EndlessScrollAdapter {

		@Override
		public int getItemCount() {
			return users != null ? users.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			// Positions outside the list give Long.MIN_VALUE instead of throwing.
			return position < 0 || users == null || users.size() <= position ? Long.MIN_VALUE : users.get(position).userId;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);
			if (users != null) {
				DsApiDirectoryUser user = users.get(position);
				UserViewHolder vh = (UserViewHolder) holder;
				vh.bind(user);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			return new UserViewHolder(ItemDirectoryUserBinding.inflate(inflater, parent, false));
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			((UserViewHolder) holder).unbind();
		}

		class UserViewHolder extends RecyclerView.ViewHolder {
			private ItemDirectoryUserBinding binding;

			public UserViewHolder(ItemDirectoryUserBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			/**
			 * Only the first detail is used. A first detail that is an email is hidden when email
			 * visibility is Never, which leaves the subtitle null.
			 */
			@Nullable private String buildDetailText(DsApiDirectoryUser user) {
				String subtitleText = null;
				int detailCount = user.details.size();
				if (detailCount > 0) {
					DsApiIUserDetails detail = user.details.get(0);
					if (detail.getType() == DsApiEnums.UserDetailsTypeEnum.Email &&
							ApiConfigManager.getInstance().getSettings().getEmailVisibility() == DsApiEnums.EmailVisibilityEnum.Never) {
						// skip email if visibility is Never
					} else {
						subtitleText = BaseField.DetailFormatterFactory.create(getContext(), detail).getDisplayText();
					}
				}
				return subtitleText;
			}

			private String buildDisplayName(DsApiDirectoryUser user) {
				String displayName = null;
				if (!TextUtils.isEmpty(user.firstName)) {
					displayName = user.firstName;
				}
				if (!TextUtils.isEmpty(user.lastName)) {
					if (displayName != null) {
						// Example: first name "Ana" and last name "Ruiz" give "Ana Ruiz". With one
						// name empty, the other is used alone, and with both empty the result is
						// null.
						displayName = displayName + " " + user.lastName;
					} else {
						displayName = user.lastName;
					}
				}
				return displayName;
			}

			public void bind(DsApiDirectoryUser user) {
				binding.setUser(user);

				String displayName = buildDisplayName(user);
				binding.nameText.setText(displayName);

				String subtitleText;
				// The email field is shown only under ShowIfAvailable. Otherwise the subtitle
				// falls back to the first detail.
				if (user.email != null
						&& ApiConfigManager.getInstance().getSettings().getEmailVisibility() == DsApiEnums.EmailVisibilityEnum.ShowIfAvailable) {
					subtitleText = user.email;
				} else {
					subtitleText = buildDetailText(user);
				}
				// A null subtitle goes to ViewUtils.setTextAndVisibility, which handles the detail
				// text's visibility.
				ViewUtils.setTextAndVisibility(binding.detailText, subtitleText);
			}

			public void unbind() {
				// Clears the user from the binding when the row is recycled.
				binding.setUser(null);
			}
		}
	}
}
