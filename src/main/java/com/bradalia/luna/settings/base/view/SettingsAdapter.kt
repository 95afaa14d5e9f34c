/*
 * Feeds a list of setting models to a RecyclerView. Each model's type serves as a layout resource,
 * which is inflated and passed to the factory to build a holder. A key-to-position map, rebuilt
 * whenever the list is replaced, lets a single setting be refreshed in place. Holders receive the
 * shared delegate on bind and report clicks through it. updateSettingList must run before
 * updateSetting can find any key.
 */
package com.bradalia.luna.settings.base.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate
import com.bradalia.luna.ui.settings.factory.SettingViewFactory

@StabilityInferred(parameters = 0)
class SettingsAdapter(
        val context: Context,
        private val settingViewFactory: SettingViewFactory,
        private val listener: SettingViewDelegate
) : RecyclerView.Adapter<SettingModelViewHolder>() {

    private var settingList: List<SettingModel> = emptyList()
    /**
     * Maps each setting key to its index; when keys repeat, the last index wins.
     */
    private var keyPositions: MutableMap<String, Int> = mutableMapOf()

    override fun getItemCount() = settingList.count()

    override fun getItemViewType(position: Int): Int {
        return settingList[position].type
    }

    fun updateSetting(setting: SettingModel) {
        // Throws NullPointerException when the key is not in the current list.
        val keyPosition = keyPositions[setting.key]!!
        // The stored model is mutated rather than replaced, so only its value and the two flags
        // change.
        settingList[keyPosition].let {
            it.value = setting.value
            it.properties.clickable = setting.properties.clickable
            it.properties.enabled = setting.properties.enabled
        }
        notifyItemChanged(keyPosition)
    }

    fun updateSettingList(settingList: List<SettingModel>) {
        this.settingList = settingList
        keyPositions = mutableMapOf()
        settingList.forEachIndexed { index, settingModel ->
            keyPositions[settingModel.key] = index
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SettingModelViewHolder, position: Int) {
        holder.bind(settingList[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingModelViewHolder {
        // the view type is the layout resource of the setting
        val itemView = LayoutInflater.from(context).inflate(viewType, parent, false)
        return settingViewFactory.createViewHolder(itemView, viewType)
    }
}
