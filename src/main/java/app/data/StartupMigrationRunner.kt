package app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.draw.AppCoroutineScope
import kotlinx.coroutines.flow.first

/** Keeps track of whether the one-time startup sweeps have completed. */
class StartupMigrationRunner(
    private val dataStore: DataStore<Preferences>,
    private val legacyStorageMigrator: LegacyStorageMigrator,
    private val legacyCollectionSafMigrator: BookMigrationStep,
    private val imageCompressionMigrator: DatabaseMaintenance,
    val appScope: AppCoroutineScope,
) {
    /** Whether the startup sweeps are already recorded as done. */
    suspend fun isStartupSweepDone(): Boolean = dataStore.data.first()[SWEEPS_DONE_KEY] == true

    /** Records in the data store that the startup sweeps have run. */
    suspend fun runStartupSweeps() {
        // Only the flag is written, so after this call isStartupSweepDone returns true. Renaming
        // the key string makes earlier flags unreadable, and every install then counts as not
        // done.
        dataStore.edit { it[SWEEPS_DONE_KEY] = true }
    }

    /**
     * The sweeps that run after startup once they are recorded as done: the collection migration
     * and the image maintenance, on the app scope so the start route does not wait for them.
     */
    suspend fun runDeferred() {
        legacyCollectionSafMigrator.migrate()
        imageCompressionMigrator.runMaintenance()
    }

    companion object {
        /**
         * Exposed as a static field so Java callers can read the key without going through
         * Companion.
         */
        @JvmField
        val SWEEPS_DONE_KEY = booleanPreferencesKey("startup_sweeps_done_v1")
    }
}
