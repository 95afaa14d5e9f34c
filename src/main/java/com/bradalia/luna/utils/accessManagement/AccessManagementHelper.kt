package com.bradalia.luna.utils.accessManagement

import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Doorbell

/**
 * data class that wraps the device lists and the paired doorbell map
 */
data class AccessManagementHelper(val masterList : List<AugDevice>, val displayList: List<AugDevice>, val pairedDoorbellMap: Map<String, Doorbell>)
