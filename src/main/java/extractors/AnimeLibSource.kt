/*
 * Exposes AnimeLib as a search provider. search hands the request to lookupTitle with the provider
 * id, display name and the "ANIMELIB" tag, and each player href found is passed with its referer
 * to the PlayerJs extractor. safeFetch wraps the whole lookup under the display name.
 */
package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.ops.MatchOutcome
import app.util.safeFetch

/**
 * AnimeLibSource — AnimeLib player links found through the players client.
 */
class AnimeLibSource(
    private val extractor: PlayerJsExtractor,
    private val playersClient: KinoboxPlayersClient?,
) : SearchProvider {
    override val id = ProviderId("animelib").value
    override val name = "AnimeLib"
    override val supportedTypes = setOf(
        ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU,
        ContentKind.HLS, ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID, ContentKind.IMDB_ID, ContentKind.TMDB_ID,
    )

    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) {
        lookupTitle(request, id, name, "ANIMELIB", playersClient) { _, href, referer ->
            extractor.extract(href, referer)
        }
    }
}
