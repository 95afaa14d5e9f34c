/*
 * Shows the fingerprint credentials of one lock and user pair, whose ids arrive as two string
 * extras written by getIntent under the keys onCreate reads. onCreate builds a
 * FingerprintListViewModel from those ids through its factory, then renders
 * AccessFingerprintListScreen in Compose. The delete and register actions start other activities
 * through one shared result launcher, and each return from either makes the view model fetch the
 * list again. Missing extras end the activity before any view model or UI is created.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModelFactory
import com.bradalia.luna.ui.settings.credentials.DeleteFingerprintActivity
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AccessFingerprintListActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(
            context: Context,
            lockId: String,
            userId: String
        ): Intent {
            return Intent(context, AccessFingerprintListActivity::class.java)
                .putExtra("com.bradalia.lock_extras_key", lockId)
                .putExtra("com.bradalia.user_extras_key", userId)
        }

        @JvmField
        val logger: Logger = LoggerFactory.getLogger(
                AccessFingerprintListActivity::class.simpleName
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
        val userId = intent.getStringExtra("com.bradalia.user_extras_key")

        // finish() does not stop onCreate, so the return is needed; without it the code below
        // would run with null ids.
        if (lockId == null || userId == null) {
            logger.error("lockId or userId is null")
            finish()
            return
        }

        // The provider is scoped to this activity, so the same view model survives configuration
        // changes and the factory only runs when none exists yet.
        val viewModel = ViewModelProvider(
                this,
                FingerprintListViewModelFactory(lockId, userId)
        ).get(FingerprintListViewModel::class.java)

        setContent {
            // The callback ignores the result code and data, so the list reloads after every
            // return, cancelled ones included.
            val launcher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
            ) { viewModel.getFingerprintList() }

            // The screen passes the fingerprint id first and its name second, the order
            // DeleteFingerprintActivity.getIntent takes them.
            val deleteFingerprintHandler: (String, String) -> Unit = { fingerprintId, fingerprintName ->
                launcher.launch(
                        DeleteFingerprintActivity.getIntent(this, lockId, userId, fingerprintId, fingerprintName, CredentialType.FINGER)
                )
            }

            val registerFingerprintHandler = {
                launcher.launch(
                        RegisterCredentialForUserActivity.getIntent(
                                this,
                                lockId,
                                userId,
                                CredentialType.FINGER,
                                true
                        )
                )
            }

            // Leaving the screen finishes this activity without setting a result.
            val finishActivityHandler = {
                this.finish()
            }

            AccessFingerprintListScreen(
                    viewModel = viewModel,
                    enterFingerprint = deleteFingerprintHandler,
                    gotoAddFingerprint = registerFingerprintHandler,
                    onBackToActivityToPop = finishActivityHandler
            )
        }
    }
}
