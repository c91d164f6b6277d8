/*
 * Shows one user's standing on a chosen leaderboard. An action-bar spinner picks the board, a
 * header gives the tracked user's rank and the board's last update date, and a paged list shows
 * the ranked users. Ids come from the arguments; after the view exists the fragment asks
 * LeaderboardViewModel to refresh and then reacts to three live data streams. Updated ids rebuild
 * the spinner and reload or redraw rankings, ranked users fill the header and list, and errors
 * stop the refresh indicator. Because the view model is only created in onActivityCreated, the
 * helpers that use it must not run before then.
 */
package com.garlevio.android.voicestorm.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.LineDividerItemDecoration
import com.garlevio.android.voicestorm.EndlessScrollAdapter
import com.garlevio.android.voicestorm.OptionSpinnerAdapter
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.BaseScreenFragment
import com.garlevio.android.voicestorm.databinding.FragmentLeaderboardBinding
import com.garlevio.android.voicestorm.databinding.ItemLeaderboardBinding
import com.garlevio.android.voicestorm.util.DateFormatter
import com.garlevio.android.voicestorm.util.DisplayUtils
import com.garlevio.android.voicestorm.util.RecyclerItemClickHelper
import com.garlevio.android.voicestorm.util.ViewUtils
import com.garlevio.dsapi.v1.ApiResponses
import com.garlevio.dsapi.v1.DsApiCurrentUser
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.type.DsApiLeaderboard
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser

class LeaderboardRankFragment : BaseScreenFragment(), AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener,
    EndlessScrollAdapter.PaginationListener {
    private lateinit var binding: FragmentLeaderboardBinding
    /**
     * Shared by every view holder, since the inner holder class writes to this fragment-level
     * field.
     */
    private var lastBoundUser: DsApiLeaderboardUser? = null
    private lateinit var viewModel: LeaderboardViewModel

    /**
     * Stays -1 until onCreateView reads the argument; any value that is not positive means no
     * leaderboard has been chosen.
     */
    private var leaderboardId: Long = -1
    /**
     * Compared with the signed-in user's id to decide pull-to-refresh, the header wording and
     * which row is highlighted.
     */
    private var userId: Long = 0
    /**
     * Kept across spinner rebuilds, because displayLeaderboards makes a new spinner on each update
     * and has to restore the choice.
     */
    private var selectedPosition = AdapterView.INVALID_POSITION

    /**
     * Null until the first leaderboard update, then replaced by a new spinner on every update.
     */
    private var leaderboardSpinner: Spinner? = null

    /**
     * Gives the spinner adapter each leaderboard's id and the title text it displays.
     */
    class LeaderboardSpinnerItems : OptionSpinnerAdapter.SpinnerItemProvider<DsApiLeaderboard>() {

        override fun getItemId(leaderboard: DsApiLeaderboard): Long {
            return leaderboard.leaderboardId
        }

        override fun getTitle(leaderboard: DsApiLeaderboard): CharSequence {
            return leaderboard.title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setMenuVisibility(true)

        // Defaults to 0 when the argument is absent.
        userId = getArgs().getLong("com.garlevio.android.voicestorm.UserId")
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentLeaderboardBinding.inflate(inflater, container, false)
        binding.swipeRefresh.setColorSchemeColors(VoiceStormApp.getAccentColor())
        binding.swipeRefresh.setOnRefreshListener(this)

        val adapter = LeaderboardAdapter()
        adapter.setPaginationListener(this)
        // showUsers reads the adapter back from the binding, so this instance is the one that
        // receives the rankings.
        binding.adapter = adapter

        val listView = binding.leaderboardList
        val margin = resources.getDimensionPixelSize(R.dimen.leaderboard_top_separator_height)
        val borderSize = DisplayUtils.dpToPx(context!!, 1f)
        val borderColor = ContextCompat.getColor(context!!, R.color.divider)
        // The decoration gets the top separator height as an offset plus a 1 dp line in the
        // divider colour.
        listView.addItemDecoration(LineDividerItemDecoration.TopOffsetItemDecoration(margin, borderSize, borderColor))

        // Read here rather than in onCreate, so a recreated view starts again from the argument's
        // leaderboard. A missing argument gives 0, which the positive-id check in
        // displayLeaderboards treats as no leaderboard.
        leaderboardId = getArgs().getLong("com.garlevio.android.voicestorm.LeaderboardId")
        return binding.root
    }

    private fun updateUserList() {
        // Returns without touching the list while the view model has no users for the shown
        // leaderboard, so the current rows stay on screen; updateMyRank does the same for the
        // header.
        if (viewModel.getLeaderboardUsers(leaderboardId) == null) return
        showUsers(viewModel.getLeaderboardUsers(leaderboardId)!!)
    }

    private fun updateMyRank() {
        if (viewModel.getLeaderboardUsers(leaderboardId) == null) return
        showMyRank(viewModel.getLeaderboardUsers(leaderboardId)!!)
    }

    private fun setupRowClicks() {
        val clickHelper = RecyclerItemClickHelper.attach(binding.leaderboardList)
        clickHelper.setOnItemClickListener({ parent, position, v ->
            val adapter = parent.adapter
            // This is the row's user id from LeaderboardAdapter.getItemId, which the profile
            // screen receives as is.
            val id = adapter!!.getItemId(position)
            ActivityNavigator.openUserProfile(context, id)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so loaded leaderboards and rankings survive a configuration
        // change. It is created here rather than earlier, which is why every view-model call
        // happens from this point on.
        viewModel = ViewModelProviders.of(this).get(LeaderboardViewModel::class.java)
        observeViewModel()
        setupRowClicks()
        // The indicator is set by hand because a programmatic refresh does not show it. It is
        // cleared when users arrive through showUsers or showMyRank, or when an error arrives.
        viewModel.refreshLeaderboards(null)
        binding.swipeRefresh.isRefreshing = true
    }

    private fun observeViewModel() {
        // Observers are tied to the view's lifecycle, so a recreated view registers fresh ones and
        // the old ones stop with the old view.
        viewModel.getUpdatedIdsLiveData().observe(viewLifecycleOwner, Observer<Set<Long>> { leaderboardIds ->
            displayLeaderboards()
            // An empty set redraws the rank header and list from what the view model already
            // holds. A non-empty set reloads rankings only when the shown leaderboard is among the
            // updated ids.
            if (leaderboardIds.isEmpty())
            {
                updateMyRank()
                updateUserList()
            }
            else
            {
                if (leaderboardIds.contains(leaderboardId)) {
                    viewModel.loadLeaderboardRankings(leaderboardId, false)
                }
            }
        })
        viewModel.getLeaderboardUsersRank().observe(viewLifecycleOwner, Observer<List<DsApiLeaderboardUser>> { users ->
            binding.swipeRefresh.isRefreshing = false
            // The header is drawn before the list, and both use the same emitted users.
            showMyRank(users)
            showUsers(users)
        })
        viewModel.getErrorLiveData().observe(viewLifecycleOwner, Observer<DsApiError> { e ->
            binding.swipeRefresh.isRefreshing = false
            handleError(true, getString(R.string.leaderboard_load_error_default), null, e)
        })
    }

    private fun displayLeaderboards() {
        // Each emission builds a new spinner and adapter, so this runs every time the leaderboards
        // update, not just once.
        activity!!.setTitle(null)
        leaderboardSpinner = OptionSpinnerAdapter.createSpinner(
            baseActivity)
        val spinner = leaderboardSpinner
        // When createSpinner gives null the title stays cleared and no selection is restored.
        if (spinner != null) {
            val leaderboards = viewModel.getLeaderboards()
            val adapter = OptionSpinnerAdapter(
                baseActivity.supportActionBar!!.themedContext,
                leaderboards, true, LeaderboardSpinnerItems()
            )
            spinner.adapter = adapter
            // Only a positive id is looked up. Otherwise the stored selectedPosition is kept,
            // which stays INVALID_POSITION until the user picks an entry.
            if (0 < leaderboardId) {
                // Looking the position up again from the fresh list keeps the same board selected
                // even when the list's order changes between updates.
                selectedPosition = viewModel.indexOfLeaderboard(leaderboards, leaderboardId)
            }
            spinner.setSelection(selectedPosition)
            // The listener is attached after the selection is restored. Because onItemSelected
            // compares ids, a callback for the restored entry, whose id matches, only updates the
            // content description.
            spinner.onItemSelectedListener = this
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner's row id is the leaderboard id (see LeaderboardSpinnerItems), so this
        // compares leaderboards, not positions. Passing false here, against true in onLoadMore,
        // requests rankings from the start rather than the next page.
        if (id != leaderboardId) {
            leaderboardId = id
            viewModel.loadLeaderboardRankings(leaderboardId, false)
            // Kept as the fallback position that displayLeaderboards uses when the id is not
            // positive.
            selectedPosition = position
        } else {
            // Same leaderboard re-selected: only refresh the spinner's accessibility text
            val spinner = leaderboardSpinner
            if (spinner != null) {
                // The adapter's items are DsApiLeaderboard objects, which makes this cast hold.
                val leaderboard = spinner.selectedItem as DsApiLeaderboard
                spinner.contentDescription = leaderboard.title
            }
        }
    }

    /**
     * Leaves the current leaderboard and list unchanged when nothing is selected.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onRefresh() {
        val currentUser = DsApiCurrentUser.getInstance()
        // Pull-to-refresh works only when the fragment shows the signed-in user's ranking. For
        // anyone else the gesture is switched off and any spinner is stopped.
        if (userId == currentUser.getUserId()) {
            binding.swipeRefresh.isEnabled = true
            binding.swipeRefresh.isRefreshing = true
            // This refreshes every leaderboard, not only the shown one; the updated-ids observer
            // then decides whether rankings are reloaded.
            viewModel.refreshLeaderboards(null)
        } else {
            binding.swipeRefresh.isEnabled = false
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun showUsers(users: List<DsApiLeaderboardUser>) {
        val adapter = binding.adapter
        // When the binding has no adapter no rows change, but the scroll and the indicator below
        // still run.
        adapter?.setUserRanks(users)

        // With this argument set, every list update jumps back to the tracked user's row,
        // including updates after paging.
        if(getArgs().getBoolean("IsScrolled"))
        {
            scrollToMyRank(users)
        }

        binding.swipeRefresh.isRefreshing = false
    }

    private fun showMyRank(users: List<DsApiLeaderboardUser>) {
        // A user who is absent from the loaded users gets the unranked text instead of a rank.
        val myRank = viewModel.findUserInList(userId, users)
        val rankStr: String
        // For example, the signed-in user at rank 7 reads as the leaderboard_my text, the
        // leaderboard_rank text, then ": #7"; another user has their display name plus "'s" in
        // place of the first part.
        rankStr = if (myRank != null) {
            // The header reads "My" for the signed-in user, otherwise the tracked user's display
            // name with "'s".
            val myRankTitle = if (userId == DsApiCurrentUser.getInstance().userId) getString(R.string.leaderboard_my) else myRank.user.displayName + "'s"
            "$myRankTitle ${getString(R.string.leaderboard_rank)}: #${myRank.rank}"
        } else {
            getString(R.string.leaderboard_unranked)
        }
        binding.leaderboardMyRankName.text = rankStr
        // Stays null when the leaderboard is not found, which clears any earlier date shown.
        var lastUpdateStr: String? = null
        val leaderboard = viewModel.getLeaderboard(leaderboardId)
        if (leaderboard != null) {
            // The update date must be non-null; its millisecond time is formatted and then placed
            // into leaderboard_date_format.
            val lastUpdateDateStr = DateFormatter.formatDate(requireContext(), leaderboard.userRanksLastUpdateDate.time)
            lastUpdateStr = String.format(getString(R.string.leaderboard_date_format), lastUpdateDateStr)
        }

        // Replaced on each update so a tap scrolls within the latest list, not an earlier one.
        binding.leaderboardMyRank.setOnClickListener {scrollToMyRank(users)  }
        binding.leaderboardMyRankLastUpdate.text = lastUpdateStr
        binding.swipeRefresh.isRefreshing = false
    }

    private fun scrollToMyRank(users: List<DsApiLeaderboardUser>)
    {
        // Searches the list that was passed in, which for the header tap is the list captured when
        // the header was last drawn.
        val myRank = viewModel.findUserInList(userId, users)
        if (myRank != null) {
            // A negative index means the rank has no row in the loaded pages, so no scroll
            // happens.
            val pos = viewModel.getCurrentUserRankIndex(myRank.rank)
            if (pos >= 0) {
                binding.leaderboardList.scrollToPosition(pos)
            }
        }
    }

    override fun onLoadMore() {
        // Uses the current leaderboardId, so after a switch the paging continues on the newly
        // chosen board.
        viewModel.loadLeaderboardRankings(leaderboardId, true)
    }

    /**
     * Reaching the top of the list loads nothing; only onLoadMore fetches more rows.
     */
    override fun onReachTop() {
    }

    inner class LeaderboardAdapter : EndlessScrollAdapter() {
        /**
         * Starts empty. Each call to setUserRanks replaces the reference with the list it is given
         * rather than copying its contents.
         */
        private var userRanks: List<DsApiLeaderboardUser> = ArrayList()

        init {
            // Stable ids come from the user id, so the ids must be unique within a list.
            setHasStableIds(true)
        }

        fun setUserRanks(userRankList: List<DsApiLeaderboardUser>) {
            userRanks = userRankList
            resetLoadMore()
            // The whole list is redrawn, because a new ranking can change any row.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return userRanks.size
        }

        override fun getItemId(position: Int): Long {
            // Positions outside the list, and rows without a user, return Long.MIN_VALUE. A row click
            // passes this id straight to the profile screen.
            return if (position >= 0 && userRanks.size > position) userRanks[position].user?.id ?: Long.MIN_VALUE else Long.MIN_VALUE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardViewHolder {
            // Inflates with the fragment's context, since this inner class can reach it directly.
            val binding = ItemLeaderboardBinding.inflate(LayoutInflater.from(context), parent, false)
            return LeaderboardViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // super handles every holder type. Only a LeaderboardViewHolder receives user data,
            // and only when ranks exist, so a bind with an empty list fills nothing.
            if (!userRanks.isEmpty()) {
                if (holder is LeaderboardViewHolder) {
                    val user = userRanks[position]
                    holder.bindUser(user)
                }
            }
        }

        inner class LeaderboardViewHolder(private val binding: ItemLeaderboardBinding) : RecyclerView.ViewHolder(binding.root) {

            fun bindUser(leaderboardUser: DsApiLeaderboardUser) {
                // This is overwritten on every bind, so it holds the most recently bound row, not
                // a user's choice.
                lastBoundUser = leaderboardUser
                binding.leaderboardUser = leaderboardUser
                // The row layout gets the view model along with the user, for use in its own
                // bindings.
                binding.viewModel = viewModel

                // The highlighted row is the user named in the arguments, which need not be the
                // signed-in user.
                if (lastBoundUser!!.user?.id == userId)
                    binding.leaderboardContainer.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_leaderboard_selected, null)
                else
                    binding.leaderboardContainer.background = ViewUtils.getDefaultBackground()

                // A row with no user shows an empty name rather than failing.
                binding.leaderboardUsername.text = if (leaderboardUser.user == null) null else ApiResponses.getUserDisplayName(context!!, leaderboardUser.user)
                // For example, 120 points shows as "120" followed by the leaderboard_points text.
                binding.leaderboardPoints.text = "${leaderboardUser.points} ${getString(R.string.leaderboard_points)}"
            }
        }
    }

    companion object {
        /**
         * Built from the class's simple name, so it is the same for every instance.
         */
        private val FRAGMENT_TAG = LeaderboardRankFragment::class.java.simpleName + ".FRAGMENT_TAG"

        fun getFragmentTag(): String {
            return FRAGMENT_TAG
        }
    }

}
