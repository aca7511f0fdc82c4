/*
 * Keeps recommendation feedback as a JSON file in app storage, with an in-memory copy so that only
 * the first load reads the disk. addEntry and removeEntry hold one mutex across load, change and
 * save, and each change raises revision by one. loadState takes no lock itself, and
 * loadStateLocked wraps it in the mutex.
 */
package app.data

import android.content.Context
import com.example.myapplication.domain.recommendations.FeedbackEntry
import com.example.myapplication.domain.recommendations.FeedbackState
import kotlinx.coroutines.sync.withLock

class RecommendationFeedbackStore (context: Context) {
    internal val file = java.io.File(context.filesDir, "recommendation_feedback.json")
    private val mutex = kotlinx.coroutines.sync.Mutex()
    private var cachedState: FeedbackState? = null

    suspend fun loadState(): FeedbackState {
        // Once the cache is set, the file is never read again, so outside changes to it are not
        // seen.
        cachedState?.let { return it }
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            if (!file.exists()) return@withContext FeedbackState().also { cachedState = it }
            try {
                app.anilist.JsonConfig.lenientJson.decodeFromString(FeedbackState.serializer(), file.readText())
                    .also { cachedState = it }
            } catch (e: Exception) {
                // Any read or decode failure yields an empty state, which is cached, so the bad
                // file is not read again.
                FeedbackState().also { cachedState = it }
            }
        }
    }

    private suspend fun saveState(state: FeedbackState): FeedbackState {
        // The cache is set before the write, so callers see the new state even if the write fails.
        cachedState = state
        // Written through a temp file; a failed write is logged and leaves the previous file.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            FeedbackSaveJob(this, this@RecommendationFeedbackStore, state)()
        }
        return state
    }

    suspend fun loadStateLocked(): FeedbackState {
        return mutex.withLock { loadState() }
    }

    suspend fun addEntry(entry: FeedbackEntry): FeedbackState {
        return mutex.withLock {
            val state = loadState()
            // A repeated key drops the old entry and appends the new one, for example entries a,
            // b, c plus b give a, c, b.
            val updated = state.entries.filter { it.key != entry.key } + entry
            // Only the most recent 600 entries are kept
            val trimmed = updated.takeLast(600)
            saveState(FeedbackState(revision = state.revision + 1, entries = trimmed))
        }
    }

    suspend fun removeEntry(key: String): FeedbackState {
        mutex.withLock {
            val state = loadState()
            val exists = state.entries.any { it.key == key }
            // For an unknown key the state comes back unchanged, with no revision bump and no
            // write.
            if (!exists) return state
            val updated = FeedbackState(
                revision = state.revision + 1,
                entries = state.entries.filter { it.key != key }
            )
            saveState(updated)
            return updated
        }
    }

    companion object {
    }
}

