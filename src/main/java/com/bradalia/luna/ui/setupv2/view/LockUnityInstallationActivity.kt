/*
 * Hosts the lock installation screen in Compose. It reads the house, lock, name and host hardware
 * identifiers and a retry flag from the extras that createIntent writes, and hands them with an
 * activity-scoped view model to the screen. Each of the screen's four exit callbacks sets its own
 * result code and finishes, so the caller tells how installation ended only from that code. The
 * back key is kept from the default handling for as long as this activity is in front.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setupv2.viewmodel.LockUnityInstallationViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.LockUnityInstallationViewModelFactory
import org.slf4j.LoggerFactory

class LockUnityInstallationActivity : BaseActivity() {
    /**
     * Created lazily on first access and kept in the activity's ViewModelStore, so a configuration
     * change reuses the same instance; the factory gets the Application.
     */
    private val viewModel: LockUnityInstallationViewModel by viewModels {
        LockUnityInstallationViewModelFactory(application)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when {
            // Both the down and up events of back return true before super runs, so neither
            // reaches the default back handling; every other key goes through normal dispatch.
            event?.keyCode == KeyEvent.KEYCODE_BACK -> {
                // the back key is swallowed during installation
                logger.debug("back is invalid")
                true
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones createIntent writes; an argument passed there as null
        // leaves its extra out, and it reads back here as null.
        val houseId = intent?.getStringExtra("SetUpLockV2.houseId")
        val lockId = intent?.getStringExtra("SetUpLockV2.lockId")
        val lockName = intent?.getStringExtra("SetUpLockV2.lockName")
        val hostHardwareId = intent?.getStringExtra("SetUpLockV2.hostHardwareID")
        // The elvis covers a null intent, so the flag falls back to false.
        val isRetryFromNextStep = intent?.getBooleanExtra("isRetryFromNextStep", false) ?: false

        setContent {
            LockUnityInstallationScreen(
                vm = viewModel,
                lockHouseId = houseId,
                lockId = lockId,
                nickName = lockName,
                hostHardwareId = hostHardwareId,
                isRetryFromNextStep = isRetryFromNextStep,
                log = logger,
                onNavigateToLockUnityInstallationCompleteSuccess = {
                    setResult(RESULT_OK)
                    finish()
                },
                onNavigateToLockUnityInstallationCompleteFaillure = {
                    setResult(RESULT_FAILURE)
                    finish()
                },
                onNavigateExit = {
                    setResult(RESULT_EXIT)
                    finish()
                },
                onQuitSetupFlow = {
                    setResult(RESULT_QUIT_SET_UP_FLOW)
                    finish()
                },
            )
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(LockUnityInstallationActivity::class.java.simpleName)

        /**
         * These codes are distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
         * tell all five outcomes apart.
         */
        const val RESULT_FAILURE = 101
        const val RESULT_QUIT_SET_UP_FLOW = 100
        const val RESULT_EXIT = 99

        fun createIntent(
            context: Context,
            houseId: String?,
            lockId: String?,
            lockName: String?,
            hostHardwareId: String?,
            isRetryFromNextStep: Boolean,
        ): Intent {
            // Null arguments are skipped rather than stored, while the retry flag is always
            // written.
            return Intent(context, LockUnityInstallationActivity::class.java).apply {
                houseId?.let {
                    putExtra("SetUpLockV2.houseId", it)
                }
                lockId?.let {
                    putExtra("SetUpLockV2.lockId", it)
                }
                lockName?.let {
                    putExtra("SetUpLockV2.lockName", it)
                }
                hostHardwareId?.let {
                    putExtra("SetUpLockV2.hostHardwareID", it)
                }
                putExtra("isRetryFromNextStep", isRetryFromNextStep)
            }
        }
    }
}
