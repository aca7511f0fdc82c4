/*
 * Ends an episode on the cast TV by starting the title's next one. Only onPlaybackStateChanged is
 * overridden: it reads the current number from the shared episode state, checks the following
 * number against limit through EpisodeLimits, and hands it with the screen's Compose states to
 * StreamPlayerActivity.startNextEpisode.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.cast.RemotePlayer
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import playback.EpisodeLimits

/**
 * The listener of the renderer's player while a cast is on ([isCasting]): the end of the episode on the TV plays
 * the title's next one (up to [limit]), which the cast then hands to the TV. The states are the episode switch's
 * ([StreamPlayerActivity.startNextEpisode]), in its order.
 */
internal class AnimeRepository(
    private val season: Int,
    private val resolver: EpisodeStreamResolver,
    private val player: ExoPlayer,
    private val activity: StreamPlayerActivity,
    private val limit: Int?,
    private val animeId: String,
    private val scope: CoroutineScope,
    private val pendingEpisode: MutableState<*>,
    private val duration: MutableState<*>,
    private val error: MutableState<*>,
    private val errorEpisode: MutableState<*>,
    private val link: MutableState<*>,
    private val loading: MutableState<*>,
    private val videos: MutableState<*>,
    private val knownIds: MutableState<*>,
    private val subtitleIds: MutableState<*>,
    private val message: MutableState<*>,
    private val seeking: MutableState<*>,
    private val currentUrl: MutableState<*>,
    private val position: MutableState<*>,
    private val video: MutableState<*>,
    private val finished: MutableState<*>,
    private val episode: MutableIntState,
    private val sourceIndex: MutableIntState,
    private val token: MutableLongState,
    private val remotePlayer: RemotePlayer,
    private val isCasting: Boolean,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Switching goes on only when casting is on, the player has just reached STATE_ENDED and
        // the remote player reports a positive duration; a duration of 0 or below returns without
        // switching.
        if (!isCasting || playbackState != Player.STATE_ENDED || remotePlayer.duration <= 0L) return
        val current = episode.intValue
        // Example: episode 3 gives 4 when hasNextEpisode(3, limit) is true, otherwise null, and
        // that null is passed on as next.
        val next = (current + 1).takeIf { EpisodeLimits.hasNextEpisode(current, limit) }
        // Most state arguments are MutableState<*>, so two swapped in this list still compile; the
        // order must match startNextEpisode's parameters one by one.
        StreamPlayerActivity.startNextEpisode(
            player, scope, episode, pendingEpisode, duration, error, errorEpisode, link, activity, animeId, season, resolver,
            loading, videos, sourceIndex, knownIds, subtitleIds, message, seeking, currentUrl, position, token, video, finished, next,
        )
    }
}
