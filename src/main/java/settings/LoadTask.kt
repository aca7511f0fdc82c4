/*
 * Packs one of several actions into a no-argument callback, chosen by an integer kind fixed at
 * construction. Constructors store their arguments in two untyped slots plus a flag and a shared
 * state, and invoke casts them back per kind. Kinds 0 and 1 launch a SuspendTask, 2 copies a list
 * between states, 3 starts an update check or resets a streak, and other kinds lay out playback
 * lists.
 */
package settings

import app.audiobook.ui.PlaybackState2
import app.audiobook.ui.ShowcaseAnimator
import app.jallero.JalleroClient
import app.jallero.JalleroSource
import app.streak.StreakManager
import app.tasks.SuspendTask
import app.update.AppUpdater
import com.example.myapplication.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState

/**
 * Fields are typed Any, so a mismatch between kind and the stored objects only shows up as a
 * ClassCastException when invoke runs.
 */
class LoadTask private constructor(
    private val kind: Int,
    private val scope: Any,
    private val payload: Any,
    private val flag: Boolean,
    private val state: MutableState<Any?>,
) : () -> Unit {

    /**
     * Kind is passed explicitly, and this is the only public constructor that can produce kinds 0
     * and 1.
     */
    constructor(scope: CoroutineScope, payload: Any, flag: Boolean, state: MutableState<Any?>, kind: Int) :
        this(kind, scope, payload, flag, state)

    constructor(payload: PlaybackState2, scope: CoroutineScope, flag: Boolean, state: MutableState<Any?>) :
        this(4, scope, payload, flag, state)

    constructor(flag: Boolean, streakManager: StreakManager, updater: AppUpdater, state: MutableState<Any?>) :
        this(3, streakManager, updater, flag, state)

    /**
     * Scope holds the source state and payload the target state.
     */
    constructor(flag: Boolean, state: MutableState<Any?>, source: MutableState<Any?>, target: MutableState<Any?>) :
        this(2, source, target, flag, state)

    override fun invoke() {
        when (kind) {
            0 -> {
                val coroutineScope = scope as CoroutineScope
                val jalleroSource = payload as JalleroSource
                coroutineScope.launch(block = SuspendTask(jalleroSource, flag, state, null, 1))
            }
            1 -> {
                val coroutineScope = scope as CoroutineScope
                val client = payload as JalleroClient
                coroutineScope.launch(block = SuspendTask(client, flag, state, null, 2))
            }
            2 -> {
                val source = scope as MutableState<Any?>
                val target = payload as MutableState<Any?>
                MainActivity.DEFAULT_VALUE
                // The flag is written before the copy. A null source leaves target unchanged, and
                // a non-List source value throws.
                state.value = flag
                (source.value as List<*>?)?.let { target.value = it }
            }
            3 -> {
                val streakManager = scope as StreakManager
                val updater = payload as AppUpdater
                if (flag) {
                    MainActivity.DEFAULT_VALUE
                    state.value = false
                    updater.triggerCheck()
                } else {
                    MainActivity.DEFAULT_VALUE
                    streakManager.reset()
                }
            }
            else -> {
                val playback = payload as PlaybackState2
                val coroutineScope = scope as CoroutineScope
                // State is cleared first, so it stays null even when there is no current state and
                // nothing else runs.
                state.value = null
                val current = playback.currentState
                if (current != null) {
                    // Three slots per list: pages are keyed by "<key>#<index>", bookmarks by index.
                    val pages = playback.pages
                    playback.loadedBooks.setValue(
                        (0..2).map { i ->
                            playback.layoutRange(pages[current.key + "#" + i])
                        },
                    )
                    val bookmarks = playback.bookmarks
                    // Bookmarks at indices 0, 1 and 2 feed pendingBooks, in the same slot order as
                    // loadedBooks.
                    playback.pendingBooks.setValue(
                        (0..2).map { i ->
                            val items = bookmarks[i]
                            playback.layoutRange(items)
                        },
                    )
                    // Launched only after both lists are set.
                    coroutineScope.launch(block = ShowcaseAnimator(flag, playback, null))
                }
            }
        }
    }
}
