/*
 * Registers the Alloha search source. search hands the request to lookupTitle together with the
 * shared players client, inside a safeFetch wrapper that is keyed by the display name. Each player
 * link that lookupTitle finds is passed to the extractor. The factory ignores its first and third
 * arguments.
 */
package extractors

import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.MatchOutcome
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.safeFetch

class AllohaProvider(
    private val extractor: AllohaExtractor,
    private val config: KinoboxPlayersClient
) : SearchProvider {
    override val id = ProviderId("alloha").value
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

    override suspend fun search(request: SourceRequest): MatchOutcome {
        return safeFetch(name) {
            // Any exception or an empty stream list from the extractor becomes null.
            lookupTitle(
                request = request,
                sourceId = id,
                sourceName = name,
                logPrefix = "ALLOHA",
                client = config,
                downloadMapFactory = { _, href, _ ->
                    runCatching { extractor.extractStreams(href).ifEmpty { null } }
                        .getOrNull()
                }
            )
        }
    }
}
