package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.ops.MatchOutcome
import app.util.safeFetch

/**
 * VibixSource — Vibix player links found through the players client.
 */
class VibixSource(
    private val extractor: PlayerJsExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val id = ProviderId("vibix").value
    override val name = "Vibix"
    override val supportedTypes = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    /**
     * A null players client yields NoResult. The Russian title takes priority over the general
     * title.
     */
    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) {
        lookupTitle(request, id, name, "VIBIX", playersClient) { _, href, referer ->
            extractor.extract(href, referer)
        }
    }
}
