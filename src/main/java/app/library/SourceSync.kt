package app.library

import app.restriction.AudiobookResolver
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceAggregator
import app.restriction.SourceBookRef
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import media.VariantId

/**
 * Refreshes a [Book]'s source list and picks its playback source.
 */
class SourceSync(
    private val repository: AudiobookRepository,
    val sources: List<BookSource>,
    private val search: SourceAggregator,
    private val resolver: AudiobookResolver,
) {
    private val clock: () -> Long = { System.currentTimeMillis() }

    // Serializes countMatches.
    private val mutex = Mutex()

    /**
     * Sources known for [title], stale ones first. Entries whose source is not
     * among [sources] are left out.
     */
    suspend fun loadEntries(title: String): List<Link> {
        // Read once, so every entry is judged against the same instant.
        val now = clock()
        return repository.withIoContext { loadBook(title) }
            .mapNotNull { b ->
                val m = sources.firstOrNull { it.id == b.sourceId } ?: return@mapNotNull null
                // Stale when forced or last checked more than 30 minutes ago.
                val stale = !b.available || (b.verifiedAt ?: 0L) < now - 1_800_000L
                // Source lookup is by name, so the first of several sources sharing a name wins.
                Triple(Link(m, SourceBookRef(m.name, b.key), VariantId(b.variantId)), b, stale)
            }
            .sortedWith(
                compareBy<Triple<Link, VariantLink, Boolean>> { it.third.not() }
                    .thenComparator { (_, a), (_, b) -> repository.compare(a, b) },
            )
            .map { it.first }
    }

    /**
     * Counts remote matches for [title] that are not linked yet, share a narrator
     * when both sides list any, and can be fetched and linked to [title].
     */
    suspend fun countMatches(title: String): Int = mutex.withLock {
        // An unknown title yields 0, which also ends resolveAll after its first pass.
        val book = repository.bookVariationById(title) ?: return 0
        val linked = repository.withIoContext { loadBook(title) }.map { it.variantId }.toSet()
        val narrators = book.narrators.map { it.trim().lowercase() }
        search.matchByTitleAndAuthors(book.title, book.authors)
            .filter { s ->
                val m = sources.find { it.name == s.ref.source } ?: return@filter false
                // Drops matches whose book key is already linked, so a repeat call does not count
                // them twice.
                m.toBookKey(s.ref) !in linked
            }
            .filter { s -> narrators.isEmpty() || s.narrators.isEmpty() || s.narrators.map { it.trim().lowercase() }.any { it in narrators } }
            .count { s ->
                val m = sources.first { it.name == s.ref.source }
                // Fetch results other than FetchSuccess are skipped, not counted.
                val fetched = (m.fetchBook(s.ref) as? FetchSuccess)?.value ?: return@count false
                // A match counts only when linking it lands on this title. A fetch that resolves
                // to another title is linked but not counted.
                repository.persistScrapedBook(fetched, m).narrationId == title
            }
    }

    /** Re-resolves [title] and marks it unavailable. */
    suspend fun refresh(title: String) {
        resolver.resolve(title)
        // Availability is cleared after resolving and is not derived from the resolve result.
        repository.setAvailable(title, false)
    }

    /**
     * Walks the entries in [loadEntries] order and returns the first whose stream
     * resolves, persisting availability per attempt and skipping variants in
     * [excluded]. If the first pass finds nothing, [countMatches] links new remote
     * matches for a second pass. Null when nothing playable is found.
     */
    suspend fun resolveAll(title: String, excluded: Set<VariantId>): NextLink? {
        repeat(2) { pass ->
            for (link in loadEntries(title).filterNot { it.variant in excluded }) {
                // A failed or throwing lookup counts as unavailable. The loop then moves on to the
                // next entry instead of aborting.
                val audio = runCatching { resolver.resolve(link.variant.value) }.getOrNull()
                // Written on every attempt, so entries tried before the winner are recorded too.
                repository.setAvailable(link.variant.value, audio != null)
                if (audio != null) return NextLink(link, audio)
            }
            // First pass only: without new remote matches a second pass finds nothing more.
            if (pass == 0 && countMatches(title) == 0) return null
        }
        return null
    }

    private companion object {
        const val MAX_RETRIES = 0
    }
}
