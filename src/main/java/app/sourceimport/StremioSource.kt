/*
 * Maps one search request to a single GET against the addon and its JSON reply to hosters, inside
 * safeFetch under the source's name; the IMDb id, plus season and episode for non-movies, picks
 * the path.
 */
package app.sourceimport

import app.library.model.MediaType2
import app.ops.ContentKind
import app.ops.FoundHosters
import app.ops.MatchOutcome
import app.ops.NoResult
import app.ops.SearchProvider
import app.util.safeFetch
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition
import app.episodes2.SourceRequest
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * An installed Stremio addon as a video source: asks `{base}/stream/{type}/{imdb id}.json` (series as
 * `tt…:season:episode`, as StremioValidator requires) and plays the streams that carry a direct url.
 */
class StremioSource(
    override val id: String,
    override val name: String,
    private val addon: InstalledSourceDefinition.Stremio,
    private val client: HttpClient,
) : SearchProvider {
    /**
     * Movie and series follow the manifest's types; the IMDb-id and direct kinds are added for
     * every addon.
     */
    override val supportedTypes: Set<ContentKind> = buildSet {
        if ("movie" in addon.manifest.types) add(ContentKind.MOVIE)
        if ("series" in addon.manifest.types) add(ContentKind.SERIES)
        add(ContentKind.IMDB_ID)
        add(ContentKind.DIRECT)
    }

    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) {
        // With no IMDb id the search ends as NoResult before any request is made.
        val imdbId = request.anime.imdbId ?: return@safeFetch NoResult
        // Anything not a movie takes the series path: id X, season 2, episode 5 gives
        // series/X:2:5.
        val path = if (request.anime.mediaType == MediaType2.MOVIE) "movie/$imdbId" else "series/$imdbId:${request.season()}:${request.episode}"
        val body = client.get("${addon.baseUrl.trimEnd('/')}/stream/$path.json").bodyAsText()
        // A reply that isn't a JSON object or has no streams field gives an empty list, hence
        // NoResult.
        val streams = (Json.parseToJsonElement(body) as? JsonObject)?.get("streams")?.jsonArray.orEmpty()
        // Torrent-only streams (infoHash, no url) can't be played here.
        val videos = streams.mapNotNull { element ->
            val stream = element.jsonObject
            val url = stream["url"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
            VetroVideo(url = url, quality = stream["name"]?.jsonPrimitive?.contentOrNull.orEmpty())
        }
        // All playable streams go under one hoster named after the source, at the addon's base
        // URL.
        if (videos.isEmpty()) NoResult else FoundHosters(listOf(VetroHoster(name = name, url = addon.baseUrl, videos = videos)))
    }
}
