package com.bradalia.luna.orchestra.util.lockselector

import com.bradalia.luna.orchestra.util.simplified.HouseInfo
import com.bradalia.luna.orchestra.util.simplified.LockInfo

// the sub sealed class items below must either always be of type LockInfo or HouseInfo
sealed class LockSelectorItem {
    /**
     * View holders cast their data to these subclasses according to the row type.
     */
    data class LockItem(val lockInfo: LockInfo) : LockSelectorItem()
    data class HouseItem(val houseInfo: HouseInfo) : LockSelectorItem()
}
