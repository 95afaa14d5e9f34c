package com.bradalia.luna.ui.main.house.activityFeed

/**
 * Paging state of the activity feed, set by ActivityFeedViewModel and shown by the fragment's
 * footer.
 */
enum class LoadStatus {
    ON_REFRESH,
    ON_LOADING_MORE,
    LOADING_COMPLETED,
    LOADING_END,
    FAILURE
}
