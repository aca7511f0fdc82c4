/*
 * Looks up Wikidata through CachedHttp, sharing one optional RateLimiter across every call, and
 * turns each raw response into an ApiResult. Each method builds a query URL and a cache key,
 * fetches it, and passes a successful body to WikidataParser. An empty parse becomes Empty, a
 * parse failure becomes ErrorResult, and Empty, Missing or ErrorResult from the fetch is returned
 * unchanged. searchWorks chains two fetches: the second runs only when the first yields work IDs.
 */
package app.wikidata

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.media2.CachePolicy
import app.media2.CachedHttp
import java.util.concurrent.CancellationException

// ============================================================
// WikidataClient — Wikidata API and SPARQL lookups
// ============================================================
class WikidataClient(
    private val http: CachedHttp,
    private val cache: RateLimiter?
) {
    private companion object {
        const val TAG      = "Wikidata"
        /**
         * 30 days in milliseconds (2,592,000,000); STALE is 3 days (259,200,000). Both are passed
         * to CachePolicy alongside each cache key.
         */
        const val TTL_30D  = 30L * 24 * 60 * 60 * 1_000L
        const val STALE    =  3L * 24 * 60 * 60 * 1_000L
        const val BASE     = "https://www.wikidata.org/w/api.php?action=wbgetentities"
        const val SPARQL   = "https://query.wikidata.org/sparql?format=json&query="
        const val SEARCH   = "https://www.wikidata.org/w/api.php?action=wbsearchentities&search="
    }

    // ── Free-text author name → Wikidata search results (limit 8) ───────────
    suspend fun searchItems(name: String, lang: String): ApiResult<List<String>> {
        // A blank or whitespace-only name returns Empty without any request.
        val q = name.trim(); if (q.isEmpty()) return Empty
        // The name is form-encoded for the query string, so "Lev Tolstoy" is sent as
        // "Lev+Tolstoy".
        val enc = java.net.URLEncoder.encode(q, "UTF-8")
        // The cache key lowercases the name, so "Tolstoy" and "TOLSTOY" share one entry even
        // though the URL keeps the original casing.
        val result = http.fetch(
            name     = TAG,
            url      = "$SEARCH$enc&language=$lang&uselang=en&type=item&limit=8&format=json",
            limiter  = cache,
            policy   = CachePolicy("wikidata:author:$lang:${q.lowercase()}", TTL_30D, STALE)
        )
        return when (result) {
            is ApiResponse -> try {
                // A parsed list with no elements becomes Empty rather than an empty ApiResponse.
                // If data is not a String, the cast throws inside the try and the result is an
                // ErrorResult.
                WikidataParser.parseAuthorSearchLabels(result.data as String).takeIf { it.isNotEmpty() }?.let { ApiResponse(it) } ?: Empty
            } catch (e: Exception) {
                // Cancellation is rethrown so coroutine cancellation still propagates instead of
                // being turned into an ErrorResult.
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    // ── Q-ID → Russian Wikipedia article title ──────────────────────────────
    suspend fun getRuTitle(qid: String): ApiResult<String> {
        // matches needs the whole string to fit, so "Q42" passes while "q42" or "Q42 " returns
        // Empty with no fetch. The qid is then placed unencoded into both the URL and the cache
        // key.
        if (!qid.matches(Regex("Q\\d+"))) return Empty
        val result = http.fetch(
            name     = TAG,
            url      = "$BASE&ids=$qid&props=sitelinks&sitefilter=ruwiki&format=json",
            limiter  = cache,
            policy   = CachePolicy("wikidata:ruwiki:$qid", TTL_30D)
        )
        return when (result) {
            is ApiResponse -> try {
                WikidataParser.parseRuwikiTitle(result.data as String, qid)?.let { ApiResponse(it) } ?: Empty
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    // ── SPARQL match pattern → items with RU/EN labels and external IDs ─────
    // The caller supplies the match pattern inside WHERE; only items that have at
    // least one of the external IDs are returned. Results are cached under [prop].
    suspend fun findByExternalIds(prop: String, values: String): ApiResult<List<WikidataEntity>> {
        // values is inserted verbatim into WHERE and must bind ?i. GROUP BY with SAMPLE keeps one
        // value per label or ID for each item, and at most 12 items come back.
        val q = buildString {
            append("""
            SELECT ?i (SAMPLE(?ru) AS ?ruL) (SAMPLE(?en) AS ?enL) (SAMPLE(?kp) AS ?kpV) (SAMPLE(?imdb) AS ?imdbV)
                   (SAMPLE(?tmdbM) AS ?tmdbMV) (SAMPLE(?tmdbT) AS ?tmdbTV) (SAMPLE(?tvdb) AS ?tvdbV)
                   (SAMPLE(?mal) AS ?malV) (SAMPLE(?al) AS ?alV) (SAMPLE(?kitsu) AS ?kitsuV)
            WHERE {
              $values
              OPTIONAL { ?i wdt:P2603 ?kp }
              OPTIONAL { ?i wdt:P345 ?imdb }
              OPTIONAL { ?i wdt:P4947 ?tmdbM }
              OPTIONAL { ?i wdt:P4983 ?tmdbT }
              OPTIONAL { ?i wdt:P4835 ?tvdb }
              OPTIONAL { ?i wdt:P4086 ?mal }
              OPTIONAL { ?i wdt:P8729 ?al }
              OPTIONAL { ?i wdt:P11495 ?kitsu }
              OPTIONAL { ?i rdfs:label ?ru FILTER(LANG(?ru) = "ru") }
              OPTIONAL { ?i rdfs:label ?en FILTER(LANG(?en) = "en") }
              FILTER(BOUND(?kp) || BOUND(?imdb) || BOUND(?tmdbM) || BOUND(?tmdbT) || BOUND(?tvdb) || BOUND(?mal) || BOUND(?al) || BOUND(?kitsu))
            }
            GROUP BY ?i
            LIMIT 12
        """.trimIndent())
        }
        // The cache key is prop alone, so two calls with the same prop but different values read
        // the same entry. Callers must therefore choose a prop unique to each pattern.
        val result = http.fetch(
            name     = TAG,
            url      = SPARQL + java.net.URLEncoder.encode(q, "UTF-8"),
            limiter  = cache,
            policy   = CachePolicy(prop, TTL_30D, STALE)
        )
        return when (result) {
            is ApiResponse -> try {
                WikidataParser.parseEntities(result.data as String).takeIf { it.isNotEmpty() }?.let { ApiResponse(it) } ?: Empty
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    // ── Author name → list of work titles ────────────────────────────────────
    // Step 1: wbsearchentities → work Q-IDs
    // Step 2: wbgetentities → English labels for those Q-IDs
    suspend fun searchWorks(authorName: String, lang: String): ApiResult<List<String>> {
        val name = authorName.trim(); if (name.isEmpty()) return Empty
        val enc  = java.net.URLEncoder.encode(name, "UTF-8")
        val found = http.fetch(
            name     = TAG,
            url      = "$SEARCH$enc&language=$lang&uselang=" +
                       "$lang&type=item&limit=8&format=json",
            limiter  = cache,
            policy   = CachePolicy("wikidata:work:$lang:${name.lowercase()}", TTL_30D, STALE)
        )
        // Step one returns candidate work Q-IDs from the name search. Its cache key differs from
        // searchItems' key, so the two methods do not share entries.
        val matched = when (found) {
            is ApiResponse -> try {
                WikidataParser.parseAuthorSearchIds(found.data as String).takeIf { it.isNotEmpty() }?.let { ApiResponse(it) } ?: Empty
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> found
        }
        // Anything other than ApiResponse, including Missing or ErrorResult from step one,
        // collapses to Empty here, and the labels fetch is skipped.
        @Suppress("UNCHECKED_CAST")
        val workIds = (matched as? ApiResponse)?.data as List<String>? ?: return Empty

        // "%7C" is an encoded pipe, the separator wbgetentities uses for multiple ids. For
        // example, ["Q1","Q2"] is sent as "Q1%7CQ2" and cached under "wikidata:labels-en:Q1,Q2".
        val result = http.fetch(
            name     = TAG,
            url      = "$BASE&ids=${workIds.joinToString("%7C")}&props=labels&languages=en&format=json",
            limiter  = cache,
            policy   = CachePolicy("wikidata:labels-en:${workIds.joinToString(",")}", TTL_30D, STALE)
        )
        return when (result) {
            is ApiResponse -> try {
                // The parser also receives workIds along with the labels response. An empty label
                // list becomes Empty.
                WikidataParser.parseEnglishLabels(result.data as String, workIds).takeIf { it.isNotEmpty() }?.let { ApiResponse(it) } ?: Empty
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

}
