/*
 * Declares create, destroy, restore and save hooks, generic over preparation and storage types.
 */
package com.bradalia.luna.settings.base.viewmodel

interface ViewModelLifecycle<PREPARATION_DATA, STORAGE_IN, STORAGE_OUT> {
    fun onCreate(data: PREPARATION_DATA)
    fun onDestroy()
    fun onRestore(dataStore: STORAGE_IN)
    fun onSave(dataStore: STORAGE_OUT)
}
