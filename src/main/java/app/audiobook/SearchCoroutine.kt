package app.audiobook

import app.helpers.FeedbackFactory
import app.skip.SkipMediaKey
import app.skip.SkipSegmentCache
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentRequest
import app.skip.SkipSegmentResolution
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import o1.e1

/**
 * Runs the three searches for [title] in parallel and joins their results
 * in the order they were started.
 */
class SearchCoroutine(
    private val title: String,
    private val provider: BookSearchRepository,
    private val cache: Set<String>,
    private val localGenres: List<String>,
) {
    suspend fun search(scope: CoroutineScope): List<Any?> {
        val matches = FeedbackFactory.checkQuery(title)
        // The first search asks the audiobook store (mode 0), the third the volume search (mode 1).
        val p1 = scope.async { SearchLauncher(0, provider, title, matches, cache, localGenres)() }
        val p2 = scope.async { EditionSearchLambda(provider, title, localGenres).run() }
        val p3 = scope.async { SearchLauncher(1, provider, title, matches, cache, localGenres)() }
        val r1 = p1.await()
        val r2 = p2.await()
        // All three searches are already running; awaiting in start order keeps the joined list
        // ordered p1, p2, p3 whatever finishes first.
        return (r1 + r2) + p3.await()
    }

    /**
     * Publishes an empty resolution for [id]; when [scale] is set, loads the
     * segments for [theme] and publishes them only if [id] and [theme] are
     * still the current ones. A failed load keeps the empty resolution.
     */
    class SkipLoad(
        private val segmentCache: SkipSegmentCache,
        private val id: SkipMediaKey,
        private val scale: Boolean,
        private val dimension: SkipSegmentLoader,
        private val theme: SkipSegmentRequest,
        private val index: e1<Pair<SkipMediaKey, SkipSegmentResolution>?>,
        private val title: e1<SkipMediaKey?>,
        private val subtitle: e1<SkipSegmentRequest?>,
    ) {
        suspend fun load() {
            val scope = SkipSegmentResolution(null, null, emptyList())
            // Clearing the published pair and storing an empty resolution first means readers
            // never see segments from an earlier id while this load runs.
            index.value = null
            segmentCache.setResolution(id, scope)
            if (!scale) return
            val result = try {
                dimension.fetchSegments(theme)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                scope
            }
            // The id or request may have changed during the fetch; a stale result is dropped so it
            // cannot overwrite the newer one.
            if (title.value == id) {
                if (subtitle.value == theme) {
                    segmentCache.setResolution(id, result)
                    index.value = Pair(id, result)
                }
            }
        }
    }
}
