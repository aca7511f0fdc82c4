package app.data

import android.content.Context
import com.example.myapplication.domain.recommendations.FeedbackEntry
import com.example.myapplication.domain.recommendations.FeedbackState
import kotlinx.coroutines.sync.withLock

/**
 * Keeps feedback entries in one JSON file in app storage and caches the last state read or
 * written, so the file is parsed at most once per instance.
 */
class RecommendationFeedbackStore (context: Context) {
    private val file = java.io.File(context.filesDir, "recommendation_feedback.json")
    private val mutex = kotlinx.coroutines.sync.Mutex()
    private var cachedState: FeedbackState? = null

    suspend fun loadState(): FeedbackState {
        // A cached state is returned without touching the file; a later file change is not seen.
        cachedState?.let { return it }
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // A missing file yields an empty state, which is cached too.
            if (!file.exists()) return@withContext FeedbackState().also { cachedState = it }
            try {
                val raw = file.readText()
                val json = org.json.JSONObject(raw)
                // Absent fields fall back to defaults: revision 0, key, status and mediaType
                // become empty strings.
                val revision = json.optInt("revision", 0)
                val arr = json.optJSONArray("entries") ?: org.json.JSONArray()
                val list = ArrayList<FeedbackEntry>(arr.length())
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    list.add(
                        FeedbackEntry(
                            key = item.optString("key"),
                            titleRu = item.optString("titleRu").takeIf { it.isNotBlank() },
                            titleEn = item.optString("titleEn").takeIf { it.isNotBlank() },
                            status = item.optString("status"),
                            mediaType = item.optString("mediaType"),
                            updatedAt = item.optLong("updatedAt", 0L),
                            rating = item.optDouble("rating").takeIf { !it.isNaN() },
                            isHidden = item.optBoolean("isHidden", false)
                        )
                    )
                }
                FeedbackState(revision = revision, entries = list).also { cachedState = it }
            } catch (e: Exception) {
                // Unreadable or malformed content is treated as an empty state; the next save
                // overwrites the file.
                FeedbackState().also { cachedState = it }
            }
        }
    }

    private suspend fun saveState(state: FeedbackState): FeedbackState {
        cachedState = state
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val jsonArr = org.json.JSONArray()
            state.entries.forEach { entry ->
                jsonArr.put(
                    org.json.JSONObject().apply {
                        put("key", entry.key)
                        // org.json drops a key when put with null, so null titles and rating are
                        // omitted and read back as null.
                        put("titleRu", entry.titleRu)
                        put("titleEn", entry.titleEn)
                        put("status", entry.status)
                        put("mediaType", entry.mediaType)
                        put("updatedAt", entry.updatedAt)
                        put("rating", entry.rating)
                        put("isHidden", entry.isHidden)
                    }
                )
            }
            val payload = org.json.JSONObject().apply {
                put("revision", state.revision)
                put("entries", jsonArr)
            }
            file.writeText(payload.toString())
        }
        return state
    }

    suspend fun loadStateLocked(): FeedbackState {
        return mutex.withLock { loadState() }
    }

    suspend fun addEntry(entry: FeedbackEntry): FeedbackState {
        return mutex.withLock {
            // Calls loadState, not loadStateLocked: the coroutine Mutex is not reentrant and would
            // block itself here.
            val state = loadState()
            // Removing the same key first moves an updated entry to the end, so order is oldest to
            // newest.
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
            // An absent key returns the state unchanged, with no write and no revision bump.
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
