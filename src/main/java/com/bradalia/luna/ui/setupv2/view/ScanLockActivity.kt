/*
 * Hosts the Compose scan-lock screen and returns its outcome to the caller. The serial number,
 * lock id and universal device id arrive as intent extras and go to ScanLockScreen, which drives
 * the flow through ScanLockViewModel. The screen can open a lock-choice dialog, whose pick calls
 * queryHouseList, and a house-choice dialog, whose fragment result is passed to onGetHouseInfo.
 * When the screen calls callbackResult, the activity sets RESULT_OK with house id, lock id, lock
 * name and host hardware id, then finishes.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModelFactory
import com.bradalia.luna.ui.setupv2.viewmodel.ScanLockViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ScanLockViewModelFactory
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import org.slf4j.LoggerFactory

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalPermissionsApi
class ScanLockActivity : BaseActivity() {

    private val viewModel: ScanLockViewModel by viewModels { ScanLockViewModelFactory(application) }

    private val chooseHouseViewModel: ChooseHouseViewModel by viewModels { ChooseHouseViewModelFactory(application) }

    /**
     * These extras are read lazily and are null when createIntent received a null for them,
     * because it only puts non-null values.
     */
    private val serialNumber by lazy { intent.getStringExtra("SetUpLockV2.serialNumber") }

    private val lockId by lazy { intent.getStringExtra("SetUpLockV2.lockId") }

    private val universalDeviceId by lazy { intent.getStringExtra("SetUpLockV2.universalDeviceId") }

    /**
     * The fragment gets this one list instance when it is first created, so each new list is
     * cleared and added into it in place instead of replacing the reference.
     */
    private val lockList = mutableListOf<SerialNumberByLockIdResponse>()

    private val chooseLocksDialogFragment by lazy {
        ChooseLocksDialogFragment(
            lockList,
            object : ChooseLocksDialogFragment.ChooseLockClick {
                override fun chooseLock(lockId: String) {
                    logger.debug("lockId is $lockId")
                    viewModel.queryHouseList(lockId)
                }
            }
        )
    }

    /**
     * The house dialog receives no data through its constructor; its houses are set on
     * chooseHouseViewModel before each show.
     */
    private val chooseHouseDialogFragment by lazy { ChooseHouseDialogFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("received $serialNumber, $lockId, $universalDeviceId")
        // Gives the lambdas inside setContent a direct reference to the Activity for setResult and
        // finish.
        val activity = this

        // The listener is tied to this activity's lifecycle and fires only for results posted
        // under CHOOSE_HOUSE_DIALOG_TAG; a missing house id or lock name reaches onGetHouseInfo as
        // null.
        supportFragmentManager.setFragmentResultListener(CHOOSE_HOUSE_DIALOG_TAG, this) { key, bundle ->
            logger.debug("on $key fragment result $bundle")
            viewModel.onGetHouseInfo(bundle.getString("SetUpLockV2.houseId"), bundle.getString("SetUpLockV2.lockName"))
        }

        setContent {
            ScanLockScreen(
                scanLockViewModel = viewModel,
                serialNumber = serialNumber,
                lockId = lockId,
                universalDeviceId = universalDeviceId,
                logger = logger,
                activity = activity,
                onShowChooseLocksDialogFragment = { list ->
                    lockList.clear()
                    lockList.addAll(list)
                    chooseLocksDialogFragment.show(supportFragmentManager, "ScanLockActivity.chooseLocksDialogTag")
                },
                onShowChooseHouseDialogFragment = { houses ->
                    chooseHouseViewModel.setHouseList(houses)
                    chooseHouseDialogFragment.show(supportFragmentManager, "ScanLockActivity.chooseHouseDialogTag")
                },
                goBack = {
                    onBackPressed()
                },
                callbackResult = { houseId, lockId, lockName, hostHardwareId ->
                    val intent = Intent().apply {
                        // Callers must read these exact keys, including the capitalised
                        // "SetUpLockV2.hostHardwareID".
                        putExtra("SetUpLockV2.houseId", houseId)
                        putExtra("SetUpLockV2.lockId", lockId)
                        putExtra("SetUpLockV2.lockName", lockName)
                        putExtra("SetUpLockV2.hostHardwareID", hostHardwareId)
                    }

                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                }
            )
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ScanLockActivity::class.java.simpleName)

        /**
         * Equal to the tag used when showing the house dialog, and used as the fragment result
         * key.
         */
        const val CHOOSE_HOUSE_DIALOG_TAG = "ScanLockActivity.chooseHouseDialogTag"

        /**
         * For example, a null serial number leaves that extra out, so the activity's serialNumber
         * reads back as null.
         */
        fun createIntent(context: Context, serialNumber: String?, lockIdBySerialNumber: String?, universalDeviceId: String?) =
            Intent(context, ScanLockActivity::class.java).apply {
                serialNumber?.let { putExtra("SetUpLockV2.serialNumber", it) }
                lockIdBySerialNumber?.let { putExtra("SetUpLockV2.lockId", it) }
                universalDeviceId?.let { putExtra("SetUpLockV2.universalDeviceId", it) }
            }

    }
}
