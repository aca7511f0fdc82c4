package extractors

import android.util.Log
import app.anilist.Language
import app.episodes2.SourceRequest
import app.library.model.MediaType2
import app.ops.Accuracy
import app.ops.FoundHosters
import app.ops.MatchOutcome
import app.ops.NoHosters
import app.ops.NoResult
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo

/**
 * The search of a source whose players the players index lists: finds the title's players of
 * this source ([sourceId] is the provider code), reads each player's streams with
 * [downloadMapFactory] (player, iframe url, referer) and gives one hoster per player that has any.
 * Titles that are neither movies nor series are not served.
 */
suspend fun lookupTitle(
    request: SourceRequest,
    sourceId: String,
    sourceName: String,
    logPrefix: String,
    client: KinoboxPlayersClient?,
    downloadMapFactory: suspend (KinoboxPlayer, String, String?) -> List<VetroVideo>?,
): MatchOutcome {
    val anime = request.anime
    if (anime.mediaType == MediaType2.MANGA) return NoHosters
    val players = client?.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.titleRu ?: anime.title)
        ?: return NoResult
    val hosters = players.filter { it.provider == sourceId }.mapNotNull { player ->
        val url = player.url?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        val videos = downloadMapFactory(player, url, KinoboxPlayersClient.REFERER)
        if (videos.isNullOrEmpty()) return@mapNotNull null
        // With a dub label the name reads "source · label".
        val name = if (!player.label.isNullOrBlank()) "$sourceName · ${player.label}" else sourceName
        VetroHoster(name = name, url = url, videos = videos)
    }
    Log.d(logPrefix, "${hosters.size} hosters of ${players.size} players")
    if (hosters.isEmpty()) return NoResult
    return FoundHosters(
        hosters = hosters,
        accuracy = when {
            anime.kinopoiskId != null -> Accuracy.KINOPOISK_ID
            anime.imdbId != null -> Accuracy.IMDB_ID
            anime.tmdbId != null -> Accuracy.TMDB_ID
            else -> Accuracy.TITLE_ONLY
        },
        language = Language.RU,
    )
}
