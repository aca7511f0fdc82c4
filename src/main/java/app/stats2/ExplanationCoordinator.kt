/*
 * Computes a display state for the explanation of every card type and publishes it into one shared
 * per-card map, exposed as a StateFlow. fetchExplanations derives each card's snapshot and skips
 * cards with no data. It then builds a content fingerprint and compares it with the cached entry's
 * hash. Only when the caller bypasses the cache does it go on to requestExplanation, which calls
 * the explainer, stores a success under the same key and publishes it. Every state change goes
 * through publish, so a card's entry is replaced without touching the other cards.
 */
package app.stats2

import android.util.Log
import ai.provider.CredentialsStore
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.anilist.Language
import app.data.LocalDataSource
import app.library.model.Anime
import com.example.myapplication.data.local.LocalDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale

/**
 * Drives the async explanation states per card. A cached explanation is reused only when its
 * key matches the "v4|"-prefixed fingerprint of the current snapshot.
 */
class ExplanationCoordinator(
    private val localDataSource: LocalDataSource,
    private val explanationUseCase: StatsExplainer,
    private val credentialsStore: CredentialsStore,
    private val cacheStore: LocalDatabase,
    private val settingsDataStore: DataStore<Preferences>,
    private val appScope: CoroutineScope
) {

    /**
     * Holds the latest state per card; every path through fetchExplanations publishes one, so a
     * missing card has not been processed yet.
     */
    private val mutableExplanations = MutableStateFlow<Map<MediaKind, InsightsMarker>>(emptyMap())
    val explanations: StateFlow<Map<MediaKind, InsightsMarker>> = mutableExplanations.asStateFlow()

    var loading = false

    suspend fun fetchExplanations(anime: List<Anime>, language: Language, bypassCache: Boolean) {
        MediaKind.entries.forEach { cardType ->
            val snapshot = StatsCardSnapshot.deriveSnapshot(cardType, anime)
            // A card with nothing to explain gets ExplanationNone and no cache lookup or request:
            // no donut data or no slices, an empty bar list, or zero total titles.
            if ((cardType == MediaKind.DONUT && snapshot.donutData?.slices.isNullOrEmpty()) ||
                (cardType == MediaKind.BAR && snapshot.barData.isEmpty()) ||
                (cardType == MediaKind.CARDS && snapshot.totalAnime <= 0)
            ) {
                publish(cardType, ExplanationNone)
                return@forEach
            }

            // Fingerprint of the shown data. Donut slices with tag ids a and b over 10 titles give
            // a|b/10. CARDS formats the rating with Locale.US, so 7.456 becomes 7.46 on any device
            // locale and the key stays stable.
            val rawFp = when (cardType) {
                MediaKind.DONUT -> snapshot.donutData
                    ?.let { donut -> donut.slices.joinToString("|") { (it as TagFrequencySlice).tagId } + "/" + donut.totalTitles }
                    .orEmpty()
                MediaKind.BAR -> snapshot.barData.joinToString("|") { it.tagId + ":" + it.titleCount }
                MediaKind.CARDS ->
                    "${snapshot.totalAnime}:${String.format(Locale.US, "%.2f", snapshot.avgRating)}:" +
                        "${snapshot.totalEpisodes}:${snapshot.favorites}"
            }
            val cacheKey = "v4|$rawFp"

            val cached = cacheStore.getExplanation(cardType, language)
            // Stored text is shown directly only if it was saved under the identical key, so any
            // change in the data is a miss.
            if (cached != null && cached.contentHash == cacheKey) {
                publish(cardType, Ready(cached.explanation))
                return@forEach
            }

            // Without bypassCache a miss only marks the card as loading, and no request is made
            // here.
            if (!bypassCache) {
                publish(cardType, ExplanationLoading)
                return@forEach
            }

            // Any older cached text stays visible while the new request runs. It is passed along
            // so that a failure does not replace it with a loading state.
            publish(cardType, if (cached != null) Ready(cached.explanation) else ExplanationEmpty)
            val forwardText = cached?.explanation
            requestExplanation(cardType, snapshot, language, cacheKey, forwardText)
        }
    }

    suspend fun requestExplanation(
        cardType: MediaKind,
        snapshot: StatsCardSnapshot,
        language: Language,
        cacheKey: String,
        forwardText: String?
    ) {
        // At most 2 attempts; a rate-limited first attempt waits 1-60 s before retrying,
        // any other failure stops immediately.
        repeat(2) { attempt ->
            when (val result = explanationUseCase.explain(snapshot, language)) {
                is Explanation -> {
                    cacheStore.saveExplanation(cardType, language, requestKey = cacheKey, explanation = result.text)
                    publish(cardType, Ready(result.text))
                    return
                }
                is RateLimited -> {
                    // A second rate limit ends the loop and falls through to the check after it.
                    if (attempt == 1) return@repeat
                    // The server hint is clamped, so 0 becomes 1000 ms and 120000 becomes 60000
                    // ms.
                    val delayMs = result.retryAfterMs.coerceIn(1_000L, 60_000L)
                    Log.i("StatsExplainCoord", "$cardType rate-limited, retry in ${delayMs}ms")
                    delay(delayMs)
                }
                else -> {
                    if (forwardText == null) {
                        publish(cardType, ExplanationLoading)
                    }
                    return
                }
            }
        }

        // Reached only after two rate limits; existing text stays on screen, otherwise the card
        // goes back to loading.
        if (forwardText == null) {
            publish(cardType, ExplanationLoading)
        }
    }

    private fun publish(cardType: MediaKind, value: InsightsMarker) {
        // Builds a new map with this card's entry replaced, so the StateFlow emits a distinct
        // value.
        mutableExplanations.value = mutableExplanations.value + (cardType to value)
    }
}
