package com.bradalia.luna.ui.settings.accessManagement.guestlist

import androidx.lifecycle.MutableLiveData

/**
 * Shorthand for a MutableLiveData whose values are wrapped in LockEvent.
 */
typealias LockeyMutableLiveData<T> = MutableLiveData<LockEvent<T>>
