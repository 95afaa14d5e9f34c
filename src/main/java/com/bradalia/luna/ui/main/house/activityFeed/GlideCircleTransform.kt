package com.bradalia.luna.ui.main.house.activityFeed

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Crops feed icons and profile pictures to a circle.
 */
class GlideCircleTransform : CircleCrop()
