/*
 * Stores each id's ReadingSnapshot as JSON in one string entry of a Preferences DataStore. Every
 * read goes through parseSnapshot, so missing or bad data reads as an empty snapshot. Both writers
 * hold one shared Mutex around a DataStore edit, so read-merge-write cycles from this instance run
 * one at a time, while readers take the current data without the lock.
 */
package app.progress

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.anilist.JsonConfig
import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.data.ReadingSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.security.MessageDigest

class ReadingProgressRepository(private val dataStore: DataStore<Preferences>) {
    internal val json = JsonConfig.strictJson; private val mutex = Mutex()
    // Progress is stored per anime under a key made from the SHA-256 hex of its id.
    companion object { val readerModeKey = stringPreferencesKey("manga_reader_mode"); fun progressKey(id: String) = stringPreferencesKey("manga_progress_${MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }}") }
    /**
     * Blank, absent or undecodable text all give an empty snapshot instead of an error.
     */
    fun parseSnapshot(raw: String?) = runCatching { if(raw.isNullOrBlank()) ReadingSnapshot() else json.decodeFromString(ReadingSnapshot.serializer(), raw) }.getOrElse { ReadingSnapshot() }
    suspend fun getChapterProgress(id: String, chapterId: String) = parseSnapshot(dataStore.data.first()[progressKey(id)]).toMap()[chapterId]
    /**
     * Incoming chapters override stored ones with the same chapter id; a key is rewritten and
     * counted only if the merged map differs, so two ids where one adds nothing new return 1.
     */
    suspend fun saveProgressBatch(items: LinkedHashMap<String, Map<String, ChapterReadingProgress>>): Int { if (items.isEmpty()) return 0; var saved = 0; mutex.withLock { dataStore.edit { p -> items.forEach { (id, chapters) -> val k = progressKey(id); val current = parseSnapshot(p[k]); val merged = current.toMap() + chapters; if (merged != current.toMap()) { p[k] = json.encodeToString(ReadingSnapshot.serializer(), current.fromMap(merged)); saved++ } } } }; return saved }
    /**
     * Emits only when some watched snapshot differs from the last emission, so writes to other
     * keys, such as the reader mode, are filtered out.
     */
    fun observeProgress(animeIds: List<String>): Flow<Map<String, ReadingSnapshot>> { if (animeIds.isEmpty()) return flowOf(emptyMap()); val keys = animeIds.associateWith { progressKey(it) }; return dataStore.data.map { p -> keys.mapValues { (_, k) -> parseSnapshot(p[k]) } }.distinctUntilChanged() }
    /**
     * Ids with no stored chapters are omitted rather than mapped to empty maps.
     */
    suspend fun getSnapshots(animeIds: List<String>): Map<String, Map<String, ChapterReadingProgress>> { if (animeIds.isEmpty()) return emptyMap(); val p = dataStore.data.first(); return animeIds.mapNotNull { id -> parseSnapshot(p[progressKey(id)]).toMap().takeIf { it.isNotEmpty() }?.let { id to it } }.toMap() }
    /**
     * The update's result is written back even when it equals the stored snapshot.
     */
    suspend fun updateSnapshot(animeId: String, update: (ReadingSnapshot) -> ReadingSnapshot) { val k = progressKey(animeId); mutex.withLock { dataStore.edit { p -> p[k] = json.encodeToString(ReadingSnapshot.serializer(), update(parseSnapshot(p[k]))) } } }
}
