package app.player2

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import app.library.AudiobookRepository
import chapters.ChapterIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import playback.PlaybackCommands

/*
 * The player screen's names for the player state that the playback binding keeps, and its actions
 * on the bound controller.
 */

/** The book the service plays; null while none. */
val PlayerViewModel.playingBook: PlayingBook? get() = getItemState()

/** The bound controller; null until the binding has connected. */
val PlayerViewModel.controller: Player? get() = getPlayerState()

/** The service's last source notice: how many it has made, and the source now playing. */
@Suppress("UNCHECKED_CAST")
val PlayerViewModel.trackInfo: Pair<Int, String> get() = getSelectedTrack() as Pair<Int, String>

/** Counts the books started from a screen (the loader bumps it): each one asks the player to expand. */
val PlayerViewModel.expandRequestCount: Int get() = getTrackIndex()

/** The sleep timer's time left as the service publishes it; negative while no timer runs. */
val PlayerViewModel.sleepTimerRemainingMs: Long get() = getDurationMs()

/** The playing book's tracks and chapters; null until its chapters are known. */
val PlayerViewModel.trackDurations: ChapterIndex? get() = getSourceState()

/** The playhead across the whole book; null while it can't be placed. */
val PlayerViewModel.absolutePositionMs: Long? get() = computeCurrentPosition()

/** Where the last long seek started, which undo goes back to; null when there is nothing to undo. */
val PlayerViewModel.undoPositionMs: Long? get() = getPendingSeekMs()

/** Goes back to where the last long seek started. */
fun PlayerViewModel.undoSeek() {
    val target = getPendingSeekMs() ?: return
    seekTo(target)
    pendingSeekMs.value = null
}

/** Undo is offered for a while after a long seek: [position] is dropped when no newer seek replaced it. */
suspend fun PlayerViewModel.expireUndo(position: Long?) {
    if (position == null) return
    delay(UNDO_WINDOW_MS)
    if (getPendingSeekMs() == position) pendingSeekMs.value = null
}

/** Tells the listener that the book now plays from another source (the service's notice). */
fun PlayerViewModel.announceTrack(context: Context, strings: PlayerStrings) {
    val source = trackInfo.second
    if (source.isNotEmpty()) Toast.makeText(context, strings.switchedSource(source), Toast.LENGTH_SHORT).show()
}

/** Keeps a bookmark of the playing narration at the playhead. */
fun PlayerViewModel.addBookmark() {
    val narrationId = playingBook?.narrationId?.value ?: return
    val globalMs = absolutePositionMs ?: return
    val chapter = trackDurations?.chapterAt(globalMs)
    val library = GlobalContext.get().get<AudiobookRepository>()
    CoroutineScope(Dispatchers.IO).launch {
        library.addBookmark(narrationId, globalMs, (chapter?.index ?: 0).toLong(), globalMs - (chapter?.startMs ?: 0L))
    }
}

fun PlayerViewModel.setSpeed(speed: Float) {
    controller?.setPlaybackSpeed(speed)
}

/** Starts the service's sleep timer for [ms] of playback; 0 turns it off. */
fun PlayerViewModel.setSleepTimer(ms: Long) {
    (controller as? MediaController)?.sendCustomCommand(PlaybackCommands.SLEEP_TIMER, Bundle().apply { putLong("ms", ms) })
}

/** The skip-silence level the service publishes (0: off). */
val PlayerViewModel.skipSilenceLevel: Int get() = selectedIndex.value as Int

fun PlayerViewModel.setSkipSilence(level: Int) {
    (controller as? MediaController)?.sendCustomCommand(PlaybackCommands.SKIP_SILENCE, Bundle().apply { putInt("skip_silence_level", level) })
}

private const val UNDO_WINDOW_MS = 10_000L
