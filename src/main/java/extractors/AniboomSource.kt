package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.AppHelpers

/**
 * AniboomSource — AniBoom player links found through the players client.
 */
class AniboomSource(
    private val extractor: AniboomExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val sourceId = ProviderId.requireNotBlank("aniboom")
    override val displayName = "AniBoom"
    override val supportedFeatures = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    /**
     * safeFetch wraps the lookup under the provider's display name; a missing players client gives
     * an empty source list rather than an error.
     */
    override suspend fun search(request: SourceRequest): List<StreamResult> = AppHelpers.safeFetch(displayName) {
        val sources = playersClient?.fetchPlayers(
            kp = request.kp,
            imdb = request.imdb,
            tmdb = request.tmdb,
            title = request.titleRu ?: request.title
        ) ?: emptyList()
        val aniboom = sources.firstOrNull { it.isAniboom }
        
        // One result is always returned; when no AniBoom player is found its link is the empty
        // string.
        listOf(
            StreamResult(
                server = "Aniboom",
                link = aniboom?.url ?: "",
                watchUrl = null,
                quality = "",
            )
        )
    }
}
