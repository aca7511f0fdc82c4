/*
 * Resolves a SourceRequest against the configured server in up to three requests: an item search
 * per title until pick finds a match, an episode list for series, then PlaybackInfo, whose media
 * sources become VetroVideos. Every failure becomes a MatchOutcome. A missing or invalid config or
 * URL gives NoConfig, a non-success HTTP status gives ProviderError, no matching item or episode
 * gives NoResult, and no playable stream gives NoHosters. The config is read from sessionProvider
 * on each search, not cached here.
 */
package app.episodes2

import app.library.model.MediaType2
import app.ops.ContentKind
import app.ops.FoundHosters
import app.ops.MatchOutcome
import app.ops.NoConfig
import app.ops.NoHosters
import app.ops.NoResult
import app.ops.ProviderError
import app.ops.ProviderId
import app.ops.SearchProvider
import app.util.safeFetch
import com.example.myapplication.media.source.PersonalMediaSourceDto
import com.example.myapplication.media.source.PersonalPlaybackInfoDto
import com.example.myapplication.media.source.ServerItem
import com.example.myapplication.media.source.ServerItemsResponse
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * A Jellyfin or Emby server ([serverType]) as a video source: finds the title in the user's
 * library (by its TMDB/IMDb id, else by name), the asked episode of a series, and plays the item's
 * media sources with the account's access token. Both servers share this class and are told apart
 * by their Koin qualifiers ("jellyfin-source", "emby-source").
 */
class RemoteSource(
    private val httpClient: HttpClient,
    private val serverType: ServerType,
    private val sessionProvider: () -> PersonalMediaServerConfig?,
) : SearchProvider {

    /**
     * The id is the lowercased server type name, e.g. "jellyfin".
     */
    override val id = ProviderId(serverType.name.lowercase()).value
    override val name = if (serverType == ServerType.JELLYFIN) "Jellyfin" else "Emby"
    override val supportedTypes: Set<ContentKind> = setOf(ContentKind.MOVIE, ContentKind.SERIES, ContentKind.DIRECT, ContentKind.HLS, ContentKind.DOWNLOAD)

    /**
     * ignoreUnknownKeys lets server responses carry fields the DTOs do not declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) { resolve(request) }

    private suspend fun resolve(request: SourceRequest): MatchOutcome {
        val config = sessionProvider() ?: return NoConfig
        if (!config.isValid()) return NoConfig
        val anime = request.anime
        // Media types other than movie and series give NoHosters rather than NoResult.
        if (anime.mediaType != MediaType2.MOVIE && anime.mediaType != MediaType2.SERIES) return NoHosters
        // This is null when the URL does not parse or is plain http without allowInsecureHttp,
        // which maps to NoConfig.
        val root = ApiService.create(config.baseUrl, serverType.path, config.allowInsecureHttp)?.root ?: return NoConfig
        val isMovie = anime.mediaType == MediaType2.MOVIE

        // Titles are tried in the order title, titleEn, titleRu, with blanks dropped; when title
        // and titleEn are equal, that text is searched only once.
        val titles = listOfNotNull(anime.title, anime.titleEn, anime.titleRu).filter { it.isNotBlank() }.distinct()
        var item: ServerItem? = null
        for (title in titles) {
            // A failed request for any title aborts the whole search with ProviderError, whereas a
            // successful response with no match moves on to the next title.
            val found = get<ServerItemsResponse>(config, root.url("Users", config.userId, "Items") {
                addQueryParameter("searchTerm", title)
                addQueryParameter("IncludeItemTypes", if (isMovie) "Movie" else "Series")
                addQueryParameter("Recursive", "true")
                addQueryParameter("Fields", "ProviderIds,ProductionYear")
            }) ?: return ProviderError("$name search failed")
            item = pick(found.items, request)
            if (item != null) break
        }
        val title = item ?: return NoResult

        // A movie plays the found item itself, while a series needs the episode item below it.
        val playable = if (isMovie) title else {
            val episodes = get<ServerItemsResponse>(config, root.url("Shows", title.id, "Episodes") {
                addQueryParameter("UserId", config.userId)
                addQueryParameter("Season", request.season().toString())
            }) ?: return ProviderError("$name episodes failed")
            // An episode must have the asked number; one without a season number is accepted, and
            // otherwise the season must match too.
            episodes.items.firstOrNull {
                it.indexNumber == request.episode && (it.parentIndexNumber == null || it.parentIndexNumber == request.season())
            } ?: return NoResult
        }

        val info = get<PersonalPlaybackInfoDto>(config, root.url("Items", playable.id, "PlaybackInfo") {
            addQueryParameter("UserId", config.userId)
        }) ?: return ProviderError("$name playback info failed")
        val playback = ServerPlaybackInfo(ArrayList(info.mediaSources.map { it.toServerMediaSource() }), info.playSessionId)

        val scope = WebCredentialScope.of(config.baseUrl, serverType.path, true) ?: return NoConfig
        // Sources without a usable stream URL are dropped here.
        val videos = playback.mediaSources.map { it as ServerMediaSource }.mapNotNull { source ->
            val url = streamUrl(root, playable.id, source, playback.playSessionId) ?: return@mapNotNull null
            // The access token is added after the source's required headers, so it overrides a
            // same-named entry from the server.
            VetroVideo(
                url = url,
                quality = source.container?.uppercase() ?: "Auto",
                tag = name,
                headers = source.requiredHttpHeaders + ("X-Emby-Token" to config.accessToken),
                downloadAllowed = config.downloadAllowed,
                auth = scope.credentialReference(id, config.userId),
                credentialScope = scope.toPlaybackScope(),
            )
        }
        // Gives NoHosters when the server listed no media sources or every one was dropped.
        if (videos.isEmpty()) return NoHosters
        // Returns a single hoster, whose URL is the first video's URL, with all the videos listed
        // under it.
        return FoundHosters(listOf(VetroHoster(name = "$name: ${playable.name}", url = videos.first().url, videos = videos)))
    }

    /** The library item with the title's TMDB or IMDb id, else the first whose name is one of the titles. */
    private fun pick(items: List<ServerItem>, request: SourceRequest): ServerItem? {
        val anime = request.anime
        // An id match anywhere in the list wins over any name match. Provider keys are compared
        // case-insensitively, the TMDB value as the id's string, and the IMDb value
        // case-insensitively.
        items.firstOrNull { item ->
            (anime.tmdbId != null && item.providerIds.entries.any { it.key.equals("Tmdb", true) && it.value == anime.tmdbId.toString() }) ||
                (anime.imdbId != null && item.providerIds.entries.any { it.key.equals("Imdb", true) && it.value.equals(anime.imdbId, true) })
        }?.let { return it }
        // The name fallback needs exact equality after trimming and lowercasing, e.g. "Dune "
        // matches the title "dune", but a partial name does not.
        val names = listOfNotNull(anime.title, anime.titleEn, anime.titleRu).map { it.trim().lowercase() }.toSet()
        return items.firstOrNull { it.name.trim().lowercase() in names }
    }

    /**
     * The server's own stream URL when it gives one (direct stream, else transcoding), resolved
     * against the API root; a direct-playable file without one streams statically.
     */
    private fun streamUrl(root: HttpUrl, itemId: String, source: ServerMediaSource, playSessionId: String?): String? {
        // A direct stream URL is preferred over a transcoding URL when both are offered.
        val given = when {
            source.supportsDirectStream && source.directStreamUrl != null -> source.directStreamUrl
            source.supportsTranscoding && source.transcodingUrl != null -> source.transcodingUrl
            else -> null
        }
        // If the given URL cannot be resolved, the result is null and the source is dropped.
        if (given != null) return root.resolveRelative(given)
        // A transcode-only source that gives no URL yields null, because the static stream needs
        // direct play or direct stream.
        if (!source.supportsDirectPlay && !source.supportsDirectStream) return null
        return root.url("Videos", itemId, "stream") {
            addQueryParameter("static", "true")
            source.id?.let { addQueryParameter("MediaSourceId", it) }
            playSessionId?.let { addQueryParameter("PlaySessionId", it) }
        }.toString()
    }

    /**
     * A non-success status gives null, which callers turn into ProviderError. Decode errors are
     * thrown out of resolve to the safeFetch wrapper in search.
     */
    private suspend inline fun <reified T> get(config: PersonalMediaServerConfig, url: HttpUrl): T? {
        val response = httpClient.get(url.toString()) { header("X-Emby-Token", config.accessToken) }
        if (!response.status.isSuccess()) return null
        return json.decodeFromString<T>(response.bodyAsText(Charsets.UTF_8))
    }

    /**
     * addPathSegment encodes each segment, so an id containing "/" stays one segment.
     */
    private fun HttpUrl.url(vararg segments: String, query: HttpUrl.Builder.() -> Unit = {}): HttpUrl =
        newBuilder().apply { segments.forEach { addPathSegment(it) } }.apply(query).build()

    /** A server path ("/videos/...") below the API root, or an absolute URL as given. */
    private fun HttpUrl.resolveRelative(path: String): String? {
        // An absolute URL is returned as OkHttp normalizes it.
        path.toHttpUrlOrNull()?.let { return it.toString() }
        val base = toString().trimEnd('/')
        return (base + "/" + path.trimStart('/')).toHttpUrlOrNull()?.toString()
    }

    private fun PersonalMediaSourceDto.toServerMediaSource() = ServerMediaSource(
        id = id,
        container = container,
        supportsDirectPlay = supportsDirectPlay,
        supportsDirectStream = supportsDirectStream,
        directStreamUrl = directStreamUrl,
        supportsTranscoding = supportsTranscoding,
        transcodingUrl = transcodingUrl,
        requiredHttpHeaders = requiredHttpHeaders,
    )
}
