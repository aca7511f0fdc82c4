/*
 * Keeps the ids of folders marked secret as one string set in a Preferences DataStore, read as a
 * flow and changed one id at a time.
 */
package app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class SecretFolderSettings(val dataStore: DataStore<Preferences>) {
    /**
     * A missing key reads as an empty set. distinctUntilChanged drops emissions caused by other
     * preferences while this set stays the same.
     */
    val secretFolderIdsFlow: Flow<Set<String>> = dataStore.data.map { prefs ->
        prefs[SECRET_FOLDER_IDS_KEY] ?: emptySet()
    }.distinctUntilChanged()

    suspend fun setSecretFolder(folderId: String, secret: Boolean) {
        dataStore.edit { prefs ->
            val current = prefs[SECRET_FOLDER_IDS_KEY] ?: emptySet()
            // Runs inside edit's read-modify-write, so adding a present id or removing an absent
            // one leaves the set as it was.
            prefs[SECRET_FOLDER_IDS_KEY] = if (secret) current + folderId else current - folderId
        }
    }

    companion object {
        val SECRET_FOLDER_IDS_KEY: Preferences.Key<Set<String>> = stringSetPreferencesKey("secret_folder_ids")
    }
}
