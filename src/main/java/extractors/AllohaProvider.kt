package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.safeFetch

class AllohaProvider(
    private val extractor: AllohaExtractor,
    private val config: KinoboxPlayersClient
) : SearchProvider {
    override val sourceId = ProviderId.requireNotBlank("alloha")
    override val name = "Alloha"
    override val supportedTypes = setOf(
        ContentKind.MOVIE,
        ContentKind.SERIES,
        ContentKind.RU,
        ContentKind.HLS,
        ContentKind.DIRECT,
        ContentKind.KINOPOISK_ID,
        ContentKind.IMDB_ID,
        ContentKind.TMDB_ID
    )

    override suspend fun search(request: SourceRequest): List<SearchResult> {
        return safeFetch(name) {
            lookupTitle(
                request = request,
                sourceId = sourceId,
                sourceName = name,
                logPrefix = "ALLOHA",
                client = config,
                downloadMapFactory = { _, href, _ ->
                    runCatching { extractor.extractStreams(href).map { it.url to it.headers }.ifEmpty { null } }
                        .getOrNull()
                }
            )
        }
    }
}
