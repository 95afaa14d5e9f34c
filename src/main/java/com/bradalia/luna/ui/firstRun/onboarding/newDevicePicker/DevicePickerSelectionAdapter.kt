/*
 * RecyclerView adapter that shows the text of each DevicePickerOptionsModel in a cell and passes
 * taps to a DevicePickerSelectionListener. deviceList is filled by the fragment, which must call
 * notifyDataSetChanged after changing it, since the adapter does not watch the list.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellTextDevicePickerBinding
import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel

class DevicePickerSelectionAdapter(
    val context: Context,
    private var selectionListener: DevicePickerSelectionListener
) : RecyclerView.Adapter<DevicePickerSelectionAdapter.DevicePickerViewHolder>() {

    var deviceList: ArrayList<DevicePickerOptionsModel> = arrayListOf()

    override fun getItemCount() = deviceList.size

    override fun onBindViewHolder(holder: DevicePickerViewHolder, position: Int) {
        holder.devicePickerTextView.text = deviceList[position].text
        // A new click listener is set on every bind, so a recycled view reports the position it
        // was bound to last.
        holder.itemView.setOnClickListener { onItemClicked(position, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicePickerViewHolder {
        val v: View =
            LayoutInflater.from(context)
                .inflate(R.layout.cell_text_device_picker, parent, false)
        return DevicePickerViewHolder(v)
    }

    private fun onItemClicked(position: Int, view: View) {
        selectionListener.onDeviceSelected(deviceList[position])
    }

    class DevicePickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is resolved once per holder, not on every bind.
         */
        var devicePickerTextView: TextView = CellTextDevicePickerBinding.bind(itemView).devicePickerCellText
    }

}
