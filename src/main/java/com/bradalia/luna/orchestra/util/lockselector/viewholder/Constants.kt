package com.bradalia.luna.orchestra.util.lockselector.viewholder

/** Is the item tagged as selected */
const val TAG_SELECTED = "selected"
