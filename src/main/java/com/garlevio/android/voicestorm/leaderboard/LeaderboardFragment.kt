/*
 * Shows every leaderboard for one user as a table of bound rows, backed by LeaderboardViewModel.
 * onCreateView reads the user id and auto-open flag from the arguments. onActivityCreated then
 * gets the view model and starts observing its member and error data. Each refresh reloads through
 * the view model, and the observers rebuild the table. A row tap, or the auto-open on first data,
 * launches the rank screen for that leaderboard.
 */
package com.garlevio.android.voicestorm.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.activity.BaseStatusFragment
import com.garlevio.android.voicestorm.databinding.ItemAllLeaderboardBinding
import com.garlevio.android.voicestorm.util.ErrorMessages
import com.garlevio.android.voicestorm.util.ViewUtils
import com.garlevio.dsapi.v1.DsApiCurrentUser
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember

class LeaderboardFragment : BaseStatusFragment() {
    companion object {
        fun newInstance(): LeaderboardFragment {
            return LeaderboardFragment()
        }

        private val FRAGMENT_TAG = LeaderboardFragment::class.java.simpleName + ".FRAGMENT_TAG"
    }

    private lateinit var viewModel: LeaderboardViewModel
    /**
     * Stays -1 until onCreateView reads the arguments, which fall back to the current user's id
     * when no id is passed.
     */
    private var userId: Long = -1L
    /**
     * Acts once: it is cleared the first time non-empty data arrives, so later refreshes do not
     * reopen the rank screen.
     */
    private var autoOpenFirst: Boolean = false

    private fun loadLeaderboards() {
        showMessage(null, true)
        // Observers are tied to the view lifecycle, so they stop with the view; each emission
        // rebuilds the whole table.
        viewModel.userMembersLiveData.observe(viewLifecycleOwner,
                Observer<List<DsApiUserLeaderboardMember>> { boardList ->
                    val allTable = requireView().findViewById<ViewGroup>(R.id.all_leaderboards_table)!!
                    // Clearing first keeps repeated emissions, for example after a refresh, from
                    // stacking duplicate rows.
                    allTable.removeAllViews()
                    for (leaderboard in viewModel.getLeaderboardsSorted(userId)) {
                        ItemAllLeaderboardBinding.inflate(LayoutInflater.from(context), allTable, true)
                                .apply {
                                    // Each row binds the leaderboard, this user's member entry in
                                    // it, and this fragment as the click handler.
                                    member = viewModel.getUserLeaderboardMember(leaderboard.leaderboardId, userId)
                                    this.leaderboard = leaderboard
                                    handler = this@LeaderboardFragment
                                }
                    }
                    showMessage(null, false)
                    // Takes the first entry of the emitted list, not of the sorted list the rows
                    // come from; an empty list opens nothing.
                    if (autoOpenFirst && boardList.isNotEmpty()) {
                        autoOpenFirst = false
                        openRank(boardList[0].leaderboardId)
                    } else {
                        // The table itself gets the empty line, so it shows only while there are no rows.
                        ViewUtils.showEmptyView(allTable)
                    }
                }
        )
        viewModel.errorLiveData.observe(viewLifecycleOwner,
                Observer<DsApiError> { e ->
                    showMessage(null, false)
                    // When handleError returns false, the error was not handled there, so the
                    // default load-error text is shown instead.
                    if (!handleError(true, getString(R.string.leaderboard_load_error_default), null, e)) {
                        showMessage(
                                ErrorMessages.getMessage(context, R.string.leaderboard_load_error_default), false)
                    }
                }
        )
        // Starts the load; results and failures come back through the two observers above.
        viewModel.refreshLeaderboards(userId)
    }

    fun onLeaderboardClick(v: View) {
        val tag = v.tag
        // Rows carry their leaderboard id as the view tag, and a view with no tag is ignored.
        if (tag != null) openRank(tag as Long)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must be set before loadLeaderboards and before any onRefresh, since both use it.
        viewModel = ViewModelProviders.of(this).get(LeaderboardViewModel::class.java)
        loadLeaderboards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setContentLayout(R.layout.fragment_all_leaderboards)
        val args = getArgs()
        // When the argument is missing, the id comes from DsApiCurrentUser.
        userId = args.getLong("com.garlevio.android.voicestorm.UserId", DsApiCurrentUser.getInstance().userId)
        autoOpenFirst = getArgs().getBoolean("BUNDLE_AUTO_OPEN_FIRST", false)
        showMessage(getString(R.string.progress_bar_loading), true)
        return view
    }

    override fun onRefresh() {
        super.onRefresh()
        // The result reaches the observers set up in loadLeaderboards, which rebuild the table.
        viewModel.refreshLeaderboards(userId)
    }

    private fun openRank(id: Long) {
        LeaderBoardRankActivity.Companion.launch(baseActivity, id, userId)
    }
}
