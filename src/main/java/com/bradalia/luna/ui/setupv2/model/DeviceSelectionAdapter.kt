/*
 * Binds a list of picker entries to cards, each with a background image, a device image and two
 * text lines, and routes a tap on a card. An entry with no universal ID but with child devices
 * counts as a category and opens the generation-type screen with those children. Any other entry
 * is reported to analytics as a lock or an accessory and passed to the ClickDevicePicker listener.
 * Card text starts white and turns black when the loaded background is judged light. getItemCount
 * and onBindViewHolder read devicesList directly, so a replaced list shows only after the adapter
 * is notified.
 */
package com.bradalia.luna.ui.setupv2.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.bi.data.BIAccessoryInfo
import com.bradalia.luna.bi.data.BIDeviceType
import com.bradalia.luna.bi.data.BIDeviceTypeInfo
import com.bradalia.luna.bi.data.BILockInfo
import com.bradalia.luna.databinding.CellOnboardChooseDeviceBinding
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.ui.setupv2.view.ChooseDevicePickerFragmentDirections
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.ArrayList

@Suppress("PrivatePropertyName")
class DeviceSelectionAdapter(
    val context: Context,
    var devicesList: ArrayList<DevicePickerDevice> = arrayListOf(),
    private val clickDevicePicker: ClickDevicePicker
) : RecyclerView.Adapter<DeviceSelectionAdapter.DeviceViewHolder>() {

    interface ClickDevicePicker {
        fun goNextStep(selectedDevice: DevicePickerDevice)
    }

    private fun onItemClick(device: DevicePickerDevice, holder: DeviceViewHolder, view: View) {
        onDeviceSelected(device, holder)
    }

    /**
     * For example, an entry with a null ID and three child devices navigates with those three as
     * an array. An entry with its ID set goes to goNextStep even if it has children, and so does
     * one with an empty ID and no children.
     */
    private fun onDeviceSelected(selectedDevice: DevicePickerDevice, holder: RecyclerView.ViewHolder) {
        if (selectedDevice.universalDeviceID.isNullOrEmpty() &&
            !selectedDevice.devices.isNullOrEmpty()
        ) {
            logger.debug("The user clicks on a category, its UUID is empty and its category contains devices for that category. So let's go to the next step - choose generation type")
            BIUtil.bi.clickDeviceType(BIDeviceTypeInfo(BIDeviceType.LOCK))
            Navigation.findNavController(holder.itemView).navigate(
                ChooseDevicePickerFragmentDirections.actionNewDeviceToChooseGenerationType(
                    null,
                    selectedDevice.devices?.toTypedArray()
                )
            )
        } else {
            logger.debug("The category the user clicked on is actually a device, its UUID is not empty, or there are no devices for this category under this category, so go to the next step - set up device")
            // The type must equal "lock" exactly; any other value, null included, is reported as
            // an accessory.
            if (selectedDevice.type == BIDeviceType.LOCK.name.lowercase()) {
                BIUtil.bi.clickLock(BILockInfo(selectedDevice.displayName))
            } else {
                BIUtil.bi.clickAccessory(BIAccessoryInfo())
                BIUtil.bi.clickDeviceType(BIDeviceTypeInfo(BIDeviceType.ACCESSORY))
            }
            clickDevicePicker.goNextStep(selectedDevice)
        }
    }

    /**
     * Returns HSL lightness from 0 to 1, the average of the largest and smallest channel divided
     * by 255. Mid grey (128, 128, 128) gives 128/255 ≈ 0.502, which already counts as light.
     */
    private fun calculateLightness(color: Int): Float {
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)

        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(red, green, blue, hsl)

        return hsl[2]
    }

    override fun getItemCount(): Int {
        return devicesList.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val device = devicesList[position]
        holder.displayName.text = device.displayName
        holder.actionType.text = device.actionText

        // Reset on every bind because holders are reused and an earlier bind may have left the
        // text black.
        holder.displayName.setTextColor(Color.WHITE)
        holder.actionType.setTextColor(Color.WHITE)

        Glide.with(context)
            .asBitmap()
            .placeholder(R.drawable.onboard_asl_light_bg)
            .load(device.backgroundImage)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Glide may deliver the bitmap after the holder has been rebound to another
                    // row; comparing with the captured position drops such stale bitmaps.
                    if(holder.adapterPosition == position) {
                        holder.backgroundImage.setImageBitmap(resource)
                        // Brightness is judged from one pixel at (100, 100), or the nearest pixel
                        // inside the bitmap when it is smaller than that.
                        val color = resource.getPixel(minOf(100, resource.width - 1), minOf(100, resource.height - 1))
                        // check for brightness of background image,
                        if (calculateLightness(color) >= 0.5f) {
                            // make text color black if background image is light.
                            holder.displayName.setTextColor(Color.BLACK)
                            holder.actionType.setTextColor(Color.BLACK)
                        }
                    }
                }

                // Nothing is cleared here, so the view keeps the last bitmap set on it.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

        Glide.with(context)
            .asBitmap()
            .placeholder(R.drawable.europa)
            .load(device.deviceImage)
            .apply(RequestOptions.placeholderOf(R.drawable.europa))
            .into(holder.deviceImage)

        // The listener is replaced on each bind so that it carries this row's entry.
        holder.itemView.setOnClickListener { onItemClick(device, holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = CellOnboardChooseDeviceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return DeviceViewHolder(view)
    }

    /**
     * The title view is exposed as actionType and the subtitle view as displayName.
     */
    class DeviceViewHolder(itemView: CellOnboardChooseDeviceBinding) : RecyclerView.ViewHolder(itemView.root) {
        val backgroundImage: ImageView = itemView.onboardingChooseDeviceBackground
        val deviceImage: ImageView = itemView.onboardingChooseDeviceImage
        val actionType: TextView = itemView.onboardingChooseDeviceTitle
        val displayName: TextView = itemView.onboardingChooseDeviceSubtitle

    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(DeviceSelectionAdapter::class.java.simpleName)
    }
}
