/*
 * Fetches links for a query through the repository timeout, picking the source by variant: 0 to 3
 * go to DocSources with that variant, and anything else goes to MusicSources.
 */
package app.audiobook

class TitleSearchLambda(
    private val variant: Int,
    private val repository: BookSearchRepository,
    private final val query: String,
) {
    // Поиск ссылок по запросу; для пустого запроса последний вариант сразу отдаёт пустой список.
    suspend operator fun invoke()
        = when (variant) {
            0, 1, 2, 3-> repository.runWithTimeout {
                // A null from asQueryTexts makes the timed block yield null, not a list.
                query.asQueryTexts()?.let {
                    sources.DocSources.fetchLinks(it, limit = 2, variant = variant)
                }
            }

            else-> when (query.length) {
                0-> emptyList()
                else-> repository.runWithTimeout {
                    query.asQueryTexts()?.let {
                        sources.MusicSources.fetchLink(it)
                    }
                }
            }
        }
}
