/*
 * Backs the new-device picker list: each cell shows an entry's name and action text over a
 * background image, with the text turned dark when that background is light. Images load through
 * Glide, and the background bitmap is sampled before it is shown so the text colour can be chosen.
 * A tap does one of two things. When a serial number was given, it only records a flow in
 * setupType for observers. Otherwise it starts setup, either by navigating to a generation choice
 * for group entries or by launching the setup activity with a type code mapped from the entry's
 * ID.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.MutableLiveData
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupFlowType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class NewDeviceSelectionAdapter(
        val context: Context,
        val serialNumber: String?,
        var devicesList: ArrayList<DevicePickerDevice> = ArrayList()
) : RecyclerView.Adapter<NewDeviceSelectionAdapter.DeviceViewHolder>() {

    /**
     * Leaves serialNumber null, so every tap goes through launchDeviceSetup rather than
     * updateSetupType.
     */
    constructor(context: Context) : this(context, null, ArrayList<DevicePickerDevice>())

    /**
     * Written only by updateSetupType; entries matching neither ID there leave the previous value
     * in place.
     */
    val setupType = MutableLiveData<SetupFlowType>()

    /**
     * Returns HSL lightness from 0 to 1, ignoring alpha; for example mid grey (128, 128, 128)
     * gives (max + min) / 2 = 128 / 255 ≈ 0.50, which just reaches the dark-text cutoff in
     * onBindViewHolder.
     */
    fun getLightness(color: Int): Float {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(r, g, b, hsl)
        return hsl[2]
    }

    /**
     * A null or unmatched ID falls to the else branch, so an entry without an ID still gets
     * NEW_DEVICE_LOCKS; three VENUS IDs share one code.
     */
    fun getDeviceTypeCode(universalDeviceID: String?): Int {
        return when(universalDeviceID){
            SetupUDIDType.MARS1.str -> OnboardingType.NEW_DEVICE_DBC_1ST_GEN
            SetupUDIDType.MARS2.str -> OnboardingType.NEW_DEVICE_DBC_2ND_GEN
            SetupUDIDType.HYDRA.str -> OnboardingType.NEW_DEVICE_DBC_3RD_GEN
            SetupUDIDType.MERCURY.str ->OnboardingType.NEW_DEVICE_MERCURY
            SetupUDIDType.VENUS_PANPAN.str,SetupUDIDType.VENUS_YALECHINA.str, SetupUDIDType.VENUS.str -> OnboardingType.NEW_DEVICE_VENUS
            SetupUDIDType.NIX.str -> OnboardingType.NEW_DEVICE__NIX
            SetupUDIDType.EMTEK.str -> OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK
            SetupUDIDType.UNITY.str -> OnboardingType.NEW_DEVICE_ASL_YALE
            else -> OnboardingType.NEW_DEVICE_LOCKS
        }
    }

    /**
     * The group branch finds the nav controller from the cell's view, so the list must sit inside
     * a navigation host for it to work.
     */
    fun launchDeviceSetup(selectedDevice: DevicePickerDevice,holder: RecyclerView.ViewHolder)   {

        // A group entry without its own device ID lets the user pick a generation first
        if(selectedDevice.universalDeviceID.isNullOrEmpty() && !selectedDevice.devices.isNullOrEmpty()){
            // Passes null as the first argument and the entry's sub-devices as an array; the !!
            // holds because the condition above checked they are not empty.
            Navigation.findNavController(holder.itemView)
            .navigate(OnboardNewDeviceFragmentDirections.actionNewDeviceToChooseGenerationType(
                null, selectedDevice.devices!!.toTypedArray()
            ))
        }else {
            // The entry's own ID goes both into the type code and into CapabilitiesInput, together
            // with its type; an empty Bundle is given as start options.
            ContextCompat.startActivity(context,
                ISSNewDeviceSetupActivity.createIntent(context,
                getDeviceTypeCode(selectedDevice.universalDeviceID),
                CapabilitiesInput(deviceType = selectedDevice.type, universalDeviceID = selectedDevice.universalDeviceID)),
                Bundle()
            )
        }
    }

    fun updateSetupType(selectedDevice: DevicePickerDevice) {
        if (selectedDevice.universalDeviceID.equals(SetupUDIDType.UNITY.str)) {
            setupType.value = SetupFlowType.YALE_LOCK_FLOW
        } else if (selectedDevice.universalDeviceID.equals(SetupUDIDType.EMTEKDEVPICKERV2.str)) {
            setupType.value = SetupFlowType.EMTEK_LOCK_FLOW
        }
    }

    override fun getItemCount() = devicesList.size

    /**
     * Colours are reset to white on every bind because a recycled holder may still carry the black
     * set for an earlier, light background.
     */
    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devicesList[position]
        holder.displayName.text = device.displayName
        holder.actionType.text = device.actionText
        holder.displayName.setTextColor(Color.WHITE)
        holder.actionType.setTextColor(Color.WHITE)

        // A CustomTarget is used instead of loading into the view so the bitmap can be sampled
        // first; onLoadCleared does nothing, so the view keeps its last bitmap.
        Glide.with(context).asBitmap()
                .placeholder(R.drawable.onboard_asl_light_bg)
                .load(device.backgroundImage)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Ignore results for a holder that has since been rebound
                        if (holder.adapterPosition == position) {
                            holder.backgroundImage.setImageBitmap(resource)

                           // Lightness is judged from the single pixel at (100, 100), or the
                           // nearest pixel inside the bitmap when it is smaller than that.
                           val lightness = getLightness(resource.getPixel(
                                   minOf(100, resource.width - 1), minOf(100, resource.height - 1)))

                            // Light backgrounds get dark text
                            if (lightness >= 0.5f) {
                                holder.displayName.setTextColor(Color.BLACK)
                                holder.actionType.setTextColor(Color.BLACK)
                            }
                        }
                    }
                })
        // Loaded straight into the ImageView, so Glide replaces any earlier request for that view
        // when the holder is rebound.
        Glide.with(context).asBitmap()
                .placeholder(R.drawable.europa)
                .load(device.deviceImage)
                .apply(RequestOptions.placeholderOf(R.drawable.europa))
                .into(holder.deviceImage)

        // Set again on every bind so the listener acts on the device at this position, not one
        // from an earlier use of the holder.
        holder.itemView.setOnClickListener {
            if (serialNumber != null) {
                updateSetupType(device)
            }else{
                launchDeviceSetup(device, holder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        // attachToRoot is false because RecyclerView adds the cell view to the parent itself.
        return DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_onboard_choose_device, parent, false))
    }

    /**
     * The views come from cell_onboard_choose_device by ID; ButterKnife.bind in init fills the
     * lateinit fields before onBindViewHolder can read them.
     */
    class DeviceViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.onboarding_choose_device_background)
        lateinit var backgroundImage: ImageView

        @BindView(R.id.onboarding_choose_device_image)
        lateinit var deviceImage: ImageView

        @BindView(R.id.onboarding_choose_device_title)
        lateinit var actionType: TextView

        @BindView(R.id.onboarding_choose_device_subtitle)
        lateinit var displayName: TextView

        init {
            ButterKnife.bind(this, itemView)
        }
    }
}
