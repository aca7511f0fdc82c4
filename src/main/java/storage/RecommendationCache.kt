package storage

import android.content.Context
import app.anilist.JsonConfig
import app.anilist.Language
import app.library.model.Anime
import app.recommend.RecommendationFlags
import com.example.myapplication.domain.recommendations.RecommendationEngine
import com.example.myapplication.domain.recommendations.RecommendationsSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** The last recommendations snapshot, kept in one JSON file in app storage. */
class RecommendationCache(context: Context) {
    private val file = File(context.filesDir, "recommendations_snapshot.json")

    /** The stored snapshot; none when the file is missing or unreadable. */
    suspend fun load(): RecommendationsSnapshot? = withContext(Dispatchers.IO) {
        runCatching { JsonConfig.lenientJson.decodeFromString(RecommendationsSnapshot.serializer(), file.readText()) }.getOrNull()
    }

    suspend fun save(snapshot: RecommendationsSnapshot) = withContext(Dispatchers.IO) {
        file.writeText(JsonConfig.lenientJson.encodeToString(RecommendationsSnapshot.serializer(), snapshot))
    }

    /** Whether [cached] was built for this library, language, feedback revision and flags. */
    fun isFresh(cached: RecommendationsSnapshot, library: List<Anime>, language: Language, feedbackRevision: Int, flags: RecommendationFlags): Boolean =
        cached.librarySignature == RecommendationEngine.libraryKey(library) && cached.language == language.name &&
            cached.feedbackRevision == feedbackRevision && cached.sourceFlags == RecommendationEngine.flagsKey(flags)
}
