/*
 * Implements a single FlowCollector whose branch decides how each emitted value is handled, from
 * toasts and layout transitions to remote-playback snapshots, back-gesture scaling and editor
 * title updates. The one target slot is cast to whatever the chosen branch needs, so the branch
 * and the target must be created together.
 */
package app.coroutines

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.animation.PathInterpolator
import android.widget.Toast
import back.BackGesture
import cast.AudioService
import cast.DeviceLost
import app.cast.ErrorState
import cast.FailedState
import app.cast.PlaybackSnapshot
import cast.PlaybackStatus
import app.cast.RemotePlayer
import core.AnimatedValue
import core.SwitchLambda
import display.DisplayConfig
import editor.EditorViewModel
import flows.ForwardingCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import layouts.ExtractorHolder
import layouts.LayoutContainer
import screenstate.StateEvent
import screenstate.StateStore
import search.InputState
import search.InputValue
import search.PlaybackErrorNotifier
import transitions.PlayerState
import transitions.TransitionBase
import transitions.TransitionRunner

class MultiEventCollector(
    val target: Any?,
    val branch: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (branch) {
            0 -> {
                val holder = target as ItemRowContent
                // Stylus handwriting starts only on API level 34 and above; on older devices the
                // emission is ignored.
                if (Build.VERSION.SDK_INT >= 34) {
                    holder.inputMethodManager().startStylusHandwriting(holder.view)
                }
            }

            1 -> {
                (target as ForwardingCollector).emit(value)
            }

            2 -> {
                val event = value as StateEvent
                (target as StateStore).update(EventLambda(event, 4))
            }

            3 -> {
                value as String
                Toast.makeText(target as Context, value, Toast.LENGTH_SHORT).show()
            }

            4 -> {
                val config = value as DisplayConfig
                val binding = (target as ExtractorHolder).binding
                if (binding != null) {
                    val layout = binding.root as LayoutContainer
                    layout.config = config
                    val transition: TransitionBase = PlayerState()
                    transition.duration = 300L
                    transition.interpolator = PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f)
                    TransitionRunner.beginDelayedTransition(layout, transition)
                    layout.requestLayout()
                }
            }

            5 -> {
                val snapshot = value as PlaybackSnapshot
                val audioService = target as AudioService
                val session = audioService.session
                val state = audioService.state
                val offset: Long = if (session != null) session.startOffsetMs else 0L
                val snapshots = audioService.snapshot
                // Reported positions are shifted by the session's start offset, which is 0 when
                // there is no session. For example, 10000 ms with an offset of 5000 becomes 15000.
                val position = snapshot.positionMs + offset
                // The session's media duration wins over the reported one
                var duration: Long? = session?.media?.durationMs
                if (duration == null) {
                    val reported = snapshot.durationMs
                    // A reported duration is shifted the same way, and when neither source knows
                    // the duration it stays null.
                    duration = if (reported != null) reported + offset else null
                }
                snapshots.value = snapshot.copy(positionMs = position, durationMs = duration)
                if (snapshot.status == PlaybackStatus.ERROR) {
                    val error = snapshot.error
                    val lost = DeviceLost
                    // On error, only a lost device is handled. The state becomes a failure
                    // carrying the device from the current state when that state is an ErrorState,
                    // and null otherwise.
                    if (error == lost) {
                        Log.w("RemotePlayback", "device disappeared during playback")
                        val current = state.value
                        val active = if (current is ErrorState) current else null
                        val device = active?.device
                        state.value = FailedState(device, lost)
                    }
                }
            }

            6 -> {
                (target as RemotePlayer).refreshState()
            }

            7 -> {
                val input = value as InputValue
                val notifier = target as PlaybackErrorNotifier
                // The query state is rebuilt only when the input actually changed. The withContext
                // step then runs and suspends this emit until it finishes.
                if (notifier.input != input) {
                    notifier.input = input
                    notifier.state.value = InputState(input.query)
                }
                withContext(Dispatchers.a, SwitchLambda(notifier, null, 11))
            }

            8 -> {
                val gesture = value as BackGesture
                val animated = target as AnimatedValue
                // Back progress shrinks the value linearly: 0 gives 1.0, 0.5 gives 0.575 and 1
                // gives 0.15.
                val scale = 1.0f - gesture.progress * 0.85f
                animated.snapTo(scale)
            }

            else -> {
                val title = value as String
                val stateFlow = (target as EditorViewModel).uiState
                // This compare-and-set loop retries with a fresh copy until the title is stored
                // without overwriting a concurrent change to other fields.
                do {
                    val current = stateFlow.value
                } while (!stateFlow.compareAndSet(current, current.copy(title = title)))
            }
        }
    }
}
