package recommendations

import app.data.LocalDataSource
import com.example.myapplication.domain.recommendations.RecommendationEngine
import kotlinx.coroutines.CoroutineScope
import prefs.SettingsDataStore
import settings.RecommendationSettings

/**
 * Recomputes the recommendations when the library, the settings or the watch history change; the start code
 * (VetroApplication) feeds it. The engine saves a new snapshot to its cache, which the recommendations screen shows.
 */
class RecommendationRefresher(
    private val engine: RecommendationEngine,
    val library: LocalDataSource,
    val dataStore: SettingsDataStore,
    val scope: CoroutineScope,
) {
    /** Set by the start code so the settings collector launches once. */
    var started = false

    suspend fun refresh(libraryItems: List<*>, settings: RecommendationSettings, hasWatchHistory: Boolean) {
        // Nothing to recommend from: an empty library without watch history.
        if (libraryItems.isEmpty() && !hasWatchHistory) return
        engine.getRecommendations(settings.language, false)
    }
}
