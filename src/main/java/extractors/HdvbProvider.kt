/*
 * Registers the HDVB search source. search passes the request and the shared players client to
 * lookupTitle, and the extractor gets each player link together with its referer. If an extraction
 * fails, the error is logged and the result is null. Unlike the Alloha and VeoVeo factories, an
 * empty stream list is returned as it is and is not turned into null.
 */
package extractors

import android.util.Log
import app.episodes2.SourceRequest
import app.ops.ContentKind
import app.ops.MatchOutcome
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.safeFetch
import kotlin.coroutines.cancellation.CancellationException

class HdvbProvider(
    private val extractor: HdvbExtractor,
    private val config: KinoboxPlayersClient
) : SearchProvider {
    override val id = ProviderId("hdvb").value
    override val name = "HDVB"
    override val supportedTypes = setOf(
        ContentKind.MOVIE,
        ContentKind.SERIES,
        ContentKind.RU,
        ContentKind.HLS,
        ContentKind.KINOPOISK_ID,
        ContentKind.IMDB_ID,
        ContentKind.TMDB_ID
    )

    override suspend fun search(request: SourceRequest): MatchOutcome {
        return safeFetch("HDVB") {
            lookupTitle(
                request = request,
                sourceId = id,
                sourceName = name,
                logPrefix = "HDVB",
                client = config,
                downloadMapFactory = { downloads, href, referer ->
                    try {
                        extractor.extractStreams(href, referer)
                    } catch (e: Throwable) {
                        // Cancellation is rethrown so the coroutine still stops, instead of being
                        // logged and swallowed as a failed extraction.
                        if (e is CancellationException) throw e
                        Log.w("HdvbProvider", "extractStreams $href failed", e)
                        null
                    }
                }
            )
        }
    }
}
