/*
 * Shows each given device as one settings cell, inflating the device cell layout per row and
 * binding the device at that position to a DeviceVH. The lifecycle owner and settings tab
 * interface are passed unchanged to every holder, which uses them to observe loaded resources and
 * to start settings screens.
 */
package com.bradalia.luna.ui.main.house.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.ui.main.house.SettingsTabInterface

class DeviceAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val devices: List<AugDevice>,
    private val settingsTabInterface: SettingsTabInterface,
) : RecyclerView.Adapter<DeviceVH>() {

    override fun getItemCount() = devices.size

    override fun onBindViewHolder(holder: DeviceVH, position: Int) {
        holder.bind(devices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceVH {
        val cell = LayoutInflater.from(parent.context).inflate(
            R.layout.cell_settings_device,
            parent,
            false,
        )
        return DeviceVH(lifecycleOwner, cell, settingsTabInterface)
    }
}
