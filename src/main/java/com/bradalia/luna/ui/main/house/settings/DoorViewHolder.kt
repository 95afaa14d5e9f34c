/*
 * Fills one door cell with the door's resolved name and a nested four-column grid of that door's
 * settings devices. bind gathers the devices in a fixed order and hands them to a new
 * DeviceAdapter.
 */
package com.bradalia.luna.ui.main.house.settings

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.utility.Door
import com.bradalia.luna.ui.main.house.SettingsTabInterface
import kotlin.jvm.JvmField

class DoorViewHolder(
    private val lifecycleOwner: LifecycleOwner,
    itemView: View,
    private val settingsTabInterface: SettingsTabInterface,
) : RecyclerView.ViewHolder(itemView) {

    @JvmField
    @BindView(R.id.cell_settings_name)
    var deviceGroupName: TextView? = null

    @JvmField
    @BindView(R.id.cell_settings_device_recycler)
    var deviceRecycler: RecyclerView? = null

    /**
     * ButterKnife fills both view fields here. If the layout lacks either id, the field stays null
     * and bind's safe calls skip it.
     */
    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * The comparison ignores case, so "attic" sorts before "Basement".
     */
    private fun compareChimesByName(c1: Chime, c2: Chime):Int {
        return c1.name.compareTo(c2.name, true)
    }

    fun bind(door: Door) {
        deviceGroupName?.text = door.name.resolve(itemView.context)
        deviceRecycler?.layoutManager = GridLayoutManager(itemView.context, 4)
        // The grid order is lock, doorbell, keypad, bridge, then chimes. Each device is added only
        // when its has-check passes and its property is non-null.
        val devices = mutableListOf<AugDevice>()
        if (door.hasLock()) door.lock?.let { devices.add(it) }
        if (door.hasDoorbell()) door.doorbell?.let { devices.add(it) }
        if (door.hasKeypad()) door.keypad?.let { devices.add(it) }
        // Only a VENUS bridge is listed; other bridge models are left out.
        if (door.hasBridge() && door.bridgeModel == Bridge.Model.VENUS) door.bridge?.let { devices.add(it) }
        if (door.hasChimes()) {
            // Sorts the door's own chime list in place
            val chimes = door.chimes
            chimes.sortWith { c1, c2 ->
                compareChimesByName(
                    c1, c2
                )
            }
            devices.addAll(chimes)
        }
        // A new adapter is built on every bind, so the grid shows only the door just bound.
        deviceRecycler?.adapter = DeviceAdapter(
            lifecycleOwner, devices,
            settingsTabInterface
        )
    }
}
