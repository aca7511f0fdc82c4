package app.di.modules

import app.episodes2.SourceRequest
import app.jallero.JalleroSource
import app.ops.ContentKind
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.safeFetch

/**
 * Search provider that asks a JalleroSource client for torrents by title and by Kinopoisk, IMDb
 * and TMDB ids; prefs, searcher and localStreamServer are held but not used by search.
 */
class VftTorrentSource(
    private val prefs: VftPrefs,
    private val searcher: TorrentSearcher,
    private val localStreamServer: TorrentStreamServer,
    private val torrServerClient: JalleroSource
) : SearchProvider {

    override val providerId = ProviderId.requireNotBlank("vft_torrents")
    override val title = "VFT Торренты"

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
    override suspend fun search(request: SourceRequest) = safeFetch(title) {
        torrServerClient.searchTorrentsByIds(
            providerId = providerId,
            providerName = title,
            kind = request.kind.name.lowercase(),
            query = request.query,
            kpId = request.ids.kpId,
            imdbId = request.ids.imdbId,
            tmdbId = request.ids.tmdbId
        )
    }
}
