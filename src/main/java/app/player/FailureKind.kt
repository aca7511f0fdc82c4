/*
 * Ties a remote-playback listener to a Compose DisposableEffect. On entering the effect it builds
 * one AnimeRepository session from all its captured player objects and states, then registers that
 * session with the remote player. Disposing the effect unregisters the same instance, so each
 * effect run has exactly one listener attached.
 */
package app.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.cast.RemotePlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything the session needs: the player, the activity, the episode resolver, a coroutine
 * scope and many Compose states. It passes them unchanged into each new session.
 */
class FailureKind(
    val index: Int,
    val episodeRepository: EpisodeStreamResolver,
    val player: ExoPlayer,
    val activity: StreamPlayerActivity,
    val startIndex: Int?,
    val sourceId: String,
    val coroutineScope: CoroutineScope,
    val stateF: MutableState<*>,
    val stateG: MutableState<*>,
    val stateB: MutableState<*>,
    val stateH: MutableState<*>,
    val stateI: MutableState<*>,
    val stateJ: MutableState<*>,
    val stateK: MutableState<*>,
    val stateL: MutableState<*>,
    val stateM: MutableState<*>,
    val stateC: MutableState<*>,
    val stateD: MutableState<*>,
    val stateN: MutableState<*>,
    val stateO: MutableState<*>,
    val stateP: MutableState<*>,
    val stateQ: MutableState<*>,
    val stateA: MutableIntState,
    val pendingState: MutableIntState,
    val playbackState: MutableLongState,
    val remotePlayer: RemotePlayer,
    val isFirstRun: Boolean,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        StreamPlayerActivity.Companion
        // A new session is built on every effect entry, so state kept inside a session does not
        // survive when the effect restarts.
        val session = AnimeRepository(
            index,
            episodeRepository,
            player,
            activity,
            startIndex,
            sourceId,
            coroutineScope,
            stateF,
            stateG,
            stateB,
            stateH,
            stateI,
            stateJ,
            stateK,
            stateL,
            stateM,
            stateC,
            stateD,
            stateN,
            stateO,
            stateP,
            stateQ,
            stateA,
            pendingState,
            playbackState,
            remotePlayer,
            isFirstRun,
        )
        // Registration happens after construction, so the remote player only ever sees a fully
        // built session.
        remotePlayer.addListener(session)
        // Removal uses the same session reference captured here; a different instance would leave
        // this listener attached after disposal.
        return scope.onDispose { remotePlayer.removeListener(session) }
    }
}
