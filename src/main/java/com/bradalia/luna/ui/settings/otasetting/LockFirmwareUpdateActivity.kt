/*
 * Hosts the lock firmware update screen: callers build the launch intent with createIntent, and
 * onCreate reads the lock id and the optional upgrade type back out to build a view model and
 * compose OTAScreen. A missing lock id ends the activity before any content is set.
 */
package com.bradalia.luna.ui.settings.otasetting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.ui.settings.otasetting.view.OTAScreen
import com.bradalia.luna.ui.settings.otasetting.viewmodel.LockFirmwareUpdateViewModel
import com.bradalia.luna.ui.settings.otasetting.viewmodel.LockFirmwareUpdateViewModelFactory
import kotlin.jvm.JvmStatic
import org.slf4j.LoggerFactory

class LockFirmwareUpdateActivity : BaseActivity() {
    companion object {
        private val logger = LoggerFactory.getLogger(LockFirmwareUpdateActivity::class.java)

        @JvmStatic
        fun createIntent(context: Context, lockId: String, upgradeType: FirmwareUpgradeType?): Intent {
            // The extras written here must use the same keys that onCreate reads; a null
            // upgradeType is stored and read back as null.
            return Intent(context, LockFirmwareUpdateActivity::class.java).apply {
                putExtra("com.bradalia.lock_extras_key", lockId)
                putExtra(EXTRA_FIRMWARE_INFO_KEY, upgradeType)
            }
        }

        /**
         * Key for the Parcelable upgrade type extra; the lock id uses its own literal key instead.
         */
        private const val EXTRA_FIRMWARE_INFO_KEY =
            "LockFirmwareUpdateActivity.firmwareUpdateVersionResponse"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
        // The view model cannot be built without a lock id, so the activity logs and finishes; the
        // return keeps setContent from running.
        if (lockId == null) {
            logger.error("lockId is null, finish activity")
            finish()
            return
        }
        val firmwareUpdateVersionResponse =
            intent.getParcelableExtra<FirmwareUpgradeType>(EXTRA_FIRMWARE_INFO_KEY)
        setContent {
            // A new factory is made on each recomposition, but viewModel() returns the instance
            // already stored for this activity and only uses the factory the first time.
            val factory = LockFirmwareUpdateViewModelFactory(
                lockId, firmwareUpdateVersionResponse, application
            )

            val firmwareUpdateViewModel = viewModel<LockFirmwareUpdateViewModel>(factory = factory)
            // finish is passed as the screen's exit callback so the composable can close the
            // activity.
            OTAScreen(firmwareUpdateViewModel, ::finish)
        }
    }
}
