package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.ops.MatchOutcome
import app.util.safeFetch

/**
 * AniboomSource — AniBoom player links found through the players client.
 */
class AniboomSource(
    private val extractor: AniboomExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val id = ProviderId("aniboom").value
    override val name = "AniBoom"
    override val supportedTypes = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    /**
     * safeFetch wraps the lookup under the provider's display name; a missing players client gives
     * NoResult rather than an error.
     */
    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) {
        lookupTitle(request, id, name, "ANIBOOM", playersClient) { _, href, referer ->
            extractor.extractStreams(href)
        }
    }
}
