/*
 * Turns drags on the player surface into a seek preview or brightness and volume changes. Per-drag
 * state lives in local vars shared by the four detectDragGestures callbacks. Start resets the
 * totals and records the zone, the top-strip flag and safe mode. Each move accumulates deltas,
 * locks the axis once and applies that axis. End applies the seek, while cancel only clears state.
 */
package app.player3

import android.media.AudioManager
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import app.skip.SkipSegment
import e6.p1_2
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Pointer-input handler for the player surface. Once a drag passes the touch
 * slop its axis is fixed: horizontal drags preview a relative seek that is
 * applied on release; vertical drags adjust brightness (left half) or volume
 * (right half) unless the drag started in the top strip. Drags that start
 * while the controls are busy are ignored.
 */
internal class SkipGestureInputHandler(
    private val isDisabled: MutableState<Boolean>,
    private val dragState: ControlsTimeout,
    private val isPlaying: MutableState<Boolean>,
    private val activeSkip: MutableState<FetchMatchContinuation?>,
    private val durationMs: Long,
    private val playbackState: VolumeController,
    private val pager: p1_2,
    private val pendingSkip: MutableState<SkipSegment?>,
    private val skipState: MutableState<SeekPreview?>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Read once when the handler starts, so a true value skips gesture detection entirely
        // rather than just one drag.
        if (isDisabled.value) return
        val scope = this
        var gestureStartInSafeMode = false
        var axisLocked = FailureKind.Undecided
        var startedInTopArea = false
        var lockStartMs = 0L
        var gestureTargetMs = 0L
        var totalDx = 0f
        var totalDy = 0f
        var gestureZone = FranchiseCacheCompanion.Brightness
        // Both thresholds scale with screen density; at density 2, 12.dp is 24 px.
        val touchSlopPx = scope.run { 12.dp.toPx() }
        val safeModeTopPx = scope.run { 56.dp.toPx() }
        scope.detectDragGestures(
            { offset ->
                gestureStartInSafeMode = dragState.isActive() || isPlaying.value || activeSkip.value != null
                axisLocked = FailureKind.Undecided
                totalDx = 0f
                totalDy = 0f
                val widthPx = scope.size.width.toFloat()
                // A zero width falls back to Brightness, and a touch exactly on the midline also
                // counts as Brightness.
                gestureZone = if (widthPx > 0f && offset.x > widthPx / 2f) {
                    FranchiseCacheCompanion.Volume
                } else {
                    FranchiseCacheCompanion.Brightness
                }
                startedInTopArea = offset.y < safeModeTopPx
            },
            {
                // Only a horizontally locked drag with a positive duration seeks; undecided or
                // vertical drags end without seeking.
                if (!gestureStartInSafeMode && axisLocked == FailureKind.Horizontal && durationMs > 0) {
                    updateSeekPosition(gestureTargetMs, pager, pendingSkip)
                }
                // End and cancel run the same cleanup, clearing the preview, mutedState and safe
                // mode, but only end can seek.
                skipState.value = null
                playbackState.mutedState.value = false
                gestureStartInSafeMode = false
            },
            {
                skipState.value = null
                playbackState.mutedState.value = false
                gestureStartInSafeMode = false
            },
            { change, dragAmount ->
                if (gestureStartInSafeMode) return@detectDragGestures
                change.consume()
                val dx = dragAmount.x
                val dy = dragAmount.y
                totalDx += dx
                totalDy += dy
                if (axisLocked == FailureKind.Undecided) {
                    // The first movement past the slop fixes the axis for the rest of the drag.
                    if (!(abs(totalDx) < touchSlopPx && abs(totalDy) < touchSlopPx)) {
                        // Ties go horizontal; for example, totals of 15 and -15 px with a 12 px
                        // slop lock to Horizontal.
                        axisLocked = if (abs(totalDx) >= abs(totalDy)) {
                            FailureKind.Horizontal
                        } else {
                            FailureKind.Vertical
                        }
                    }
                    when (axisLocked) {
                        FailureKind.Undecided -> Unit
                        FailureKind.Horizontal -> {
                            // The lock runs only once, on the move that crosses the slop, and that
                            // same move then falls through to the per-move step below. Only its
                            // own dx is added to the target, not the accumulated totalDx.
                            lockStartMs = pager.U0()
                            gestureTargetMs = lockStartMs
                            skipState.value = SeekPreview(lockStartMs, gestureTargetMs, durationMs)
                        }

                        FailureKind.Vertical -> {
                            if (!startedInTopArea) {
                                if (gestureZone == FranchiseCacheCompanion.Volume) {
                                    // Volume is refreshed through readVolume at lock time, so the
                                    // adjustment starts from that reading rather than from the
                                    // previous drag.
                                    playbackState.volume = playbackState.readVolume()
                                    playbackState.volumeState.floatValue =
                                        LocalPlayerUi.quantizeFraction(
                                            playbackState.volume, playbackState.maxVolume
                                        )
                                }
                                // These are only set when the drag did not start in the top strip;
                                // mutedState is reset on end or cancel.
                                playbackState.sessionState.value = gestureZone
                                playbackState.mutedState.value = true
                            }
                        }
                    }
                }
                when (axisLocked) {
                    FailureKind.Undecided -> Unit
                    FailureKind.Horizontal -> {
                        val widthPx = scope.size.width
                        // The full width maps to 120 s; at 1080 px, each pixel is about 111 ms, so
                        // a 54 px move adds about 6000 ms. maxOf avoids dividing by zero.
                        val msPerPx = 120_000f / maxOf(widthPx, 1)
                        gestureTargetMs = (gestureTargetMs + dx * msPerPx)
                            .toLong().coerceIn(0L, maxOf(durationMs, 0L))
                        skipState.value = SeekPreview(lockStartMs, gestureTargetMs, durationMs)
                    }

                    FailureKind.Vertical -> {
                        if (!startedInTopArea) {
                            // Sixty percent of the height spans the full 0 to 1 range, and upward
                            // moves raise the value; at 2000 px, a dy of -120 adds 0.1.
                            val heightPx = scope.size.height * 0.6f
                            val delta = if (heightPx <= 0f) 0f else -dy / heightPx
                            when (gestureZone) {
                                FranchiseCacheCompanion.Brightness -> {
                                    val current = playbackState.brightnessState.floatValue
                                    val next = (current + delta).coerceIn(0f, 1f)
                                    // At the clamp bounds the value does not change, so no state
                                    // write or window update happens. With a null window, only the
                                    // state changes.
                                    if (next != playbackState.brightnessState.floatValue) {
                                        playbackState.brightnessState.floatValue = next
                                        playbackState.window?.let { w ->
                                            val attrs = w.attributes
                                            attrs.screenBrightness = next
                                            // The attributes are reassigned because assignment is
                                            // what makes the window apply the new brightness.
                                            w.attributes = attrs
                                        }
                                    }
                                }

                                FranchiseCacheCompanion.Volume -> {
                                    // A maxVolume of zero leaves volume untouched.
                                    if (playbackState.maxVolume > 0) {
                                        playbackState.volume = (playbackState.volume + delta).coerceIn(
                                            0f,
                                            1f
                                        )
                                        // volume keeps the unsnapped fraction so that small deltas
                                        // accumulate across moves even when the snapped step stays
                                        // the same.
                                        val snapped = LocalPlayerUi.quantizeFraction(
                                            playbackState.volume,
                                            playbackState.maxVolume
                                        )
                                        // The stream is only written when the snapped step
                                        // changes; snapped 0.4 with maxVolume 15 sets index 6.
                                        // Flags 0 request no system volume UI.
                                        if (snapped != playbackState.volumeState.floatValue) {
                                            playbackState.volumeState.floatValue = snapped
                                            // Any exception from setStreamVolume is swallowed, so
                                            // the drag keeps running.
                                            runCatching {
                                                playbackState.audioManager
                                                    ?.setStreamVolume(
                                                        AudioManager.STREAM_MUSIC,
                                                        (snapped * playbackState.maxVolume).roundToInt(),
                                                        0
                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                            // The zone is rewritten on every vertical move, so it stays set for
                            // the whole drag.
                            playbackState.sessionState.value = gestureZone
                        }
                    }
                }
            }
        )
    }
}
