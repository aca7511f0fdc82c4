package app.audiobook

import app.anilist.ApiResponse
import app.media2.BookWork
import app.media2.OpenLibraryProvider
import app.titles.isUsableEnglishTitle
import app.titles.needsEnglishTitle
import app.titles.pickMatchingBook
import app.wikidata.WikidataClient
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Подбирает официальные английские названия книги: Wikidata, OpenLibrary, при неудаче — LLM.
 * Найденные названия и неудачные поиски кешируются.
 */
internal class SearchRepository(
    private val openLibrary: OpenLibraryProvider,
    private val wikidata: WikidataClient,
    private val aiMatcher: LlmTitleResolver?,
) {
    private val titleCache = ConcurrentHashMap<String, List<String>>()
    private val missCache = ConcurrentHashMap<String, Long>()

    /**
     * Возвращает до трёх английских названий книги.
     * Пустой список, если название не требует поиска или ничего не найдено.
     */
    suspend fun resolveTitle(title: String, authors: List<String>): List<String> {
        val q = title.trim()
        if (!needsEnglishTitle(q)) return emptyList()
        // Example: "Мастер и Маргарита (сборник): роман" becomes "мастер и маргарита". The same
        // normalization is applied to candidates below, so the two keys are comparable.
        val key = q.lowercase(Locale.ROOT).replace('\u0451', '\u0435')
            .replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ")
            .substringBefore(':').replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
        titleCache[key]?.let { return it }
        // Within 6 hours of a recorded miss, no sources are queried. Older miss entries fall
        // through to a fresh search.
        missCache[key]?.let { if (System.currentTimeMillis() - it < MAGIC_MS_MAX) return emptyList() }

        // Insertion order keeps Wikidata results ahead of the OpenLibrary hit, and take(3) relies
        // on that.
        val candidates = linkedSetOf<String>()
        // 1) Wikidata
        runSafely { (wikidata.searchWorks(q, "ru") as? ApiResponse<List<String>>)?.data }?.let { candidates.addAll(it) }
        // 2) OpenLibrary.org
        runSafely {
            val hit = (openLibrary.searchBooks(q, 5) as? ApiResponse<List<BookWork>>)?.data?.let { pickMatchingBook(q, it, authors) }
            hit?.title
        }?.let { candidates.add(it) }

        // 3) Фильтр
        val usable = candidates.filter { isUsableEnglishTitle(it) }
            // Отбрасываем совпадающие с исходным названием
            .filterNot { c ->
                val cKey = c.lowercase(Locale.ROOT).replace('\u0451', '\u0435')
                    .replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ")
                    .substringBefore(':').replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
                cKey == key
            }
            // Убираем дубликаты по нормализованному названию
            .distinctBy { c ->
                c.lowercase(Locale.ROOT).replace('\u0451', '\u0435')
                    .replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ")
                    .substringBefore(':').replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
            }
            .take(3)

        // 4) LLM fallback если Wikidata/OpenLibrary дали мусор
        val titles = usable.ifEmpty {
            // The LLM answer bypasses the usability filter and the three-title limit. A null
            // result or a failure yields an empty list.
            listOfNotNull(runSafely { aiMatcher?.resolveEnglishTitle(q, authors)?.englishTitle })
        }

        // Found titles are cached with no expiry. Misses store a timestamp so they expire after
        // MAGIC_MS_MAX.
        if (titles.isEmpty()) missCache[key] = System.currentTimeMillis() else titleCache[key] = titles
        return titles
    }

    /** Выполняет шаг поиска; любая ошибка, кроме отмены, даёт null. */
    private suspend fun <T> runSafely(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of being turned into a null
        // result.
        throw e
    } catch (e: Exception) {
        null
    }

    private companion object {
        /** Сколько помнить неудачный поиск: 6 часов. */
        const val MAGIC_MS_MAX: Long = 6 * 60 * 60 * 1000L
    }
}
