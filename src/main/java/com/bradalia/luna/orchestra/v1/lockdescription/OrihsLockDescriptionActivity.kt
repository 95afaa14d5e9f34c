/*
 * Hosts the lock description screen: it reads a LockInfo from the launching Intent, seeds an
 * activity-scoped OrihsLockDescriptionViewModel with it, and returns the edited LockInfo to its
 * caller as the activity result. The fragment inside gets the same ViewModel instance because both
 * use the activity as owner. The fragment calls back through LockDescriptionSubmissionListener
 * when a description is accepted. Callers build the Intent with newIntent and read the result
 * under EXTRA_LOCK_INFO.
 */
package com.bradalia.luna.orchestra.v1.lockdescription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityOrihsDoorDescriptionBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsLockDescriptionActivity : BaseActivity(), OrihsLockDescriptionFragment.LockDescriptionSubmissionListener {

    private lateinit var binding: ActivityOrihsDoorDescriptionBinding
    private lateinit var lockInfo: LockInfo
    private lateinit var viewModel: OrihsLockDescriptionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrihsDoorDescriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.orchestraToolbar.setTitle(R.string.orihs_lock_selector_activity_title)
        binding.orchestraToolbar.setMenuClickListener {
            onBackPressed()
        }

        if (intent != null) {
            // Because throwIfNoLock is false, a missing extra logs an error and finishes the
            // activity. The return leaves onCreate before the ViewModel is set up.
            lockInfo = intent.getParcelableExtra(EXTRA_LOCK_INFO) ?: run {
                if (throwIfNoLock) {
                    throw IllegalStateException("No lock selected")
                } else {
                    logger.error("No lock selected")
                    finish()
                    return
                }
            }
        }
        viewModel = ViewModelProviders.of(
            this,
            OrchestraViewModelFactory.newInstance(application)
        ).get(OrihsLockDescriptionViewModel::class.java)
        // initialize ignores repeat calls, so after recreation the ViewModel keeps the data it got
        // first.
        viewModel.initialize(OrihsLockDescriptionViewModel.Data(lockInfo = lockInfo))
    }

    override fun onLockDescriptionSubmitted(lockInfo: LockInfo) {
        val intent = Intent().apply {
            putExtra(EXTRA_LOCK_INFO, lockInfo)
        }
        // The result carries the edited LockInfo under the same key the launch Intent used, so
        // callers read both with EXTRA_LOCK_INFO.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        const val EXTRA_LOCK_INFO = "lockInfo"

        private val throwIfNoLock = false

        fun newIntent(context: Context, lockInfo: LockInfo): Intent {
            return Intent(context, OrihsLockDescriptionActivity::class.java)
                .putExtra(EXTRA_LOCK_INFO, lockInfo)
        }

        private val logger: Logger = LoggerFactory.getLogger(OrihsLockDescriptionActivity::class.java.simpleName)
    }
}
