/*
 * Fills one device cell in the settings grid with a label, an icon and a click action that opens
 * that device's settings screen. bind picks all three from the device type. For lock types without
 * a bundled drawable, bind starts observing the resource repository, and the result later arrives
 * in onResourcesLoaded, which loads a remote icon with Glide. Clicks are forwarded to
 * settingsTabInterface with the prepared intent.
 */
package com.bradalia.luna.ui.main.house.settings

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.ble2.LockInfo
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel
import com.bradalia.luna.ui.main.house.SettingsTabInterface
import com.bradalia.luna.ui.settings.KeypadSettingsActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity
import com.bradalia.luna.ui.settings.locksetting.LockSettingsActivityV2
import com.bradalia.luna.utils.AuResult
import com.bumptech.glide.Glide
import javax.inject.Inject
import kotlin.jvm.JvmField
import org.slf4j.LoggerFactory

class DeviceVH(
    private val lifecycleOwner: LifecycleOwner,
    itemView: View,
    private val settingsTabInterface: SettingsTabInterface,
) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.cell_settings_device_icon)
    private val nameView: TextView = itemView.findViewById(R.id.cell_settings_device_name)

    /**
     * Filled by Injector in init; while it is null, observeResources requests nothing.
     */
    @Inject
    @JvmField
    var deviceResourceRepository: DeviceResourceRepository? = null
    var resourcesResponse: DeviceResourcesResponse? = null

    init {
        Injector.get().inject(this)
    }

    /**
     * The clicked view is unused; only the intent captured in bind is forwarded.
     */
    private fun onItemClick(intent: Intent, view: View) {
        settingsTabInterface.startActivityFromAdapter(intent)
    }

    /**
     * A success may still carry a null response, in which case Glide gets a null URL. On failure
     * only the message is logged, and the icon stays as bind left it.
     */
    private fun onResourcesLoaded(result: AuResult<DeviceResourcesResponse?>) {
        when (result) {
            is AuResult.Success -> {
                resourcesResponse = result.value
                Glide.with(iconView)
                    .asBitmap()
                    .load(resourcesResponse?.mainImageUrls?.settingsIcon)
                    .into(iconView)
            }
            is AuResult.Failure -> log.error(result.error.message)
        }
    }

    /**
     * Every branch that returns assigns name and intent. icon stays 0 unless a branch sets a
     * drawable, and setImageResource(0) then leaves the cell without an image.
     */
    fun bind(device: AugDevice) {
        val ctx = itemView.context
        val intent: Intent
        val name: String
        var icon = 0
        // Any type outside these five makes bind throw IllegalArgumentException.
        when (device.deviceType) {
            AugDeviceType.LOCK -> {
                name = ctx.getString(R.string.settings_devices_lock_settings)
                // The flag picks the V2 screen, which takes only the lock id, or the older screen,
                // which takes the whole lock.
                intent = if (AppFeaturesModel.enableLockSettingV2())
                    LockSettingsActivityV2.createIntent(ctx, device.asLock.id)
                else
                    LockSettingsActivity.createIntent(ctx, device.asLock)

                // Only Europa, Callisto and UnityGen1 have bundled icons; every other type keeps
                // icon 0 until a remote icon loads.
                when (device.asLock.type) {
                    LockInfo.LockType.Europa -> icon = R.drawable.ic_settings_europa
                    LockInfo.LockType.Callisto -> icon = R.drawable.ic_settings_callisto
                    LockInfo.LockType.UnityGen1 -> icon = R.drawable.ic_settings_unity
                    else -> {
                        // Other lock types get their settings icon from the device resources
                        observeResources(device.asLock)
                    }
                }
            }
            AugDeviceType.DOORBELL -> {
                name = ctx.getString(R.string.settings_devices_doorbell_cam_settings)
                intent = DoorbellSettingsActivity.createIntent(ctx, device.asDoorbell.id)

                when (device.asDoorbell.doorbellType) {
                    Doorbell.DoorbellType.Mars1 -> icon = R.drawable.ic_settings_mars
                    Doorbell.DoorbellType.Mars2 -> icon = R.drawable.ic_settings_mars_2
                    Doorbell.DoorbellType.Hydra -> icon = R.drawable.illustration_hydra
                    else -> {
                        icon = 0
                    }
                }
            }
            AugDeviceType.KEYPAD -> {
                name = ctx.getString(R.string.settings_devices_keypad_settings)
                // The cast throws ClassCastException if a KEYPAD-typed device is not a Keypad. The
                // screen is keyed by the keypad's lock id.
                intent = KeypadSettingsActivity.createIntent(ctx, (device as Keypad).lockID)
                icon = R.drawable.ic_settings_mercury
            }
            AugDeviceType.BRIDGE -> {
                name = ctx.getString(R.string.settings_devices_connect_settings)
                // The bridge screen receives the cell label, the owning lock id and the bridge's
                // own id.
                intent = BridgeSettingsViewModel.newIntent(
                    ctx, name, (device as Bridge).lockId,
                    device.getID()
                )
                icon = R.drawable.ic_settings_venus
            }
            AugDeviceType.CHIME -> {
                // Only the chime label embeds the device name, so several chimes on one door stay
                // distinguishable.
                name = ctx.getString(R.string.settings_devices_chime_settings, device.name)
                intent = ChimeSettingsActivity.createIntent(ctx, device as Chime)
                icon = R.drawable.illustration_nix
            }
            else -> throw IllegalArgumentException("I don't know what device this is.")
        }
        nameView.text = name
        // The listener is replaced on every bind, so a recycled holder opens the intent for the
        // device it now shows.
        itemView.setOnClickListener {
            onItemClick(
                intent,
                it
            )
        }
        iconView.setImageResource(icon)
    }

    /**
     * universalDeviceId is null when the capabilities are not LockCapabilities, and it is passed
     * on that way together with the serial.
     */
    fun observeResources(lock: Lock) {
        val universalDeviceId = (lock.capabilities as? LockCapabilities)?.universalDeviceID
        deviceResourceRepository?.getDeviceResourcesRx(universalDeviceId, lock.getSerial())
            ?.observe(lifecycleOwner, { result: AuResult<DeviceResourcesResponse?> ->
                onResourcesLoaded(result)
            })
    }


    companion object {
        private val log = LoggerFactory.getLogger(DeviceVH::class.java)
    }
}
