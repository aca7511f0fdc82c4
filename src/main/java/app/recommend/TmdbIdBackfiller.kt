package app.recommend

import app.anilist.ContentType
import app.di.IdUpdateCallback
import app.library.model.Anime
import app.library.model.MediaType2
import app.library.model.WatchStatus
import app.log.MiscUtils
import app.tmdb.match.Ambiguous
import app.tmdb.match.MatchResult2
import app.tmdb.match.Matched
import app.tmdb.match.NoMatch
import app.tmdb.match.NoResult
import app.tmdb.match.TmdbIdQuery
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

class TmdbIdBackfiller(
    private val searchClient: suspend (TmdbIdQuery) -> MatchResult2,
    private val idUpdater: IdUpdateCallback,
    private val ledger: Ledger,
    private val clock: () -> Long = { System.currentTimeMillis() },
    // Pause between lookups.
    private val delayMillis: Long = 250L,
) {
    /**
     * Backfills up to [BURST_LIMIT] items of [batch] and returns the list with any discovered
     * TMDB ids applied as `copy`s. The argument is never mutated.
     */
    suspend fun backfillBatch(batch: List<Anime>): List<Anime> = backfillItems(BURST_LIMIT, batch)

    suspend fun backfillItems(limit: Int, items: List<Anime>): List<Anime> {
        val candidates = items.filter {
            it.tmdbId == null &&
                (it.mediaType == MediaType2.MOVIE || it.mediaType == MediaType2.SERIES) &&
                it.watchStatus != WatchStatus.DROPPED
        }
        // Nothing eligible returns the same list instance.
        if (candidates.isEmpty()) return items

        // Resolved tmdbIds keyed by item id.
        val resolved = HashMap<String, Int>()
        var attempts = 0

        for (item in candidates) {
            if (attempts >= limit) break
            val now = clock()
            // Key covers every field the query is built from, so editing a title or year
            // invalidates a cached miss.
            val titleKey = "${item.mediaType}|${item.title}|${item.titleEn ?: ""}|${item.titleRu ?: ""}|${item.releaseYear ?: 0}"
            // Items with a cached miss for the same title key are skipped without counting against
            // the limit.
            if (ledger.isRecentMiss(item.id, titleKey, now)) continue
            // Counted before the lookup, so failed lookups still use up the limit.
            attempts++

            val result = try {
                searchClient(item.toQuery())
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation is not swallowed by the generic handler
                // below.
                throw e
            } catch (e: Exception) {
                // Lookup failure: treated as no result and not recorded.
                MiscUtils.logWarningMulti("TMDB id lookup failed for ", item.id, ": ", e.message, LOG_TAG)
                NoResult
            }

            when (result) {
                is Matched -> {
                    // Persisted immediately, so a cancellation later in the batch does not lose
                    // this id.
                    idUpdater(item.id, result.tmdbId)
                    resolved[item.id] = result.tmdbId
                }
                NoMatch -> ledger.recordMiss(item.id, titleKey, now, MISS_NO_MATCH)
                Ambiguous -> ledger.recordMiss(item.id, titleKey, now, MISS_AMBIGUOUS)
                // A lookup with no result ends the whole batch early; ids resolved so far are
                // still applied.
                NoResult -> break // not recorded; stops this batch
            }

            delay(delayMillis)
        }

        // No matches also returns the original instance, uncopied.
        if (resolved.isEmpty()) return items

        // Apply the discovered tmdbIds as copies; the original list is never mutated.
        return items.map { anime -> resolved[anime.id]?.let { anime.copy(tmdbId = it) } ?: anime }
    }

    companion object {
        private const val LOG_TAG = "LibraryTmdbIdBackfill"

        /** Max TMDB lookups per [backfillBatch] call. */
        const val BURST_LIMIT = 12

        // The reasons a miss is recorded with.
        private const val MISS_NO_MATCH = "no_match"
        private const val MISS_AMBIGUOUS = "ambiguous"

        private fun Anime.toQuery(): TmdbIdQuery = TmdbIdQuery(
            titles = listOfNotNull(titleEn, title, titleRu),
            year = releaseYear,
            contentType = if (mediaType == MediaType2.MOVIE) ContentType.MOVIE else ContentType.SERIES,
        )
    }
}
