package app.di.modules

import app.episodes2.SourceRequest
import app.jallero.JalleroSource
import app.ops.ContentKind
import app.ops.MatchOutcome
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.safeFetch

/**
 * Search provider of the torrent module: the searcher asks the trackers and Jallero by title, and each release
 * streams through TorrServer (the JalleroSource client) when it answers, else through the local stream server.
 */
class VftTorrentSource(
    val prefs: VftPrefs,
    val searcher: TorrentSearcher,
    val localStreamServer: TorrentStreamServer,
    val torrServerClient: JalleroSource
) : SearchProvider {

    override val id = ProviderId("vft_torrents").value
    override val name = "VFT Торренты"

    override val supportedTypes = setOf(
        ContentKind.MOVIE,
        ContentKind.SERIES,
        ContentKind.RU,
        ContentKind.EN,
        ContentKind.DIRECT,
        ContentKind.MULTI_AUDIO,
        ContentKind.DOWNLOAD,
        ContentKind.KINOPOISK_ID,
        ContentKind.IMDB_ID,
        ContentKind.TMDB_ID
    )

    /**
     * Failures inside the lookup are handled by safeFetch under this provider's title.
     */
    override suspend fun search(request: SourceRequest) = safeFetch(name) {
        TorrentSearchLambda(this, request).invoke() as MatchOutcome
    }
}
