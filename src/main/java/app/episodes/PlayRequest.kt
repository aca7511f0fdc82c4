package app.episodes

import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo

/** What the episode menu asks its screen to do: play a stream, play downloaded files, or show a [MessageState]. */
sealed interface EpisodeAction {

    /**
     * Request to stream a remote video; candidates hold alternatives alongside the chosen one.
     */
    data class Play(
        val video: VetroVideo,
        val candidates: List<VetroVideo>,
        val seasonNumber: Int,
        val episodeNumber: Int,
        val animeTitle: String,
        val seasonInfo: SeasonInfo,
        val animeTitleEn: String?,
        val animeTitleRu: String?,
        val malId: Int?,
        val anilistId: Int?,
        val playbackIdentity: PlaybackIdentity,
    ) : EpisodeAction

    /**
     * Request to play downloaded episodes; startIndex is the position in episodes where playback
     * begins.
     */
    data class PlayLocal(
        val episodes: List<LocalEpisode>,
        val startIndex: Int,
        val animeTitle: String,
        val malId: Int?,
        val anilistId: Int?,
    ) : EpisodeAction
}
