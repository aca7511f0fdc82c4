/*
 * Runs one of five book-query lookups picked by the constructor's variant: variant 0 keeps
 * alternative titles that have a description, 3 collects search tokens, and the rest run under the
 * repository timeout, two of them via IsbnLookupLambda variants 0 and 1.
 */
package app.audiobook

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.Locale

class EditionSearchLambda(
    private val variant: Int,
    private val repository: BookSearchRepository,
    private final val query: String,
    private final val filters: List<String>,
) {
    suspend operator fun invoke()
        = when (variant) {
            0-> {
                // Альтернативные названия: нормализуем их вместе с запросом в набор токенов
                // и оставляем кандидатов, для которых нашлось описание.
                val candidates = repository.alternatives.search(query, filters)
                if (candidates.isEmpty()) {
                    emptyList<String>()
                } else {
                    // Example: "Ёлка (1998): роман" becomes "елка": it is lowercased, ё becomes е,
                    // bracketed parts are removed, the text is cut at the colon, and non-letter,
                    // non-digit runs are collapsed and trimmed.
                    val queryTokens = (candidates + listOf(query)).map { title ->
                        title.lowercase(Locale.ROOT)
                            .replace('ё', 'е')
                            .replace(Regex("""\([^)]*\)|\[[^\]]*\]"""), " ")
                            .substringBefore(':')
                            .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
                            .trim()
                    }.filter { it.isNotBlank() }.toSet()
                    // The slug lookups run concurrently, and awaitAll keeps candidate order. A
                    // failure in one lookup cancels the others and is rethrown.
                    coroutineScope {
                        candidates.map { title ->
                            async {
                                // A null lookup result becomes the title with no description, so
                                // that candidate is filtered out below.
                                repository.alternatives.fetchDetailedBySlug(slugify(title), queryTokens) ?: (title to null)
                            }
                        }.awaitAll()
                            .filter { (_, description) -> !description.isNullOrBlank() }
                            .map { (title, _) -> title }
                    }
                }
            }

            1-> repository.runWithTimeout { repository.openLibrary.fetchDescription(query, filters) }
            2-> repository.runWithTimeout { IsbnLookupLambda(0, repository, query, filters)() }
            3-> repository.collectSearchTokens(query, filters)
            else-> repository.runWithTimeout { IsbnLookupLambda(1, repository, query, filters)() }
        }
}
