package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.AppHelpers

/**
 * AnimeLibSource — AnimeLib player links found through the players client.
 */
class AnimeLibSource(
    private val extractor: PlayerJsExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val sourceId = ProviderId.requireNotBlank("animelib")
    override val displayName = "AnimeLib"
    override val supportedFeatures = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    override suspend fun search(request: SourceRequest): List<StreamResult> = AppHelpers.safeFetch(displayName) {
        val sources = playersClient?.fetchPlayers(
            kp = request.kp,
            imdb = request.imdb,
            tmdb = request.tmdb,
            title = request.titleRu ?: request.title
        ) ?: emptyList()
        // The URL check is case-sensitive but the provider-name check ignores case, so "animelib"
        // must appear in lowercase in the URL.
        val animelib = sources.firstOrNull { 
            it.url.contains("animelib") || it.provider.contains("AnimeLib", ignoreCase = true) 
        }
        
        // A single result comes back even with no match, carrying an empty link.
        listOf(
            StreamResult(
                server = "AnimeLib",
                link = animelib?.url ?: "",
                watchUrl = null,
                quality = "",
            )
        )
    }
}
