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
                // Absent fields fall back to defaults: revision 0, empty key and lists, ANIME.
                val revision = json.optInt("revision", 0)
                val arr = json.optJSONArray("entries") ?: org.json.JSONArray()
                val list = ArrayList<FeedbackEntry>(arr.length())
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    list.add(
                        FeedbackEntry(
                            key = item.optString("key"),
                            titleKeys = item.optJSONArray("titleKeys").strings(),
                            verdict = app.recommend.Verdict.valueOf(item.optString("verdict")),
                            genres = item.optJSONArray("genres").strings(),
                            seedTitle = item.optString("seedTitle").takeIf { it.isNotBlank() },
                            atMillis = item.optLong("atMillis", 0L),
                            contentType = runCatching { app.recommend.ContentType.valueOf(item.optString("contentType")) }
                                .getOrDefault(app.recommend.ContentType.ANIME)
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
                        put("titleKeys", org.json.JSONArray(entry.titleKeys))
                        put("verdict", entry.verdict.name)
                        put("genres", org.json.JSONArray(entry.genres))
                        // org.json drops a key when put with null, so a null seed title is
                        // omitted and read back as null.
                        put("seedTitle", entry.seedTitle)
                        put("atMillis", entry.atMillis)
                        put("contentType", entry.contentType.name)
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

private fun org.json.JSONArray?.strings(): List<String> =
    if (this == null) emptyList() else List(length()) { optString(it) }
