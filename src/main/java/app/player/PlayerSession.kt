/*
 * Ties an ExoPlayer's lifetime to a Compose DisposableEffect. Compose calls dispose when the
 * effect leaves composition or its keys change. The order matters: listeners come off before the
 * tracker is flushed, and the player is released only after everything that refers to it has let
 * go.
 */
package app.player

import app.anilist.Language
import app.stats.PlayTimeTracker
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.launch
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/**
 * Освобождение плеера:
 * - снять слушатели и зафиксировать PlayTimeTracker;
 * - если получен отчёт и известен mediaUrl, отправить отчёт о просмотре;
 * - сбросить текущую сессию, закрыть уведомление, освободить ExoPlayer.
 */
internal class PlayerSession(
    private val player: ExoPlayer,
    private val listener: PlayerListener,
    private val playTimeTracker: PlayTimeTracker,
    private val session: PlaybackSession,
    private val activity: StreamPlayerActivity,
    private val mediaUrl: String?,
    private val language: Language,
    private val sessionState: MutableState<PlaybackSession?>,
) : DisposableEffectResult {
    override fun dispose() {
        val impl = player
        // Removing both listeners first means the tracker gets no more player events after flush
        // has taken its final report.
        impl.removeListener(listener)
        impl.removeListener(playTimeTracker)
        val report = playTimeTracker.flush()
        if (report != null && mediaUrl != null) {
            // The report is sent on the activity's playerScope instead of being awaited, so
            // dispose returns at once while the upload runs on its own.
            activity.playerScope.launch {
                activity.subtitleRepository.reportPlaybackTime(mediaUrl, language, report)
            }
        }
        // The identity check clears the state only if it still holds this session, so a newer
        // session stored in the meantime is kept.
        if (sessionState.value === session) sessionState.value = null
        session.notificationManager.cancel(466400)
        session.mediaConnection.release()
        // Same identity rule: a different player already set on the activity is left alone.
        if (activity.activePlayer === player) activity.activePlayer = null
        impl.release()
    }
}
