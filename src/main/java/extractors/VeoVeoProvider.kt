/*
 * Registers the VeoVeo search source. search passes the request and the shared players client to
 * lookupTitle inside safeFetch, and the extractor turns each player link into streams. The
 * extractor gets only the link and builds its Referer and Origin headers from it. A failed or
 * empty extraction gives null.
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

class VeoVeoProvider(
    private val extractor: VeoVeoExtractor,
    private val config: KinoboxPlayersClient
) : SearchProvider {
    /**
     * ProviderId checks the id at construction, so a blank literal fails when the provider is
     * created.
     */
    override val id = ProviderId("veoveo").value
    override val name = "VeoVeo"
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
        return safeFetch("VeoVeo") {
            lookupTitle(
                request = request,
                sourceId = id,
                sourceName = name,
                logPrefix = "VEOVEO",
                client = config,
                downloadMapFactory = { downloads, href, referer ->
                    try {
                        // ifEmpty turns a link with no streams into the same null that a failure
                        // produces.
                        extractor.extractStreams(href).ifEmpty { null }
                    } catch (e: Throwable) {
                        // Cancellation is rethrown so the search coroutine still stops, instead of
                        // being logged as a failed extraction.
                        if (e is CancellationException) throw e
                        Log.w("VeoVeoProvider", "extractStreams failed", e)
                        null
                    }
                }
            )
        }
    }
}
