/*
 * Wraps a Preferences DataStore that holds two values: a boolean privacy-policy answer and a set
 * of handbook URL strings. Reads are exposed as Flows that fall back to defaults (false, or an
 * empty set) when a key is missing. Writes go through suspend functions that call dataStore.edit.
 * Readers and writers share the keys in PreferenceKeys.
 */
package com.bradalia.luna.system.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.slf4j.LoggerFactory

class DataStoreRepository(private val dataStore: DataStore<Preferences>) {

    /**
     * An IOException is replaced by empty preferences, so collectors receive false instead of a
     * failure. Any other exception is rethrown to the collector.
     */
    val getPrivatePolicyAnswer: Flow<Boolean> = dataStore.data.catch {
        if (it is IOException) {
            logger.error("Error reading preferences.", it)
            emit(emptyPreferences())
        } else {
            logger.error("other exception:", it)
            throw it
        }
    }.map {
        val privatePolicyAnswer = it[PreferenceKeys.privatePolicyAnswerKey]
        privatePolicyAnswer ?: false
    }

    /**
     * There is no catch here, so a read IOException reaches the collector, unlike
     * getPrivatePolicyAnswer.
     */
    val userHandBookUrlsFlow: Flow<Set<String>> = dataStore.data.map {
        it[PreferenceKeys.userHandBookUrlsKey] ?: emptySet()
    }

    suspend fun updatePrivatePolicyAnswer(privatePolicyAnswer: Boolean) {
        // Reads the current snapshot and skips the write when the value is unchanged. A missing
        // key reads as null, which never equals a Boolean, so the first write of false still
        // happens.
        val preferences = dataStore.data.first()
        if (preferences[PreferenceKeys.privatePolicyAnswerKey] == privatePolicyAnswer) {
            logger.debug("doesn't need to modify")
            return
        }
        dataStore.edit {
            it[PreferenceKeys.privatePolicyAnswerKey] = privatePolicyAnswer
        }
    }

    suspend fun updateUserHandBookUrls(userHandBookUrls: Set<String>?) {
        // Null leaves the stored set untouched. An empty set, by contrast, is written and replaces
        // it.
        if (userHandBookUrls == null) {
            logger.debug("userHandBookUrls is null, not updated")
            return
        }
        dataStore.edit {
            it[PreferenceKeys.userHandBookUrlsKey] = userHandBookUrls
        }
    }

    object PreferenceKeys {
        /**
         * These strings are the stored identifiers. Renaming them makes existing saved values
         * unreadable through these keys.
         */
        val privatePolicyAnswerKey = booleanPreferencesKey("ecosystem.private.policyAnswer")
        val userHandBookUrlsKey = stringSetPreferencesKey("ecosystem.urls.userHandbook")
    }

    companion object {
        /**
         * The logger is named by the class's simple name.
         */
        private val logger = LoggerFactory.getLogger(DataStoreRepository::class.java.simpleName)
    }
}
