package playback

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

private val Context.playbackPositions by preferencesDataStore(
    name = "playback_positions",
    produceMigrations = { context -> listOf(SharedPreferencesMigration(context, "playback_positions")) },
)

/**
 * Last position of each downloaded book: the file, chapter, offset and length, keyed by book id.
 * Positions once kept in SharedPreferences of the same name move into the DataStore on first read.
 */
class PlaybackPositionStore(context: Context) {
    val dataStore: DataStore<Preferences> = context.applicationContext.playbackPositions

    /** The stored positions; the migration finishes before anything is emitted. */
    val data: Flow<Preferences> = flow {
        ensureMigrated()
        emitAll(dataStore.data)
    }

    /** Reading once runs the pending SharedPreferences migration. */
    suspend fun ensureMigrated() {
        dataStore.data.first()
    }

    suspend fun savePosition(bookId: String, path: String, chapter: Int, position: Long, duration: Long) {
        ensureMigrated()
        dataStore.edit {
            it[stringPreferencesKey("${bookId}_path")] = path
            it[intPreferencesKey("${bookId}_chapter")] = chapter
            it[longPreferencesKey("${bookId}_position")] = position
            it[longPreferencesKey("${bookId}_duration")] = duration
        }
    }
}
