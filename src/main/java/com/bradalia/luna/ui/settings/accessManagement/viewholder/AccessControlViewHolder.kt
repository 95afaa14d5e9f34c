package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Shared list holder base that makes the row view public for subclasses' bind methods.
 */
abstract class AccessControlViewHolder(val view: View) : RecyclerView.ViewHolder(view)
