/*
 * Keeps the partner list given at construction and offers a lookup of the partner whose name
 * equals AIRBNB_NAME.
 */
package com.bradalia.luna.ui.setup

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.augustaccess.AugustAccessPartner

@StabilityInferred(parameters = 0)
class PartnersListWrapper(mPartnersList: List<AugustAccessPartner>) {
    private val partners: List<AugustAccessPartner>
    /**
     * Searched again on every read; yields the first exact, case-sensitive name match in list
     * order, or null when none matches or the list is empty.
     */
    val airbnbPartner: AugustAccessPartner?
        get() = partners.firstOrNull {airbnb -> AIRBNB_NAME == airbnb.name  }

    companion object {
        @VisibleForTesting
        const val AIRBNB_NAME = "Airbnb"
    }

    init {
        partners = mPartnersList
    }
}
