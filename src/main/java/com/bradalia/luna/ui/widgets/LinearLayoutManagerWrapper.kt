package com.bradalia.luna.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The list layout of the recycler screens.
 */
class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
