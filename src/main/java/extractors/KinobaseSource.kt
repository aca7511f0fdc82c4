package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.AppHelpers

/**
 * KinobaseSource — Kinobase player links found through the players client.
 */
class KinobaseSource(
    private val extractor: PlayerJsExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val sourceId = ProviderId.requireNotBlank("kinobase")
    override val displayName = "Kinobase"
    override val supportedFeatures = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    /**
     * With no players client the lookup falls back to an empty list. The Russian title is
     * preferred for the title search.
     */
    override suspend fun search(request: SourceRequest): List<StreamResult> = AppHelpers.safeFetch(displayName) {
        val sources = playersClient?.fetchPlayers(
            kp = request.kp,
            imdb = request.imdb,
            tmdb = request.tmdb,
            title = request.titleRu ?: request.title
        ) ?: emptyList()
        val kinobase = sources.firstOrNull { it.isKinobase }
        
        // Exactly one result is always returned, and its link stays empty when no Kinobase player
        // matched, so callers must check the link.
        listOf(
            StreamResult(
                server = "Kinobase",
                link = kinobase?.url ?: "",
                watchUrl = null,
                quality = "",
            )
        )
    }
}
