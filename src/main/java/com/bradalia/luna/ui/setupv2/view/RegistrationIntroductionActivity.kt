/*
 * Shows the registration introduction screen in Compose for a device named by a serial number and
 * a universal device id, both read from intent extras. Those values go into the view model's
 * factory. Continue reports RESULT_OK and finishes, while the back button goes through the
 * activity's normal back handling.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setupv2.viewmodel.RegistrationIntroductionViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.RegistrationIntroductionViewModelFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegistrationIntroductionActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, so the screen has to handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val serialNumber = intent?.getStringExtra("SetUpLockV2.serialNumber")
        val universalDeviceId = intent?.getStringExtra("SetUpLockV2.universalDeviceId")
        logger.debug("received SetUpLockV2.serialNumber is $serialNumber, SetUpLockV2.universalDeviceId is $universalDeviceId")

        setContent {
            // The factory is used only when no view model exists yet in the activity's store;
            // after that, recompositions and configuration changes reuse the instance built with
            // the first serial number and id.
            val viewModel: RegistrationIntroductionViewModel = viewModel(
                factory = RegistrationIntroductionViewModelFactory(
                    serialNumber = serialNumber,
                    universalDeviceId = universalDeviceId
                )
            )

            RegistrationIntroductionScreen(
                viewModel = viewModel,
                onBackButtonClick = {
                    onBackPressed()
                },
                onContinueButtonClick = {
                    setResult(RESULT_OK)
                    finish()
                }
            )
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(RegistrationIntroductionActivity::class.simpleName)
        const val VIDEO_MAX_LENGTH = 60_000

        /**
         * Both ids default to null so callers can omit them, and an omitted id leaves its extra
         * unset.
         */
        fun createIntent(
            context: Context,
            serialNumber: String? = null,
            universalDeviceId: String? = null
        ): Intent {
            return Intent(context, RegistrationIntroductionActivity::class.java).apply {
                serialNumber?.let {
                    putExtra("SetUpLockV2.serialNumber", it)
                }
                universalDeviceId?.let {
                    putExtra("SetUpLockV2.universalDeviceId", it)
                }
            }
        }
    }
}
