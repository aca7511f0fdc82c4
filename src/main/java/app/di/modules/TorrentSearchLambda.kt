/*
 * Searches torrents for the requested title and turns up to eight results into playable hosters.
 * It returns Disabled when the module is off and NoResult when the search finds nothing. Otherwise
 * each torrent gets a label built from quality, tracker, studios, an original-audio tag and
 * seeders. It also gets a stream URL that points at TorrServer, when that is enabled and its check
 * passes, or else at the built-in local stream server, which is started if needed. The reported
 * accuracy reflects the strongest id the title carries.
 */
package app.di.modules

import app.library.model.MediaType2
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import java.net.URLEncoder
import app.anilist.Language
import app.episodes2.SourceRequest
import app.ops.Disabled
import app.ops.FoundHosters
import app.ops.Accuracy
import app.ops.NoResult
import app.jallero.check

class TorrentSearchLambda(
    private val source: VftTorrentSource,
    private val request: SourceRequest
) {
    suspend fun invoke(): Any {
        if (!source.prefs.isModuleEnabled()) return Disabled

        val info = request.anime
        val title = info.titleRu ?: info.title
        val type = info.mediaType
        // Only series and anime pass season and episode on; every other media type searches by
        // title alone.
        val isSeries = type == MediaType2.SERIES || type == MediaType2.ANIME
        val season = if (isSeries) request.season() else null
        val episode = if (isSeries) request.episode else null
        val preferOriginal = source.prefs.isPreferOriginalAudio() || request.language == Language.EN

        val query = VftSearchQuery(
            query = title,
            titleRu = info.titleRu,
            titleEn = info.titleEn,
            season = season,
            episode = episode,
            mediaType = type,
            imdbId = info.imdbId,
            kinopoiskId = info.kinopoiskId,
            preferOriginalAudio = preferOriginal
        )

        val torrents = source.searcher.search(query)
        if (torrents.isEmpty()) return NoResult

        // TorrServer is checked once, before the loop, so all hosters in one result use the same
        // streaming backend.
        val torrServerAlive = if (source.prefs.isTorrServerEnabled()) {
            source.torrServerClient.check()
        } else false

        val hosters = mutableListOf<VetroHoster>()

        // Only the first eight results, in the searcher's order, become hosters.
        for (t in torrents.take(8)) {
            val parsed = t.parsedInfo
            val displayTitle = t.title
            val magnet = t.infoHash
            val trackerName = t.tracker
            val quality = parsed.quality ?: "Auto"
            // Quality is matched case-insensitively: "4K" maps to 2160, while "Auto" or any
            // unknown label gives a null height.
            val q = when (quality.lowercase()) {
                "4k", "2160p", "uhd" -> 2160
                "1080p", "1080i" -> 1080
                "720p" -> 720
                "480p" -> 480
                "360p" -> 360
                else -> null
            }

            val audioTags = mutableListOf<String>()
            if (parsed.studios.isNotEmpty()) audioTags += parsed.studios
            // A release without a Russian track carries the original audio only.
            val hasOriginalAudio = !parsed.hasRussianAudio
            if (hasOriginalAudio) audioTags += "Original"
            // With studios ["X"] and no Russian track, this gives " • X, Original". With no tags
            // at all it gives an empty string.
            val audioLabel = audioTags.distinct().takeIf { it.isNotEmpty() }?.joinToString(", ")?.let { " • $it" } ?: ""
            val sLabel = if (t.seeders > 0) " [S: ${t.seeders}]" else ""
            // For example "[1080p] Tracker • Original [S: 12]". The seeder part is dropped when
            // seeders is zero or less.
            val label = "[$quality] $trackerName$audioLabel$sLabel"

            // Streams through TorrServer when it responds, otherwise through the built-in server
            val streamUrl: String
            if (torrServerAlive) {
                val torrServerUrl = source.torrServerClient.prefs.getTorrServerUrl().trimEnd('/')
                // The title is URL-encoded as a path segment, while the info hash goes into link
                // unencoded and the file index is fixed at 0.
                streamUrl = if (displayTitle != null && displayTitle.isNotBlank()) {
                    "$torrServerUrl/stream/${URLEncoder.encode(displayTitle, "UTF-8")}?link=$magnet&index=0&play"
                } else "$torrServerUrl/stream?link=$magnet&index=0&play"
            } else {
                // The running server's port is reused; otherwise start() supplies the port.
                val port = if (source.localStreamServer.isRunning.get()) source.localStreamServer.port else source.localStreamServer.start()
                // Every character other than ASCII letters, digits, dot, underscore and dash
                // becomes "_", so a Cyrillic title turns into underscores.
                val safeName = if (displayTitle != null) "/${displayTitle.replace(Regex("[^a-zA-Z0-9._-]"), "_")}" else ""
                // Season 1 and episode 3 give "?season=1&episode=3". With neither present, no
                // query string is added.
                val queryParams = buildList {
                    if (season != null) add("season=$season")
                    if (episode != null) add("episode=$episode")
                }.takeIf { it.isNotEmpty() }?.joinToString("&")?.let { "?$it" } ?: ""
                val hashLower = magnet.lowercase()
                streamUrl = "http://127.0.0.1:$port/stream/$hashLower/auto$safeName$queryParams"
            }

            val video = VetroVideo(
                url = streamUrl,
                quality = quality,
                height = q,
                label = label,
                tag = "vft_torrents"
            )

            hosters.add(VetroHoster(
                name = "$trackerName$audioLabel$sLabel",
                url = "vft://torrents/${info.id}/$magnet",
                videos = listOf(video)
            ))
        }

        if (hosters.isEmpty()) return NoResult

        // Accuracy is ranked IMDb id, then Kinopoisk id, then TMDB id, then title only.
        return FoundHosters(
            hosters = hosters,
            accuracy = if (info.imdbId != null) Accuracy.IMDB_ID else if (info.kinopoiskId != null) Accuracy.KINOPOISK_ID else if (info.tmdbId != null) Accuracy.TMDB_ID else Accuracy.TITLE_ONLY,
            language = request.language
        )
    }
}
