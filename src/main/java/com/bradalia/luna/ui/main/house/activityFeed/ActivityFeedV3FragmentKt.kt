package com.bradalia.luna.ui.main.house.activityFeed

import com.bradalia.luna.R

// View tag key under which a feed item stores its date title
const val DATE_TITLE_TAG = R.id.activity_feed_date_indicator
