/*
 * Turns a Shikimori id or a list of titles into at most eight Kodik iframe candidates for one
 * episode, returning whichever lookup first yields any; season values below 1, such as 0, are
 * raised to 1 before KodikApi.toCandidate sees them.
 */
package app.episodes2

import android.util.Log
import util.toListBuilder

suspend fun kodikSearch(
    shikimoriId: Int?,
    repository: KodikApi,
    season: Int,
    episode: Int,
    titles: List<String>,
    strictMatch: Boolean,
    excludedIds: List<String>
): List<KodikIframeCandidate> {
    // Search by Shikimori id first, then fall back to title matches.
    if (shikimoriId != null) {
        val data = repository.fetchSearch("shikimori_id", shikimoriId.toString())
        // Only results whose shikimori_id text equals the id exactly are kept, matched strictly
        // and without excludedIds.
        val byId = data
            ?.let { it.optJSONArray("results").toListBuilder() }
            ?.filter { it.optString("shikimori_id") == shikimoriId.toString() }
            ?.mapNotNull { result ->
                KodikApi.toCandidate(result, season.coerceAtLeast(1), episode, strict = true, excludedIds = emptyList(), shikimoriPreferred = true)
            }
            ?.distinctBy { it.iframeUrl }
            ?.take(8)
            .orEmpty()
        if (byId.isNotEmpty()) {
            Log.i("KodikDirectSearch", "Kodik direct id=$shikimoriId S$season E$episode candidates=${byId.size}")
            return byId
        }
    }

    for (title in titles) {
        val data = repository.fetchSearch("title", title) ?: continue
        // Similarity is scored against every title, not just the queried one, and must reach 0.85;
        // a null response skips this title.
        val fallback = data.optJSONArray("results").toListBuilder()
            .filter { KodikApi.similarity(titles, it) >= 0.85 }
            .mapNotNull { result ->
                KodikApi.toCandidate(result, season.coerceAtLeast(1), episode, strict = strictMatch, excludedIds = excludedIds, shikimoriPreferred = false)
            }
            .distinctBy { it.iframeUrl }
            .take(8)
        if (fallback.isNotEmpty()) {
            Log.i("KodikDirectSearch", "Kodik direct '$title' S${season.coerceAtLeast(1)}E$episode candidates=${fallback.size}")
            return fallback
        }
    }
    return emptyList()
}
