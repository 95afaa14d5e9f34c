/*
 * Maps the app's feature flags to one activity feed version.
 */
package com.bradalia.luna.utils.features

import com.bradalia.luna.model.intermediary.AppFeaturesModel

class ActivityFeed {

    enum class Version {
        V2,
        V3,
        V4
    }

    /**
     * Recomputed on each access. V4 outranks V3 when both flags are on, otherwise V2 is used.
     */
    val version: Version
        get() = when {
            AppFeaturesModel.isActivityFeedV4Enabled() -> Version.V4
            AppFeaturesModel.isActivityFeedV3Enabled() -> Version.V3
            else -> Version.V2
        }
}
