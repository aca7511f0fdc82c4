/*
 * Post-processes search results and hands them to callback, choosing the path by mode. Mode 0
 * merges grouped result lists, keeping the first result for each non-empty normalized title. It
 * then filters that pool by the query through the repository. Any other mode passes a flat list to
 * matchByTitle. The callback runs at most once per call and never receives an empty list.
 */
package app.anilist

class EpisodeSearchLambda(
    private val mode: Int,
    private val repository: AniListApi,
    private val query: String,
    private val callback: suspend (List<ApiSearchResult>) -> Unit,
) {
    suspend operator fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                val groupedResults = input as List<List<ApiSearchResult>?>
                val pool = mutableListOf<ApiSearchResult>()
                val seen = mutableSetOf<String>()
                // Keep one result per normalized title, skipping blank titles.
                for (results in groupedResults) {
                    // A null group counts as empty.
                    for (result in results.orEmpty()) {
                        val normalizedTitle = TitleNormalizer.normalize(result.title)
                        // seen.add returns false for a title already kept, so a title found in two
                        // groups is pooled once, from the earlier group.
                        if (normalizedTitle.isNotEmpty() && seen.add(normalizedTitle)) {
                            pool.add(result)
                        }
                    }
                }
                val path = query
                val magnets = repository.filterByQuery(path, pool)
                // When the query filter keeps nothing, fall back to the first 20 sorted results.
                if (magnets.isEmpty() && pool.isNotEmpty()) {
                    // Shortest magnetUri first, so a pool of 30 hands over its 20 shortest.
                    callback(pool.sortedBy { it.magnetUri.length }.take(20))
                } else if (magnets.isNotEmpty()) {
                    callback(magnets)
                }
            }

            else -> {
                val searchResults = input as List<ApiSearchResult>
                val fetchedEpisodes = repository.matchByTitle(
                    query = query,
                    searchResults = searchResults,
                )
                // No matches means the callback is not called.
                if (fetchedEpisodes.isNotEmpty()) callback(fetchedEpisodes)
            }
        }
    }
}
