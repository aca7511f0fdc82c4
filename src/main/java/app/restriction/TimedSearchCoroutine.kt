package app.restriction

import kotlinx.coroutines.withTimeoutOrNull

/** A per-source coroutine: run the source's searchPage under a timeout; a timeout
 *  yields an empty result so the other sources' results still return. */
internal class TimedSearchCoroutine(
    private val limit: Int,
    private val timeoutMs: Long,
    private val query: String,
    private val source: BookSource,
) {
    /**
     * A timeout yields null, mapped to an empty list, so a slow source reads as "no results"
     * instead of throwing.
     */
    suspend fun search(): List<SourceBook> =
        withTimeoutOrNull(timeoutMs.toLong()) {
            (source.searchPage(query, limit) as? FetchSuccess)?.value
        } ?: emptyList()
}
