package com.bradalia.luna.system.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Only one DataStore may open this file per process; declare no second delegate.
 */
object DataStoreUtil {
    // Preferences store shared by the app, backed by a single named file
    @JvmStatic
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "com.aaecosys.apac_gateman")
}
