/*
 * Pairs the guest list view model's result with the rows a recycler fragment shows, meeting the
 * fragment's list container contract so rows travel with their state.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier
import com.bradalia.luna.utils.viewmodel.ViewModelResult

/**
 * Rows default to empty, so a result can be wrapped before any rows exist.
 */
data class GuestListCoreData(
    val viewModelResult: ViewModelResult<GuestListViewState>,
    override val list: List<ListItemModel<GuestListItemTypeIdentifier, GuestListItem>> = emptyList()
) : BaseRecyclerFragment.ListContainer<ListItemModel<GuestListItemTypeIdentifier, GuestListItem>>
