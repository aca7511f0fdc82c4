package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.ops.MatchOutcome
import app.util.safeFetch

/**
 * KinobaseSource — Kinobase player links found through the players client.
 */
class KinobaseSource(
    private val extractor: PlayerJsExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val id = ProviderId("kinobase").value
    override val name = "Kinobase"
    override val supportedTypes = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    /**
     * With no players client the lookup gives NoResult. The Russian title is preferred for the
     * title search.
     */
    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) {
        lookupTitle(request, id, name, "KINOBASE", playersClient) { _, href, referer ->
            extractor.extract(href, referer)
        }
    }
}
