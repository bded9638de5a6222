/*
 * Persists app settings in a Preferences DataStore reached through App.context, so it works only
 * after App.onCreate has run. The CRC URL is stored as a single string, and the custom domains as
 * a string set.
 */
package net.selnotor.crcecs_mobile_android

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

/**
 * The delegate creates one DataStore per process for the file named "settings".
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object DataStoreManager {
    private val CRC_URL_KEY = stringPreferencesKey("crc_url")
    private val CUSTOM_DOMAINS_KEY = stringSetPreferencesKey("custom_domains")

    suspend fun saveUrl(url: String) {
        App.context.dataStore.edit { settings ->
            settings[CRC_URL_KEY] = url
        }
    }

    suspend fun getUrl(): String? {
        // Reads a single snapshot of the preferences and returns null if no URL was ever saved.
        return App.context.dataStore.data.first()[CRC_URL_KEY]
    }

    // edit runs this read-modify-write atomically. Adding a domain already in the set leaves it
    // unchanged.
    suspend fun saveCustomDomain(domain: String) {
        App.context.dataStore.edit { settings ->
            val currentDomains = settings[CUSTOM_DOMAINS_KEY] ?: emptySet()
            val newDomains = currentDomains + domain
            settings[CUSTOM_DOMAINS_KEY] = newDomains
        }
    }

    suspend fun getCustomDomains(): Set<String> {
        return App.context.dataStore.data.first()[CUSTOM_DOMAINS_KEY] ?: emptySet()
    }

    // Writes an empty set rather than removing the key; either way getCustomDomains returns an
    // empty set.
    suspend fun clearCustomDomains() {
        App.context.dataStore.edit { settings ->
            settings[CUSTOM_DOMAINS_KEY] = emptySet()
        }
    }
}
