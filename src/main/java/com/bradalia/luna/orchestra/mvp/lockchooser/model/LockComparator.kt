package com.bradalia.luna.orchestra.mvp.lockchooser.model

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Lock
import java.text.Collator

@StabilityInferred(parameters = 0)
class LockComparator : Comparator<Lock> {

    override fun compare(lhs: Lock?, rhs: Lock?): Int {
        // first check for equality and sensible handling of null!
        if (lhs == rhs) {
            return 0
        }
        if (lhs == null) {
            // null considered to be bigger so that it appears at the general end of the list
            return 1
        }
        if (rhs == null) {
            return -1
        }

        // to sort locks we want to first sort by house and then by lock
        var result: Int

        // PRIMARY strength ignores case and accents, so "home" and "Home" tie here and fall
        // through to the next key.
        var collator = Collator.getInstance()
        collator.strength = Collator.PRIMARY
        result = collator.compare(lhs.houseName, rhs.houseName)
        if (result != 0) {
            return result
        }

        // Houses that share a name still stay apart by id.
        result = collator.compare(lhs.houseID, rhs.houseID)
        if (result != 0) {
            return result
        }

        result = collator.compare(lhs.name, rhs.name)
        if (result != 0) {
            return result
        }

        // Ending on id keeps distinct locks from comparing equal, which would make toSortedSet
        // drop one as a duplicate.
        return collator.compare(lhs.id, rhs.id)
    }
}
