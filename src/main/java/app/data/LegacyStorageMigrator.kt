package app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Moves cover images that older installs kept in app-specific external storage into the app's
 * own images folder ([ImageDirs.imagesDir]); the "migration" store records that the move is done.
 */
class LegacyStorageMigrator(
    private val context: Context,
    private val dirs: ImageDirs,
    private val migrationStore: DataStore<Preferences>,
) {
    /** Where older installs kept the images. */
    val legacyImagesDir: File?
        get() = context.getExternalFilesDir(null)?.let { File(it, "images") }

    suspend fun isMigrationFlagSet(): Boolean = migrationStore.data.first()[MIGRATED_KEY] == true

    fun hasLegacyImages(dir: File?): Boolean = dir?.listFiles()?.any { it.isFile } == true

    /** True while the flag is unset and the legacy folder still holds images. */
    suspend fun needsMigration(): Boolean =
        !isMigrationFlagSet() && withContext(Dispatchers.IO) { hasLegacyImages(legacyImagesDir) }

    /**
     * Moves every legacy image whose name is not taken in the images folder, then sets the flag.
     * Returns how many files were moved; a file that cannot be moved stays where it is.
     */
    suspend fun migrate(): Int {
        if (isMigrationFlagSet()) return 0
        val moved = withContext(Dispatchers.IO) {
            val files = legacyImagesDir?.listFiles()?.filter { it.isFile }.orEmpty()
            files.count { file ->
                val target = File(dirs.imagesDir, file.name)
                if (target.exists()) return@count false
                runCatching {
                    file.renameTo(target) || (file.copyTo(target).exists() && file.delete())
                }.getOrDefault(false)
            }
        }
        migrationStore.edit { it[MIGRATED_KEY] = true }
        return moved
    }

    suspend fun resetMigrationFlag() {
        migrationStore.edit { it.remove(MIGRATED_KEY) }
    }

    companion object {
        val MIGRATED_KEY = booleanPreferencesKey("legacy_storage_migrated")
    }
}
