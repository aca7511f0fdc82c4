package app.remote.mapping

import app.stats2.ReadingStatsSources
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend blocks used by the listen statistics.
 */
class ListenStatsFetcher {

    /**
     * Applies [timestamp] to the settings of the scope, with source 1.
     */
    fun seed(timestamp: Long): suspend FilterScope.() -> Unit = {
        settings.applyDelta(settings.target, timestamp, 1)
    }

    /**
     * Loads the listen sessions for [timestamp] and, for every narration with a
     * known book length, the share of the book that was listened to. Missing
     * listened time counts as 0; narrations without a book length are skipped.
     */
    fun fetch(
        sources: ReadingStatsSources,
        timestamp: Long,
    ): suspend CoroutineScope.() -> Pair<List<Any>, List<Double>> = {
        val sessions = sources.database.audiobookQueries.listenSessions(timestamp).executeAsList()
        val ratios = sources.database.audiobookQueries.listenTotalsByNarration().executeAsList()
            .mapNotNull { totals ->
                val bookMs = totals.book_ms ?: 0L
                // For example, 1_800_000 ms listened of a 3_600_000 ms book gives 0.5. A zero or
                // null book length yields null, which mapNotNull drops, so there is no division by
                // zero. Listened time beyond the book length gives a ratio above 1.
                if (bookMs > 0L) (totals.listened_ms ?: 0L).toDouble() / bookMs else null
            }
        Pair(sessions, ratios)
    }
}
