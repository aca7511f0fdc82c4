package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.AppHelpers

/**
 * VibixSource — Vibix player links found through the players client.
 */
class VibixSource(
    private val extractor: PlayerJsExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val sourceId = ProviderId.requireNotBlank("vibix")
    override val displayName = "Vibix"
    override val supportedFeatures = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    /**
     * A null players client yields an empty source list. The Russian title takes priority over the
     * general title.
     */
    override suspend fun search(request: SourceRequest): List<StreamResult> = AppHelpers.safeFetch(displayName) {
        val sources = playersClient?.fetchPlayers(
            kp = request.kp,
            imdb = request.imdb,
            tmdb = request.tmdb,
            title = request.titleRu ?: request.title
        ) ?: emptyList()
        val vibix = sources.firstOrNull { it.isVibix }
        // Always a single result; the link is the empty string when no Vibix player was found.
        listOf(
            StreamResult(
                server = "Vibix",
                link = vibix?.url ?: "",
                watchUrl = null,
                quality = "",
            )
        )
    }
}
