/*
 * Immutable state for naming a lock and choosing a house from the list by id; a null
 * selectedHouseId or dialogType means none.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import com.bradalia.luna.model.House
import com.bradalia.luna.ui.setupv2.model.NameErrorType

data class NewLockUiState(
    val lockName: String = "",
    val isError: Boolean? = null,
    val houseList: List<House> = emptyList(),
    val selectedHouseId: String? = null,
    val lockNameErrorType: NameErrorType? = null,
    val dialogType: NewLockDialogType? = null,
)
