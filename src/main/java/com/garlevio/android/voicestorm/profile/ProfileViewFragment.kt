/*
 * Shows one user's profile and their leaderboards from a ProfileViewModel: the fragment asks it to
 * load and then observes what it delivers. load starts three requests, for the user, the profile
 * and the leaderboards. The user stream builds viewModel.selection, which showSelection turns into
 * the header, the detail rows and the options menu; the profile stream redraws only the detail
 * rows. The view model outlives the view, so a recreated view that already has a selection skips
 * the spinner and the reload. A successful edit redraws the screen and reloads everything.
 */
package com.garlevio.android.voicestorm.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.ContentCache
import com.garlevio.android.voicestorm.ShareActions
import com.garlevio.android.voicestorm.activity.BaseStatusFragment
import com.garlevio.android.voicestorm.leaderboard.LeaderBoardRankActivity
import com.garlevio.android.voicestorm.leaderboard.LeaderBoardRepository
import com.garlevio.android.voicestorm.profile.edit.ProfileEditActivity
import com.garlevio.android.voicestorm.profile.model.ProfileSelection
import com.garlevio.android.voicestorm.util.BaseField
import com.garlevio.android.voicestorm.util.ErrorMessages
import com.garlevio.dsapi.v1.DsApiCurrentUser

/**
 * The profile screen of the user in the argument "com.garlevio.android.voicestorm.UserId": name,
 * picture and details, and the leaderboards with the user's own first and marked; a leaderboard
 * opens its ranking at the user. The signed-in user's own profile offers Edit.
 */
class ProfileViewFragment : BaseStatusFragment() {
    private lateinit var viewModel: ProfileViewModel
    private lateinit var binding: ShareActions.FragmentProfileBinding
    /**
     * The profile's user, read once in onCreate. Every observer filter and every request is keyed
     * by it, and isCurrentUser compares it with the signed-in user's id.
     */
    private var userId = 0L

    companion object {
        /**
         * Request code that onActivityResult matches, to tell the edit screen's result from any
         * other.
         */
        private const val REQUEST_EDIT = 1

        val fragmentTag: String = ProfileViewFragment::class.java.name + ".FRAGMENT_TAG"

        fun create(): Fragment = ProfileViewFragment()
    }

    /**
     * Compared by id only, so a profile opened by id for the signed-in user counts as their own:
     * it gets the Edit item and the refreshCurrentUser path.
     */
    private fun isCurrentUser() = userId == DsApiCurrentUser.getInstance().userId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Read here, before onCreateView, because the observers and load filter and fetch by this
        // id.
        userId = args.getLong("com.garlevio.android.voicestorm.UserId")
        // Scoped to this fragment, so the view model and its selection survive view recreation;
        // onCreateView relies on that to decide whether to reload.
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ShareActions.FragmentProfileBinding.inflate(inflater, container, false)
        setContentView(binding.root)
        // The repositories' streams are shared by every profile screen: only this user's values count.
        viewModel.userLiveData.observe(viewLifecycleOwner) { user -> if (user?.id == userId) showUser(user) }
        // A profile that arrives before the user draws nothing, because showDetails returns early
        // while selection is null; showSelection draws it later.
        viewModel.profileLiveData.observe(viewLifecycleOwner) { profile -> if (profile?.userId == userId) showDetails() }
        // An error shows as the screen message only while nothing has loaded. Once a selection
        // exists, a failed refresh leaves the shown profile in place.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            if (error != null && viewModel.selection == null) {
                showMessage(ErrorMessages.getMessage(context, R.string.profile_load_error_default, error), false)
            }
        }
        // The view model's leaderboards and the repository's updated ids both redraw the whole
        // list, so a change to any leaderboard shows here.
        viewModel.leaderboardsLiveData.observe(viewLifecycleOwner) { showLeaderboards() }
        LeaderBoardRepository.instance.updatedIdsLiveData.observe(viewLifecycleOwner) { showLeaderboards() }
        // A selection left from an earlier view means its data is still held by the view model,
        // and the observers above redraw it, so no spinner or reload is needed.
        if (viewModel.selection == null) {
            showMessage(null, true)
            load()
        }
        return contentView
    }

    private fun load() {
        // The signed-in user goes through the current-user refresh, and showUser then builds the
        // selection from DsApiCurrentUser.
        if (isCurrentUser()) viewModel.refreshCurrentUser() else viewModel.loadUser(userId)
        viewModel.loadProfile(userId)
        viewModel.refreshLeaderboards(userId)
    }

    override fun onRefresh() = load()

    private fun showUser(user: com.garlevio.dsapi.v1.type.DsApiUser) {
        // For the signed-in user the delivered user only triggers the selection; its content comes
        // from DsApiCurrentUser.
        viewModel.selection = if (isCurrentUser()) ProfileSelection(DsApiCurrentUser.getInstance()) else ProfileSelection(user)
        showSelection()
    }

    private fun showSelection() {
        val selection = viewModel.selection ?: return
        binding.header.setUser(selection.user)
        binding.header.setProfilePictureUrl(selection.profilePictureUrl)
        showDetails()
        showMessage(null, false)
        // Rebuilds the options menu so that onCreateOptionsMenu can add Edit now that a selection
        // exists.
        activity?.invalidateOptionsMenu()
    }

    private fun showDetails() {
        val user = viewModel.selection?.user ?: return
        // Rows are rebuilt from scratch on every call, because both the user stream and the
        // profile stream call this.
        binding.detailsList.removeAllViews()
        viewModel.getCachedProfile(userId)?.let { profile ->
            // The edit screen keeps the cached profile's details in step with a new time zone.
            ContentCache.cacheProfile(userId, profile)
            profile.details?.forEach { detail ->
                val field = BaseField.DetailFormatterFactory.create(context, detail)
                addField(field.label, field.value)
            }
        }
        // Phone, time zone and divisions follow the profile details. addField drops empty values,
        // so a user with none of these shows no rows.
        addField(getString(R.string.profile_field_phone_number), user.phoneNumber?.primaryNumber)
        addField(getString(R.string.profile_field_time_zone), user.timeZone)
        // joinToString uses ", " between names. For example, divisions Sales and Ops, plus a
        // hidden Legal, show as "Sales, Ops". Only hidden divisions give an empty string, which
        // addField drops.
        addField(getString(R.string.profile_field_divisions), user.divisions?.filter { !it.memberHidden }?.joinToString { it.name })
    }

    private fun addField(label: String, value: String?) {
        // Null and empty values add no row, so a label never shows without content.
        if (!value.isNullOrEmpty()) {
            val row = ShareActions.ItemProfileFieldBinding.inflate(layoutInflater, binding.detailsList, true)
            row.setTitle(label)
            row.setDescription(value)
        }
    }

    private fun showLeaderboards() {
        // Maps a leaderboard id to this user's entry. A leaderboard without an entry, or a null
        // map, gives the row a null member.
        val members = viewModel.getMemberLeaderboards(userId)
        val leaderboards = viewModel.getSortedLeaderboards(userId)
        binding.leaderboardsList.removeAllViews()
        binding.leaderboardsTitle.visibility = if (leaderboards.isEmpty()) View.GONE else View.VISIBLE
        for (leaderboard in leaderboards) {
            val row = ShareActions.ItemProfileLeaderboardBinding.inflate(layoutInflater, binding.leaderboardsList, true)
            row.setLeaderboard(leaderboard)
            row.setMember(members?.get(leaderboard.leaderboardId))
            // Each row captures its own leaderboard id, and the ranking opens with this user's id.
            row.root.setOnClickListener { LeaderBoardRankActivity.Companion.launch(requireContext(), leaderboard.leaderboardId, userId) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Both checks are needed. The menu is first built before any selection exists, and
        // showSelection's invalidateOptionsMenu calls this again once one does.
        if (isCurrentUser() && viewModel.selection != null) {
            inflater.inflate(R.menu.menu_profile_view, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_profile_view_edit) {
            startActivityForResult(Intent(context, ProfileEditActivity::class.java), REQUEST_EDIT)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful edit acts. showSelection first redraws from what the view model holds,
        // and load then fetches the saved values.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            showSelection()
            load()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
