/*
 * Asks an LLM to map a title and its authors to an English identity, or to pick which of several
 * candidate titles is the same work, and caches each answer in memory. Both public methods follow
 * one path: normalize the title into a cache key, return a fresh cached entry if there is one,
 * otherwise build a prompt, run it through runRequest, extract a JSON object from the reply and
 * validate its fields. putCached then stores the outcome, with a lifetime chosen by whether the
 * value is non-null, the request failed, or neither. A null router makes both methods return null
 * without touching the caches.
 */
package app.audiobook

import ai.provider.FailoverRouter
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * EN↔RU title resolver backed by an LLM, with a three-tier cache:
 *  - **positive** mappings live a week,
 *  - **negative/uncertain** results live 6 h,
 *  - **failed** requests live 5 min.
 */
internal class LlmTitleResolver(private val llmClient: FailoverRouter?) {

    /**
     * One clock both stamps entries and checks their age.
     */
    private val clock: () -> Long = System::currentTimeMillis

    /** title+author → English-title resolution. */
    private val titleCache = ConcurrentHashMap<String, Entry<BookIdentity?>>()

    /** candidate cache: (title | candidate list) → chosen index or null. */
    private val candidateCache = ConcurrentHashMap<String, Entry<Int?>>()

    private fun <T> getCached(cache: ConcurrentHashMap<String, Entry<T>>, key: String): Entry<T>? {
        val entry = cache[key] ?: return null
        // An entry is fresh only while the elapsed time is strictly below its TTL. For example, an
        // entry stored at 0 with 300000 ms is a miss when read at 300000. Stale entries are not
        // removed; putCached later overwrites them.
        return if (clock() - entry.at < entry.ttlMs) entry else null
    }

    /**
     * Runs an LLM [request]; any exception yields null, except [CancellationException],
     * which propagates.
     */
    private suspend fun runRequest(request: suspend () -> Result<String?>): Result<String?>? = try {
        // A cancellation that the inner runCatching captured into a failed Result is rethrown
        // here, so it is not mistaken for an ordinary failure.
        request().onFailure { if (it is CancellationException) throw it }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // Returning null instead of a failed Result marks a thrown exception; the callers count
        // both as failed.
        null
    }

    /**
     * Asks the LLM for the official English title and authors. Cached by (title+authors)
     * with a TTL that depends on the outcome: positive for a week, negative/unknown for 6 h,
     * failed requests for 5 min.
     */
    suspend fun resolveEnglishTitle(title: String, authors: List<String>): BookIdentity? {
        val llm = llmClient ?: return null
        // Skips the LLM when neither the title nor any author is usable text.
        if (!title.isUsableText() && (authors.isEmpty() || authors.none { it.isUsableText() })) return null
        // Normalizes the title by lowercasing it, folding ё to е, blanking bracketed parts,
        // cutting at the first colon and collapsing non-letter, non-digit runs. For example,
        // "Пикник на обочине (сборник): роман" becomes "пикник на обочине".
        val normTitle =
            title.lowercase().replace('ё', 'е').replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ").substringBefore(':')
                .replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
        // Authors are joined in the order given, so the same authors in another order miss the
        // cache.
        val cacheKey = "$normTitle|${authors.joinToString(",") { it.normalizeForMatch() }}"
        // A cached null is returned as well, so a recent negative or failed lookup skips the LLM.
        getCached(titleCache, cacheKey)?.let { return it.value }
        val prompt = buildString {
            append("Title: \"")
            append(title)
            append("\"\n")
            if (authors.isNotEmpty()) append("Authors: ${authors.joinToString()}\n")
            append("Return JSON exactly: {\"english_title\": \"<official English title or empty string>\", ")
            append("\"english_authors\": [\"<author name in Latin letters as on the original edition>\"]}")
        }
        val result = runRequest {
            // getOrThrow turns a router failure into an exception, which runCatching wraps as a
            // failed Result.
            runCatching { PromptLambda(0, { user, system -> llm.connect(user, system, true).getOrThrow().text }, prompt)() }
        }
        val parsed = result?.getOrNull()?.let { JsonObjectExtractor.extractJsonObject(it) }?.let { root ->
            val englishTitle = root["english_title"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
                .takeIf {
                    // A literal "unknown" or "null" answer counts as no title.
                    it.isNotEmpty() && it.isPlausibleText() && !it.equals("unknown", true) && !it.equals(
                        "null",
                        true
                    )
                }
            // A non-array value gives an empty list; elements that are not primitives are dropped;
            // duplicates are removed case-insensitively and at most three are kept.
            val englishAuthors = (root["english_authors"] as? JsonArray).orEmpty()
                .mapNotNull { runCatching { it.jsonPrimitive.contentOrNull?.trim() }.getOrNull() }
                .filter { it.isPlausibleText() && !it.equals("unknown", true) && !it.equals("null", true) }
                .distinctBy { it.lowercase() }
                .take(3)
            // An identity needs either a title or at least one author; otherwise the result is
            // null.
            if (englishTitle == null && englishAuthors.isEmpty()) null
            else BookIdentity(englishTitle, englishAuthors)
        }
        // Failed request: 5 min; negative/unknown: 6 h. Only positive mappings live a week.
        putCached(titleCache, cacheKey, parsed, failed = result == null || result.isFailure)
        return parsed
    }

    /**
     * Asks the LLM which of [candidates] (English work titles by the same author) is the
     * same literary work as the Russian [title]. Returns the candidate's index, or null.
     */
    suspend fun pickCandidate(title: String, authors: List<String>, candidates: ArrayList<String>): Int? {
        val llm = llmClient ?: return null
        if (candidates.isEmpty()) return null
        val normTitle = title.lowercase().replace('ё', 'е').replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ")
            .substringBefore(':')
            .replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
        // The key covers the title and the normalized candidates but not the authors.
        val cacheKey = "$normTitle|${candidates.joinToString("|") { it.normalizeForMatch() }}"
        getCached(candidateCache, cacheKey)?.let { return it.value }
        // Candidates are numbered from 1, so 0 can mean none.
        val list = candidates.mapIndexed { i, c -> "${i + 1}. $c" }.joinToString("\n")
        val prompt = buildString {
            append("Russian audiobook title: \"")
            append(title)
            append("\"\n")
            if (authors.isNotEmpty()) append("Authors: ${authors.joinToString()}\n")
            append("Candidate works by this author (English titles):\n")
            append(list)
            append(
                "\nWhich candidate is the same literary work as the Russian title? " +
                    "Return JSON exactly: {\"number\": <candidate number, or 0 if none or you are not sure>}"
            )
        }
        val result = runRequest {
            runCatching { PromptLambda(1, { user, system -> llm.connect(user, system, true).getOrThrow().text }, prompt)() }
        }
        val index = result?.getOrNull()?.let { JsonObjectExtractor.extractJsonObject(it) }?.let { root ->
            val number = root["number"]?.jsonPrimitive?.intOrNull
                ?: root["number"]?.jsonPrimitive?.contentOrNull?.trim()?.toIntOrNull()
            // With three candidates, a reply of 2 gives index 1; 0 or 4 gives null.
            if (number != null && number in 1..candidates.size) number - 1 else null
        }
        putCached(candidateCache, cacheKey, index, failed = result == null || result.isFailure)
        return index
    }

    private fun <T> putCached(cache: ConcurrentHashMap<String, Entry<T>>, key: String, value: T, failed: Boolean) {
        cache[key] = Entry(
            clock(),
            value,
            if (value != null) POSITIVE_TTL_MS else if (failed) FAILURE_TTL_MS else NEGATIVE_TTL_MS
        )
    }

    private class Entry<T>(val at: Long, val value: T, val ttlMs: Long)

    private companion object {
        const val POSITIVE_TTL_MS = 7L * 24 * 60 * 60 * 1000 // 1 week
        const val NEGATIVE_TTL_MS = 6L * 60 * 60 * 1000       // 6 h
        const val FAILURE_TTL_MS = 5L * 60 * 1000             // 5 min
    }
}
