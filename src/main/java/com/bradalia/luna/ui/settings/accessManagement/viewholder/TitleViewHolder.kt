/*
 * Draws a section header row that shows a device item's door name. The constructor takes the
 * header text view and root from the generated binding. bind copies the door name into the header
 * and lets the item decide whether the whole row takes clicks.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2ItemSectionHeaderBinding
import com.bradalia.luna.ui.settings.accessManagement.model.DeviceTitleItem

class TitleViewHolder(view: View) : AccessControlViewHolder(view) {

    private val acmHeaderText: TextView
    private val root: View

    val binding: Unit

    init {
        val binding = Gmv2ItemSectionHeaderBinding.bind(view)
        acmHeaderText = binding.acmHeaderText
        root = binding.root
        this.binding = Unit
    }

    fun bind(item : DeviceTitleItem){
        acmHeaderText.text = item.doorName
        // The root's clickability is reset on every bind so a reused holder never keeps the
        // previous item's setting.
        root.isClickable = item.isClickable()
    }

    companion object{
        @LayoutRes
        @JvmField
        val LAYOUT = R.layout.gmv2_item_section_header
    }
}
