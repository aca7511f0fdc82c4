/*
 * Extends a manga's chapter list with newer chapters found on Japanese sources and, optionally, an
 * English tail repository. A series title is first resolved to a native entry and searched on
 * every source, healthiest first, and the resulting hits are stored in matchStore. Chapters are
 * then fetched per hit, filtered to unread ones and kept only if a probe shows they open. Every
 * network call feeds healthStore, which in turn orders later searches. Two in-memory maps cache
 * chapter lists and probe verdicts per source and item for ten minutes.
 */
package app.manga.tail

import android.util.Log
import app.data.JsonFileStore
import app.manga.prefetch.MangaSource
import app.manga.prefetch.MangaSourceId
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import com.example.myapplication.manga.ja.JaHealth
import com.example.myapplication.manga.ja.JaHit
import com.example.myapplication.manga.ja.JaMatch
import com.example.myapplication.manga.ja.NativeEntry
import com.example.myapplication.manga.ja.mutate
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Uzupełnia listę rozdziałów o nowsze rozdziały z japońskich źródeł i z angielskiego
 * ogona. Trzyma w pamięci cache rozdziałów i wyników próbek per seria+źródło.
 */
class TailChapterFetcher(
    private val sources: List<MangaSource>,
    private val natives: CachedTitleRepository,
    private val matchStore: JsonFileStore<JaMatch>,
    private val healthStore: JsonFileStore<JaHealth>,
    private val englishTail: MangaRepository?
) {
    private val clock: () -> Long = System::currentTimeMillis

    /** Cache rozdziałów per seria+źródło (TTL). */
    private val chapterCache = ConcurrentHashMap<String, Pair<Long, List<MangaChapter>>>()
    /** Czy rozdziały ze źródła dają się otworzyć (cache próbki, TTL). */
    private val tailCache = ConcurrentHashMap<String, Pair<Long, Boolean>>()

    /** Im wyżej, tym lepiej: wygładzony odsetek sukcesów minus kara za opóźnienie. */
    fun healthScore(sourceId: String): Double {
        // Smoothed success rate scaled to 0..100, minus checkedAt/100 (800 when absent or
        // non-positive); e.g. 3 successes, 1 failure, no record time: (3+1)/(3+1+2)*100 - 800/100
        // ≈ 58.7.
        val h = healthStore.get(sourceId)
        val s = h?.successes ?: 0
        val f = h?.failures ?: 0
        val score = (s + 1.0) / (s + f + 2.0)
        val lastChecked = h?.checkedAt?.takeIf { it > 0 } ?: HEALTH_NEUTRAL_LATENCY
        return score * 100.0 - lastChecked / 100.0
    }

    /** Wyszukaj pozycję źródła pasującą do tytułu japońskiego. */
    private suspend fun findSourceItem(
        source: MangaSource,
        nativeTitle: NativeEntry
    ): Pair<MangaSource, MangaItem>? {
        // Taken once, so the latency recorded for the source spans every name searched.
        val startedAt = clock()
        // Names are tried in order and the first name yielding a matching item wins.
        for (title in nativeTitle.names) {
            val page =
                withTimeoutOrNull(SEARCH_TIMEOUT_MS) {
                    source.safeSearch(title)
                }
            if (page == null) {
                // A timeout on any name counts as a failure and abandons the source without trying
                // the remaining names.
                throttleRequest(source, false, startedAt)
                return null
            }
            val match = page.items.firstOrNull { item ->
                val author = item.author
                // The author check passes when the item has no author, no authors are known, or
                // the normalized author contains some non-empty normalized known author.
                titlesMatch(item.title, title) && (
                    author.isNullOrBlank() ||
                    nativeTitle.knownAuthors.isEmpty() ||
                    normalizeName(author).let { normalized ->
                        nativeTitle.knownAuthors.any { known ->
                            val name = normalizeName(known)
                            name.isNotEmpty() && normalized.contains(name)
                        }
                    }
                )
            }
            if (match != null) {
                throttleRequest(source, true, startedAt)
                return source to match
            }
        }
        // No name matched, but every search finished in time, so this is still recorded as a
        // success.
        throttleRequest(source, true, startedAt)
        return null
    }

    suspend fun chaptersForTitle(
        title: String,
        lastChapter: Double
    ): List<MangaChapter> {
        val store = matchStore
        val cached = store.get(title)
        // Reads only the stored match and never searches, so an unknown title or a stored negative
        // yields nothing.
        if (cached != null && cached.hits.isEmpty()) return emptyList()
        val match = cached ?: return emptyList()
        return collectChapters(match, lastChapter)
    }

    /** Zbierz rozdziały ze wszystkich japońskich dopasowań serii, deduplikuj po numerze. */
    suspend fun collectChapters(
        match: JaMatch,
        lastChapter: Double
    ): List<MangaChapter> =
        match.hits.mapNotNull { hit ->
            val source = sources.find { it.baseUrl == hit.sourceId }
                ?: return@mapNotNull null
            // Hits whose sourceId equals no configured baseUrl were skipped above; hits are
            // fetched one after another.
            fetchSourceChapters(source, hit, lastChapter)
        }.flatten()
            .distinctBy { it.number!! }
            .sortedByDescending { it.number }

    /**
     * Dopasuj serię do japońskich źródeł, zapisz wynik w sklepie
     * i zwróć dopasowanie, jeśli ma jakiekolwiek trafienia.
     */
    suspend fun lookupNativeMatch(q: AnimeApi): JaMatch? {
        val nativeTitle = natives.lookup(q.title, q.queries)
        Log.i(
            "JaTail",
            "native title for ${q.title} " +
                "(queries=${q.queries}): ${nativeTitle?.names} id=${nativeTitle?.id}"
        )
        if (nativeTitle == null) {
            // Brak japońskiego odpowiednika — zapamiętaj, żeby nie pytać ponownie przed upływem cooldownu.
            matchStore.update { it + (q.title to JaMatch(checkedAt = clock())) }
            return null
        }

        val store = healthStore
        // The order survives awaitAll, so the first hit below comes from the highest-scoring
        // source that found the series.
        val ordered = sources.sortedByDescending { healthScore(it.baseUrl.value) }
        // At most four searches run at once.
        val semaphore = Semaphore(SOURCE_CONCURRENCY)
        val results = coroutineScope {
            ordered.map { source ->
                async {
                    semaphore.withPermit {
                        findSourceItem(source, nativeTitle)
                    }
                }
            }.awaitAll()
        }
        val hits = results.filterNotNull().map { (source, item) ->
            JaHit(source.baseUrl, item.url, item.title)
        }
        val primary = hits.firstOrNull()
        Log.i(
            "JaTail",
            "japanese sites with ${q.title}: ${hits.map { it.sourceId }}"
        )

        // Stored even with no hits, so the negative result and its time feed the cooldown check.
        val match = JaMatch(
            checkedAt = clock(),
            sourceId = primary?.sourceId,
            itemId = primary?.itemId,
            itemTitle = primary?.itemTitle,
            hits = hits
        )
        matchStore.update { it + (q.title to match) }
        return match.takeIf { it.hits.isNotEmpty() }
    }

    /**
     * Znajdź nowsze rozdziały u japońskich źródeł. Dwa etapy:
     *  1. Dopasuj serię do pozycji w źródłach japońskich (wynik zapisany w sklepie,
     *     negatywny wynik ponawiany dopiero po cooldownie).
     *  2. Zbierz rozdziały z każdego trafienia i zwróć te nowsze niż ostatni rozdział.
     */
    suspend fun fetchChaptersForQuery(q: AnimeApi): List<MangaChapter> {
        val store = matchStore
        var match = store.get(q.title)
        // A stored match with hits is reused with no expiry; only a missing or empty match
        // triggers a new lookup.
        if (match?.hits.isNullOrEmpty()) {
            // świeży negatyw? nie pytaj ponownie, dopóki minie cooldown
            if (match != null && clock() - match.checkedAt < MATCH_NEGATIVE_COOLDOWN_MS) {
                // 43,200,000 ms is 12 hours since the negative was recorded.
                return emptyList()
            }
            match = lookupNativeMatch(q)
        }
        val good = match ?: return emptyList()
        return collectChapters(good, q.lastChapter)
    }

    /** Dodaj uzupełnienie angielskim ogonem, jeśli oryginał nie miał angielskiego rozdziału. */
    suspend fun fetchEnglishTail(
        chapters: List<MangaChapter>,
        mangaTitle: String,
        lang: String,
        queries: List<String>,
        lastChapter: Double,
        userInitiated: Boolean
    ): List<MangaChapter> {
        val tail = englishTail ?: return emptyList()
        // The tail is skipped when the reading language is already English or the list already
        // holds an English chapter; failures are logged and yield nothing.
        if (lang == "en") return emptyList()
        if (chapters.any { it.language == "en" }) return emptyList()
        return runCatching {
            tail.findChapters(mangaTitle, queries, lastChapter, userInitiated)
        }.getOrElse { e ->
            Log.w("JaTail", "english tail failed: ${e.message}")
            emptyList()
        }
    }

    /** Pobierz rozdziały pozycji z jednego źródła (cache'owane per seria+źródło). */
    suspend fun fetchSourceChapters(
        source: MangaSource,
        hit: JaHit,
        lastChapter: Double
    ): List<MangaChapter> {
        // The same key also indexes tailCache, so list and probe verdict expire independently but
        // per series and source.
        val cacheKey = "${source.baseUrl}|${hit.itemId}"
        val now = clock()
        // Cached lists are reused for 600,000 ms, i.e. 10 minutes, measured from the start of the
        // fetching call.
        val cached = chapterCache[cacheKey]?.takeIf { now - it.first < CHAPTER_CACHE_TTL_MS }?.second
        val all = cached ?: run {
            val timeoutStartedAt = clock()
            val result = withTimeoutOrNull(FETCH_TIMEOUT_MS) {
                source.safeDetails(hit)
            }
            val healthStore = healthStore
            // Only real network fetches update health; failed or timed-out fetches are not cached,
            // so the next call retries.
            throttleRequest(source, result != null, timeoutStartedAt)
            result?.also { chapterCache[cacheKey] = now to it }.orEmpty()
        }
        val unread = all.filter { chapter ->
            val number = chapter.number
            // Keeps visible numbered chapters above lastChapter; every returned chapter therefore
            // has a number, which the !! in collectChapters relies on.
            !chapter.hidden && number != null && number > lastChapter
        }
        val bestPerChapter = unread
            .groupBy { it.number }
            .map { (_, items) -> items.maxByOrNull { it.dateUpload }!! }
        val sorted = bestPerChapter.sortedByDescending { it.number }
        if (sorted.isEmpty()) return emptyList()
        // Non-empty here, which probeSource needs for first() and last().
        return if (probeSource(source, cacheKey, sorted)) sorted else emptyList()
    }

    /**
     * Czy rozdziały faktycznie dadzą się otworzyć — próbka: pierwszy i ostatni
     * rozdział listy. Wynik cache'ujemy TTL-em.
     */
    suspend fun probeSource(
        source: MangaSource,
        cacheKey: String,
        chapters: List<MangaChapter>
    ): Boolean {
        val now = clock()
        // A cached verdict, positive or negative, is returned for 10 minutes regardless of which
        // chapters are passed.
        tailCache[cacheKey]
            ?.takeIf { now - it.first < TAIL_CACHE_TTL_MS }
            ?.let { return it.second }
        // Newest and oldest unread chapter; a single chapter is probed once.
        val probes = listOf(chapters.first(), chapters.last()).distinctBy { it.url }
        val ok = probes.any { ch ->
            withTimeoutOrNull(FETCH_TIMEOUT_MS) {
                // A timeout or null counts as a failed probe; one successful probe is enough.
                source.safeProbeChapter(ch)
            } == true
        }
        tailCache[cacheKey] = now to ok
        return ok
    }

    /** Zapisz w statystykach wynik jednego wywołania sieci. */
    suspend fun throttleRequest(source: MangaSource, success: Boolean, startedAt: Long) {
        // At least 1 ms, so even a cached or instant response records a positive latency.
        val latency = (clock() - startedAt).coerceAtLeast(1)
        healthStore.update { it.mutate(source.baseUrl, latency, success) }
    }

    /**
     * Doklej do listy rozdziałów nowsze rozdziały z japońskich źródeł i angielskiego
     * ogona, których lista jeszcze nie zawiera.
     */
    suspend fun appendTail(
        chapters: List<MangaChapter>,
        mangaTitle: String,
        lang: String?,
        queries: List<String>,
        allowSearch: Boolean
    ): List<MangaChapter> {
        if (lang == null) return chapters
        // The highest visible chapter number in the reading language; with none the list is
        // returned unchanged and nothing is fetched.
        val lastChapter = chapters
            .filter { it.language == lang && !it.hidden }
            .mapNotNull { it.number }
            .maxOrNull() ?: return chapters
        val ja = runCatching {
            if (allowSearch) {
                // allowSearch chooses between a full lookup and stored matches only, and is also
                // passed on as userInitiated for the English tail.
                fetchChaptersForQuery(AnimeApi(mangaTitle, queries, lastChapter))
            } else {
                chaptersForTitle(mangaTitle, lastChapter)
            }
        }.getOrElse { e ->
            Log.w("JaTail", "tail failed: ${e.message}")
            emptyList()
        }
        val en = fetchEnglishTail(chapters, mangaTitle, lang, queries, lastChapter, allowSearch)
        val merged = if (en.isEmpty()) {
            ja
        } else {
            // angielskie rozdziały tylko tam, gdzie japońskich brak
            val jaNumbers = ja.mapNotNullTo(HashSet()) { it.number }
            (en.filter { it.number !in jaNumbers } + ja).sortedByDescending { it.number }
        }
        Log.i(
            "JaTail",
            "tail for $mangaTitle: lang=$lang last=$lastChapter ja=${ja.size} " +
                "en=${en.size} merged=${merged.size} search=$allowSearch"
        )
        if (merged.isEmpty()) return chapters
        val known = chapters.mapTo(HashSet()) { it.sourceId to it.url }
        // Chapters already present by source and URL are dropped; new ones go in front of the
        // original list.
        return merged.filter { (it.sourceId to it.url) !in known } + chapters
    }

    /**
     * All durations are in milliseconds: 12 s search, 20 s fetch or probe, 10 min caches, 12 h
     * negative cooldown.
     */
    private companion object {
        const val SEARCH_TIMEOUT_MS = 12_000L
        const val FETCH_TIMEOUT_MS = 20_000L
        const val CHAPTER_CACHE_TTL_MS = 600_000L
        const val TAIL_CACHE_TTL_MS = 600_000L
        const val MATCH_NEGATIVE_COOLDOWN_MS = 43_200_000L
        const val SOURCE_CONCURRENCY = 4
        const val HEALTH_NEUTRAL_LATENCY = 800L
    }
}
