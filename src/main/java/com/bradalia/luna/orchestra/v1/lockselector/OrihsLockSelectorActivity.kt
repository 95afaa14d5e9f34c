/*
 * Lets the user pick locks, then walks each picked lock through the description screen before
 * handing the final list back to the caller. onCreate reads the starting selection from saved
 * state or the intent, sets the selector flags on the activity-scoped view model, and loads the
 * locks. The view model pushes each selection change into the selectedLocks field, which is what
 * onSaveInstanceState stores. The action button asks the view model to complete the selection: an
 * empty list finishes at once, otherwise the first lock opens the description screen. Each lock
 * that screen returns goes to updateLockDescription, whose result either opens the next lock or
 * finishes with the full list.
 */
package com.bradalia.luna.orchestra.v1.lockselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityOrihsLockSelectorBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.util.displayErrorMessage
import com.bradalia.luna.orchestra.util.lockfilter.OrchestraCompatibleLockFilter
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorViewModel.Companion.FLAG_BRIDGE_EXCLUDE_OFFLINE
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorViewModel.Companion.FLAG_BRIDGE_REQUIRED
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorViewModel.Companion.FLAG_INTERACTIVE
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorViewModel.Companion.FLAG_SINGLE_DESELECT
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.orchestra.v1.lockdescription.OrihsLockDescriptionActivity
import com.bradalia.luna.orchestra.v1.lockselector.OrihsLockSelectorViewModel.UpdateLockDescriptionResult
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AuResult.Failure
import com.bradalia.luna.utils.AuResult.Success
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsLockSelectorActivity : BaseActivity() {

    companion object {
        // When true, invalid results throw instead of being logged
        private val debugMode = false

        internal val logger: Logger = LoggerFactory.getLogger(OrihsLockSelectorActivity::class.java.simpleName)
        /**
         * One key serves the incoming intent, the saved instance state and the result intent, so
         * all three carry the same ArrayList of LockInfo.
         */
        const val EXTRA_SELECTED_LOCKS = "selectedLocks"
        const val EXTRA_IS_INTERACTIVE = "isInteractive"
        /**
         * Lets onActivityResult tell the description screen's result apart from any other request.
         */
        const val REQUEST_CODE_LOCK_DESCRIPTION = 33

        /**
         * A null selectedLocks leaves the extra out, so onCreate reads null and sets no initial
         * selection; the list is copied into an ArrayList because putParcelableArrayListExtra
         * takes an ArrayList.
         */
        fun newIntent(context: Context, selectedLocks: List<LockInfo>?, isSelectionMode: Boolean): Intent {
            val intent = Intent(context, OrihsLockSelectorActivity::class.java)
            if (selectedLocks != null) {
                intent.putParcelableArrayListExtra(EXTRA_SELECTED_LOCKS, ArrayList(selectedLocks))
            }
            intent.putExtra(EXTRA_IS_INTERACTIVE, isSelectionMode)
            return intent
        }

        /**
         * Keeps a copy of every emission so onSaveInstanceState can store the latest selection.
         */
        private fun onSelectedLocksChanged(activity: OrihsLockSelectorActivity, selectedLocks: List<LockInfo>) {
            activity.selectedLocks = ArrayList(selectedLocks)
        }

        private fun onActionButtonClick(activity: OrihsLockSelectorActivity, view: View) {
            activity.mViewModel.completeSelection()
                    .observe(activity, Observer { lockInfoList -> handleCompletedSelection(activity, lockInfoList) })
        }

        /**
         * An empty list returns RESULT_OK with an empty list; for example, with three locks only
         * the first opens here, and the other two are reached through handleLockDescriptionResult.
         */
        private fun handleCompletedSelection(activity: OrihsLockSelectorActivity, lockInfoList: List<LockInfo>) {
            if (lockInfoList.isEmpty()) {
                activity.finishWithSelection(lockInfoList)
            } else {
                activity.openLockDescription(lockInfoList[0])
            }
        }

        /**
         * A Failure is shown as an error message, a Success has its value cast to
         * UpdateLockDescriptionResult, and any other result does nothing.
         */
        private fun handleUpdateResult(activity: OrihsLockSelectorActivity, result: AuResult<*>) {
            if (result is Failure) {
                activity.showError(result.error)
            } else if (result is Success<*>) {
                activity.handleLockDescriptionResult(result.value as UpdateLockDescriptionResult?)
            }
        }
    }

    private lateinit var mViewModel: OrihsLockSelectorViewModel

    /**
     * Starts empty, so a save before the first emission stores an empty list.
     */
    private var selectedLocks = ArrayList<LockInfo>(0)

    private lateinit var viewBinding: ActivityOrihsLockSelectorBinding

    private fun openLockDescription(lockInfo: LockInfo) {
        startActivityForResult(OrihsLockDescriptionActivity.newIntent(this, lockInfo), REQUEST_CODE_LOCK_DESCRIPTION)
    }

    private fun finishWithSelection(selectedLocks: List<LockInfo>) {
        val data = Intent()
        data.putParcelableArrayListExtra(EXTRA_SELECTED_LOCKS, ArrayList(selectedLocks))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_LOCK_DESCRIPTION) {
            onLockDescriptionResult(resultCode, data)
        }
    }

    /**
     * RESULT_OK without data, or without a lock info extra, is logged and dropped (thrown when
     * debugMode is set), and any other result code is only logged, so the user stays on this
     * screen in both cases.
     */
    private fun onLockDescriptionResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                val message = "Lock Description: received RESULT_OK without data."
                if (debugMode) {
                    error(message)
                } else {
                    logger.error(message)
                }
                return
            }

            try {
                val lockInfo = data.getParcelableExtra<LockInfo>(OrihsLockDescriptionActivity.EXTRA_LOCK_INFO)

                if (lockInfo == null) {
                    val exception = IllegalStateException("Lock info required to move ahead")

                    if (debugMode) {
                        throw exception
                    } else {
                        logger.error(exception.message)
                    }
                    return
                }

                // The view model decides whether another lock still needs a description or the
                // whole list is done.
                mViewModel.updateLockDescription(lockInfo).observe(this, Observer { result -> handleUpdateResult(this, result) })
            } catch (exception: ClassCastException) {

                if (debugMode) {
                    throw exception
                } else {
                    logger.error("Failed to retrieve the Lock Info result.", exception)
                }
            }
        } else {
            logger.info("Canceled Delivery Instructions")
        }
    }

    private fun showError(error: Throwable) {
        displayErrorMessage(error, logger)
    }

    /**
     * NextLock chains another description screen, LockDescriptionUpdateComplete ends the activity
     * with the list, and null or any other result is ignored.
     */
    internal fun handleLockDescriptionResult(result: UpdateLockDescriptionResult?) {
        if (result is UpdateLockDescriptionResult.NextLock) {
            openLockDescription(result.lockInfo)
        } else if (result is UpdateLockDescriptionResult.LockDescriptionUpdateComplete) {
            finishWithSelection(result.lockInfoList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOrihsLockSelectorBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.orchestraToolbar.setMenuClickListener {
            onBackPressed()
        }

        viewBinding.actionButton.setOnClickListener { view ->
            onActionButtonClick(this, view)
        }

        // Saved state wins over the intent, so a selection changed before recreation is not reset
        // to the caller's list.
        val selectedLocks: List<LockInfo>? = if (savedInstanceState == null) {
            intent.getParcelableArrayListExtra(EXTRA_SELECTED_LOCKS)
        } else {
            savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_LOCKS)
        }

        // Interactive mode always comes from the intent and defaults to false when the extra is
        // missing.
        val interactive = intent.getBooleanExtra(EXTRA_IS_INTERACTIVE, false)

        // The view model is scoped to this activity, so the fragment, which asks for it through
        // requireActivity, gets this same instance with these flags.
        mViewModel = ViewModelProviders.of(this, OrchestraViewModelFactory.newInstance(application))
                .get(OrihsLockSelectorViewModel::class.java)

        // Base selector mode flags
        mViewModel.flags = FLAG_SINGLE_DESELECT or FLAG_BRIDGE_REQUIRED or FLAG_BRIDGE_EXCLUDE_OFFLINE

        // Only interactive mode shows the action button, so only then can completeSelection be
        // reached from this screen.
        if (interactive) {
            viewBinding.orchestraToolbar.setTitle(R.string.orihs_lock_selector_activity_title)
            viewBinding.actionButton.visibility = View.VISIBLE
            mViewModel.addFlags(FLAG_INTERACTIVE)
        } else {
            viewBinding.orchestraToolbar.setTitle(R.string.orihs_lock_selector_activity_title_disabled)
            viewBinding.actionButton.visibility = View.GONE
        }

        // The initial selection is set before the observer is added and the locks are loaded.
        selectedLocks?.let {
            mViewModel.setInitialSelectedLocks(it)
        }

        mViewModel.selectedLocksObservable.observe(this, Observer { selectedLocks ->
            onSelectedLocksChanged(this, selectedLocks)
        })

        // The filter is built from the current user on every onCreate, including after recreation.
        mViewModel.loadLocks(OrchestraCompatibleLockFilter(User.currentUser()))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the copy kept by onSelectedLocksChanged under the same key that onCreate reads
        // back.
        outState.putParcelableArrayList(EXTRA_SELECTED_LOCKS, selectedLocks)
    }
}
