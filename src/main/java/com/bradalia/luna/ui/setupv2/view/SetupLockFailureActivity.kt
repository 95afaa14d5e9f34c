package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModelFactory
import org.slf4j.LoggerFactory

/**
 * Failure Screens shown upon setup lock step issue
 */
class SetupLockFailureActivity: BaseActivity() {

    companion object {
        private val logger = LoggerFactory.getLogger(SetupLockFailureActivity::class.simpleName)
        /**
         * Kept distinct from RESULT_OK (-1) and RESULT_CANCELED (0) so the caller can tell this
         * outcome apart.
         */
        const val RESULT_RETRY = 99

        fun createIntent(
            context: Context,
            serialNumber: String?,
            udId: String?,
            lockId: String?,
            hostHardwareId: String?
        ): Intent {
            return Intent(context, SetupLockFailureActivity::class.java).apply {
                // Null arguments are left out, so the matching getStringExtra in onCreate returns
                // null.
                serialNumber?.let {
                    putExtra("SetUpLockV2.serialNumber", serialNumber)
                }
                udId?.let {
                    putExtra("SetUpLockV2.universalDeviceId", udId)
                }
                lockId?.let {
                    // This key differs from the other extras' prefix. onCreate reads the same key,
                    // so both must change together.
                    putExtra("com.bradalia.lock_extras_key", lockId)
                }
                hostHardwareId?.let {
                    putExtra("SetUpLockV2.hostHardwareID", hostHardwareId)
                }
            }
        }
    }

    /**
     * Both down and up back events are consumed, so the system back key never closes this screen.
     * Only the screen's own actions finish it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return if(event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            logger.debug("back is invalid")
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val serialNumber = intent?.getStringExtra("SetUpLockV2.serialNumber")
        val universalDeviceId = intent?.getStringExtra("SetUpLockV2.universalDeviceId")
        val hostHardwareId = intent?.getStringExtra("SetUpLockV2.hostHardwareID")
        val lockId = intent?.getStringExtra("com.bradalia.lock_extras_key")

        setContent {
            // The factory arguments matter only when the view model is first created. Later
            // recompositions reuse the existing instance.
            val vm = viewModel<SetupLockFailureViewModel>(
                factory = SetupLockFailureViewModelFactory(
                    serialNumber,
                    universalDeviceId,
                    lockId,
                    hostHardwareId,
                )
            )

            SetupLockFailureScreen(
                viewModel = vm,
                onBackAction = {
                    setResult(RESULT_RETRY)
                    finish()
                },
                onRetryAction = {
                    setResult(RESULT_OK)
                    finish()
                }
            )
        }
    }
}
