package app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Checks, after a storage migration, that the local cover images the library refers to are in
 * the images folder. When some are missing the user has to give access to the folder that holds
 * the old collection; with none missing the step is recorded as complete.
 */
class BookMigrationStep(
    val library: LocalDataSource,
    val imageStorage: ImageStorage,
    private val migrationStore: DataStore<Preferences>,
) {
    /** Library image names that are local files and that storage cannot find. */
    suspend fun missingImages(): List<String> = withContext(Dispatchers.IO) {
        library.getAllAnime().mapNotNull { it.imageFileName?.trim()?.takeIf { id -> id.isNotEmpty() } }.distinct()
            .filter { !it.startsWith("http") && !it.startsWith("collection-attachment://") }
            .filter { imageStorage.findImage(it) == null }
    }

    suspend fun migrate() {
        if (isComplete()) return
        val missing = missingImages()
        migrationStore.edit { prefs ->
            if (missing.isEmpty()) prefs[COMPLETE_KEY] = true
            prefs[NEEDS_FOLDER_KEY] = missing.isNotEmpty()
        }
    }

    suspend fun isComplete(): Boolean = migrationStore.data.first()[COMPLETE_KEY] == true

    suspend fun requiresFolderAccess(): Boolean = migrationStore.data.first()[NEEDS_FOLDER_KEY] == true

    companion object {
        val COMPLETE_KEY = booleanPreferencesKey("legacy_collection_complete")
        val NEEDS_FOLDER_KEY = booleanPreferencesKey("legacy_collection_needs_folder")
    }
}
