/*
 * Runs a new AudiobookFilterLambda with the same arguments inside source.runWithTimeout and
 * returns its list of cover URLs.
 */
package app.audiobook

class SearchLauncher(
    private val mode: Int,
    private val source: BookSearchRepository,
    private val query: String,
    private val isRussian: Boolean,
    private val ids: Set<String>,
    private val tags: List<String>,
) {
    suspend operator fun invoke(): List<String> {
        return source.runWithTimeout { AudiobookFilterLambda(mode, source, query, isRussian, ids, tags).invoke() }
    }
}
