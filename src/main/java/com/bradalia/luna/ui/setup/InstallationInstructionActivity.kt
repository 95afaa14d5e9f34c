/*
 * Shows one install-instruction screen for a lock, a door sensor or a doorbell, and reports the
 * user's choice back to the launching activity as a result code. createIntent packs the device
 * kind and onboarding details into extras, and onCreate reads them back under the same keys.
 * onCreate then takes one of three paths: bundled asset images chosen by onboarding type, a fixed
 * drawable for the door sensor, or, for a standalone lock, images fetched through
 * DeviceResourceViewModel and loaded with Glide. The screen content is assigned through
 * ViewAssignmentHelper. Back, close, link and continue each finish the activity with their own
 * result code.
 */
package com.bradalia.luna.ui.setup

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.assetProvider.AssetProvider
import com.bumptech.glide.Glide
import kotlin.jvm.JvmStatic
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class InstallationInstructionActivity : BaseActivity() {

    companion object {
        /**
         * RESULT_BACK has the same value, -1, as Activity.RESULT_OK.
         */
        const val RESULT_BACK = -1
        const val RESULT_OPEN_LINK = 111
        const val RESULT_SKIP = 112

        /**
         * The keys written here must match those read in onCreate. This overload sets no
         * IS_STANDALONE_LOCK extra, so onCreate reads false and a lock screen uses the bundled
         * asset pack rather than a network fetch.
         */
        @JvmStatic
        fun createIntent(
            activity: Activity,
            deviceToInstall: InstallDevice,
            @OnboardingType onboardingType: Int
        ): Intent {
            val intent = Intent(activity, InstallationInstructionActivity::class.java)
            intent.putExtra("DOORSENSE_OR_LOCK", deviceToInstall)
            intent.putExtra("onboardingType", onboardingType)
            return intent
        }

        /**
         * This overload carries the universalDeviceId and serialNumber that onCreate passes to
         * getDeviceResources when isStandaloneLock is true.
         */
        @JvmStatic
        fun createIntent(
            activity: Activity,
            deviceToInstall: InstallDevice,
            universalDeviceId: String?,
            serialNumber: String?,
            onboardingType: Int,
            isStandaloneLock: Boolean
        ): Intent {
            val intent = Intent(activity, InstallationInstructionActivity::class.java)
            intent.putExtra("DOORSENSE_OR_LOCK", deviceToInstall)
            intent.putExtra("universalDeviceId", universalDeviceId)
            intent.putExtra("serialNumber", serialNumber)
            intent.putExtra("onboardingType", onboardingType)
            intent.putExtra("IS_STANDALONE_LOCK", isStandaloneLock)
            return intent
        }

        /**
         * The enum value is put into the intent as a Serializable extra and read back with
         * bundle.get in onCreate.
         */
        enum class InstallDevice {
            INSTALL_DOORSENSE,
            INSTALL_LOCK,
            INSTALL_DOORBELL
        }
    }

    /**
     * Holds an OnboardingType code; onCreate sets it before any show* method reads it.
     */
    private var onboardingType: Int = 0

    @BindView(R.id.header_action_bar_title)
    lateinit var actionbarTitle: TextView
    @BindView(R.id.backgroundImage)
    lateinit var backgroundImage: ImageView
    @BindView(R.id.installation_instruction_setup_hero)
    lateinit var imageSwitcher: ViewSwitcher
    @BindView(R.id.installation_instruction_setup_content)
    lateinit var textSwitcher: TextSwitcher
    @BindView(R.id.installation_instruction_continue)
    lateinit var continueTextView: TextView
    @BindView(R.id.installation_instruction_link)
    lateinit var linkTextView: TextView
    @BindView(R.id.deviceImage)
    lateinit var deviceImageView: ImageView

    /**
     * This is assigned in onCreate before the device branches run, and getDeviceResources depends
     * on it.
     */
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel

    private val logger: Logger = LoggerFactory.getLogger(InstallationInstructionActivity::class.java)

    /**
     * A success value is cast to DeviceResourcesResponse. On failure only a log line is written,
     * so the switcher hidden in onCreate and the instruction text stay unset.
     */
    private fun onDeviceResourcesResult(result: AuResult<*>) {
        when (result) {
            is AuResult.Success<*> -> showDeviceResources(result.value as DeviceResourcesResponse)
            is AuResult.Failure -> logger.error("Error Fetching device Images due to ${result.error}")
        }
    }

    // Picks the doorbell asset pack from the onboarding type code.
    private fun showDoorbellInstructions() {
        // Example: a code not matched here, such as the NEW_DEVICE_ASL_EUROPA default from
        // onCreate, falls through to the 1st-gen pack.
        val assetPackForDoorbell = when (onboardingType) {
            OnboardingType.NEW_DEVICE_DBC_1ST_GEN -> AssetProvider.create(this,
                AssetProvider.AssetPack.DOORBELL_SETUP_MARS1)

            OnboardingType.NEW_DEVICE_DBC_2ND_GEN -> AssetProvider.create(this,
                AssetProvider.AssetPack.DOORBELL_SETUP_MARS2)

            OnboardingType.NEW_DEVICE_DBC_3RD_GEN -> AssetProvider.create(this,
                AssetProvider.AssetPack.DOORBELL_SETUP_HYDRA)

            else -> AssetProvider.create(this, AssetProvider.AssetPack.DOORBELL_SETUP_MARS1)
        }

        // Only the pack's first asset is used, as the hero image.
        showAssetInstructions(
            drawable = assetPackForDoorbell.firstAsset,
            contentText = getText(R.string.onboarding_checklist_item_content_dbc).toString()
        )
    }

    // Picks the lock asset pack from the onboarding type code.
    private fun showLockInstructions() {
        // Both Emtek codes share one pack. Unmatched codes, including the NEW_DEVICE_ASL_EUROPA
        // default, get the Europa pack.
        val assetProviderForLock = when (onboardingType) {
            OnboardingType.NEW_DEVICE_ASL_CALLISTO ->
                AssetProvider.create(this,
                    AssetProvider.AssetPack.LOCK_SETUP_CALLISTO)

            OnboardingType.NEW_DEVICE_TITAN ->
                AssetProvider.create(this,
                    AssetProvider.AssetPack.LOCK_SETUP_TITAN)

            OnboardingType.NEW_DEVICE_ASL_YALE ->
                AssetProvider.create(this,
                    AssetProvider.AssetPack.LOCK_SETUP_UNITY_YALE)

            OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD,
            OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD ->
                AssetProvider.create(this,
                    AssetProvider.AssetPack.LOCK_SETUP_UNITY_EMTEK)

            OnboardingType.NEW_DEVICE_TERRA ->
                AssetProvider.create(this, AssetProvider.AssetPack.LOCK_SETUP_TERRA)

            else -> AssetProvider.create(this, AssetProvider.AssetPack.LOCK_SETUP_EUROPA)
        }

        showAssetInstructions(
            drawable = assetProviderForLock.firstAsset,
            contentText = getText(R.string.installation_instruction_lock_screen_text).toString()
        )
    }

    private fun showDeviceResources(deviceResourcesResponse: DeviceResourcesResponse) {
        // The product image URL is used twice: it loads into deviceImageView here and becomes the
        // hero image through showImageUrlInstructions below.
        Glide.with(this)
            .asBitmap()
            .load(deviceResourcesResponse.mainImageUrls.productImage)
            .into(deviceImageView)

        Glide.with(this)
            .asBitmap()
            .load(deviceResourcesResponse.backgroundImage)
            .into(backgroundImage)
        showImageUrlInstructions(
            imageUrl = deviceResourcesResponse.mainImageUrls.productImage,
            contentText = getText(R.string.installation_instruction_lock_screen_text).toString()
        )
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed, so it is already in place when the
        // activity finishes.
        setResult(RESULT_BACK)
        super.onBackPressed()
        finish()
    }

    @OnClick(R.id.header_action_bar_close_button)
    fun onCrossClicked() {
        // Closing goes through onBackPressed, so it also reports RESULT_BACK.
        onBackPressed()
    }

    @OnClick(R.id.installation_instruction_link)
    fun openLinkClicked() {
        // RESULT_OPEN_LINK and RESULT_SKIP tell the caller which button ended the screen.
        setResult(RESULT_OPEN_LINK)
        finish()
    }

    @OnClick(R.id.installation_instruction_continue)
    fun continueButtonPressed() {
        setResult(RESULT_SKIP)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installation_instruction)
        // Views are bound before injection and before the branches below touch them.
        ButterKnife.bind(this)
        Injector.get().inject(this)


        val intent = intent
        val bundle = intent.extras
        // The DOORSENSE_OR_LOCK extra must be present; if the extra or the whole bundle is
        // missing, this cast to a non-null type throws.
        val deviceToInstall: InstallDevice = bundle?.get("DOORSENSE_OR_LOCK") as InstallDevice
        // When the onboardingType extra is missing, the code falls back to NEW_DEVICE_ASL_EUROPA.
        onboardingType = intent.getIntExtra("onboardingType", OnboardingType.NEW_DEVICE_ASL_EUROPA)
        val isStandaloneLock: Boolean = intent.getBooleanExtra("IS_STANDALONE_LOCK", false)
        val universalDeviceId: String? = bundle.getString("universalDeviceId")
        val serialNumber: String? = bundle.getString("serialNumber")
        // The view model is created before the branches because the standalone-lock branch uses
        // it.
        deviceResourceViewModel = ViewModelProviders.of(this, DeviceResourceViewModelFactory()).get(DeviceResourceViewModel::class.java)
        with(deviceToInstall) {
            when (this) {
                InstallDevice.INSTALL_LOCK -> {
                    actionbarTitle.text = getString(R.string.unity_setup_install_lock)
                    if (isStandaloneLock) {
                        // INVISIBLE keeps the switcher's layout space while the remote images
                        // load.
                        imageSwitcher.visibility = View.INVISIBLE
                        getDeviceResources(universalDeviceId, serialNumber)
                    } else {
                        showLockInstructions()
                    }
                }

                InstallDevice.INSTALL_DOORSENSE -> {
                    imageSwitcher.visibility = View.VISIBLE
                    actionbarTitle.text = getString(R.string.unity_setup_install_doorsense)
                    val drawableVal = getDrawable(R.drawable.physical_doorsense_install_choice)!!
                    showAssetInstructions(
                        drawable = drawableVal,
                        contentText = getText(R.string.installation_instruction_doorsense_screen_text).toString()
                    )
                }

                InstallDevice.INSTALL_DOORBELL -> {
                    actionbarTitle.text = getString(R.string.device_setup_checklist_dbc_install)
                    imageSwitcher.visibility = View.VISIBLE
                    showDoorbellInstructions()
                }
            }
        }
    }

    private fun showAssetInstructions(drawable: Drawable,
        contentText: String) {
        // Both show* helpers set the same content text and buttons and differ only in the hero: a
        // drawable here, a URL in showImageUrlInstructions.
        ViewAssignmentHelper(imageSwitcher, textSwitcher, continueTextView, linkTextView)
            .hero(drawable)
            .content(contentText)
            .posButton(getString(R.string.skip_this_step))
            .neutralButton(getString(R.string.installation_instructions))
            .assign()
    }

    /**
     * Shows the instructions with a hero image loaded from the given URL.
     */
    private fun showImageUrlInstructions(imageUrl: String,
        contentText: String) {
        ViewAssignmentHelper(imageSwitcher, textSwitcher, continueTextView, linkTextView)
            .hero(imageUrl)
            .content(contentText)
            .posButton(getString(R.string.skip_this_step))
            .neutralButton(getString(R.string.installation_instructions))
            .assign()
    }

    fun getDeviceResources(universalDeviceId: String?, serialNumber: String?) {
        // The observer is tied to this activity's lifecycle, and each call registers another
        // observer.
        deviceResourceViewModel.getResourceByUdIDorSerailID(universalDeviceId, serialNumber)
            .observe(this, Observer { res -> onDeviceResourcesResult(res) })
    }
}
