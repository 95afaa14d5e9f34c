/*
 * Shortens MutableLiveData of LockEvent-wrapped values, with Event imported as LockEvent.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist

import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.utils.viewmodel.Event as LockEvent

typealias LockeyMutableLiveData<T> = MutableLiveData<LockEvent<T>>
