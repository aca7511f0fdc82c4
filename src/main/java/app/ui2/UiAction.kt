/*
 * Bundles six small UI actions into one Function0 object: kind selects the action, target is the
 * untyped object it acts on, and flag switches its behaviour. invoke casts target to the type its
 * kind expects. Every kind except 3 performs a side effect and returns Unit, while kind 3 computes
 * and returns a Float. The secondary constructor only reorders the arguments, so both argument
 * orders build the same object.
 */
package app.ui2

import android.os.Build
import android.view.View
import androidx.lifecycle.viewModelScope
import app.activity.HostActivity
import app.backdrop.BackdropController
import app.backdrop.BackdropHandle
import app.episodes.SeasonViewModel
import app.episodes.SeasonsContentCoroutine
import app.foundation.DecorViewHandle
import app.insets.WindowCompatController30
import app.insets.WindowCompatController35
import app.insets.WindowCompatControllerBase
import app.media.AudioPlayer
import app.windowing.WindowCompatController
import com.example.myapplication.MainActivity
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UiAction(
    @JvmField val target: Any?,
    @JvmField val flag: Boolean,
    @JvmField val kind: Int,
) : Function0<Any?> {
    constructor(flag: Boolean, target: Any?, kind: Int) : this(target, flag, kind)

    @JvmSuppressWildcards
    override operator fun invoke(): Any? {
        // Any kind outside 0 to 4 falls to the last branch, which requires target to be an
        // AudioPlayer or the cast throws ClassCastException.
        return when (kind) {
            0 -> {
                val action = target as Function0<*>?
                if (flag) {
                    action!!.invoke()
                }
                Unit
            }
            1 -> {
                val decor = target as View
                MainActivity.stability
                val context = decor.context
                // If the view's context is not a HostActivity, or that activity has no window,
                // nothing is changed.
                val activity = (context as? HostActivity)
                activity?.window?.let { window ->
                    val handle = DecorViewHandle(decor)
                    val sdk = Build.VERSION.SDK_INT
                    // The controller is chosen by SDK level: 35 and up, 30 to 34, or the base one
                    // below 30; for example, SDK 33 gets WindowCompatController30.
                    val controller: WindowCompatController = if (sdk >= 35) {
                        WindowCompatController35(window, handle)
                    } else if (sdk >= 30) {
                        WindowCompatController30(window, handle)
                    } else {
                        WindowCompatControllerBase(window, handle)
                    }
                    // light bars when the flag is off
                    val light = !flag
                    controller.setAppearanceLightStatusBars(light)
                    controller.setAppearanceLightNavigationBars(light)
                }
                Unit
            }
            2 -> {
                val model = target as SeasonViewModel
                val state = model.state
                // While a refresh is already in progress the call does nothing, so repeated calls
                // launch no second coroutine.
                if (!state.value.refreshing) {
                    // The old started value is read before it is overwritten, so the coroutine
                    // receives whether a load had begun before.
                    val started = model.started
                    model.started = true
                    // refreshing is set before the launch, so a call that arrives before the
                    // coroutine runs already sees it and returns.
                    state.update { it.copy(refreshing = true) }
                    model.viewModelScope.launch(
                        block = SeasonsContentCoroutine(model, flag, started, null) as suspend CoroutineScope.() -> Unit,
                    )
                }
                Unit
            }
            3 -> {
                val episodeProgress = (target as EpisodePlaybackProgress?)
                // A true flag forces 1; otherwise the result is position over duration, clamped to
                // 0..1. For example, 30000 over 120000 gives 0.25, and a position past the
                // duration gives 1. Null progress or a duration of zero or less yields 0.
                if (flag) {
                    1.0f
                } else if (episodeProgress != null) {
                    val duration = episodeProgress.duration
                    if (duration > 0L) {
                        (episodeProgress.position.toFloat() / duration).coerceIn(0.0f, 1.0f)
                    } else {
                        0.0f
                    }
                } else {
                    0.0f
                }
            }
            4 -> {
                val handle = target as BackdropHandle?
                if (flag) {
                    // The handle is cast to BackdropController only when flag is true. A null
                    // events flow emits nothing, and the result of tryEmit, which does not
                    // suspend, is ignored.
                    val events = (handle as BackdropController).refreshEvents()
                    events?.tryEmit(Unit)
                }
                Unit
            }
            else -> {
                val showForVideoFilters = (target as AudioPlayer)
                // A true flag starts the player and a false flag stops it.
                if (flag) {
                    showForVideoFilters.start()
                } else {
                    showForVideoFilters.stop()
                }
                Unit
            }
        }
    }
}
