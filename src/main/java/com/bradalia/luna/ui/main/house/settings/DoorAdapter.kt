/*
 * Shows each door as a settings cell, creating DoorViewHolders from the device-group layout and
 * binding each to the door at its position. The lifecycle owner and tab interface pass through to
 * every holder.
 */
package com.bradalia.luna.ui.main.house.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.utility.Door
import com.bradalia.luna.ui.main.house.SettingsTabInterface
import kotlin.jvm.JvmField
import org.slf4j.LoggerFactory

class DoorAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val settingsTabInterface: SettingsTabInterface,
) : RecyclerView.Adapter<DoorViewHolder>() {

    /**
     * This is a plain public field, so assigning a new list does not notify the RecyclerView by
     * itself.
     */
    @JvmField
    var doors: List<Door> = emptyList()

    override fun getItemCount() = doors.size

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        holder.bind(doors.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val cell = LayoutInflater.from(parent.context).inflate(
            R.layout.cell_settings_devices,
            parent,
            false,
        )
        return DoorViewHolder(lifecycleOwner, cell, settingsTabInterface)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DoorAdapter::class.java)
    }
}
