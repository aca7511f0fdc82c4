package app.player

import app.cast.RemotePlayer
import com.example.myapplication.media.ui.StreamPlayerActivity
import app.data.SecretFolderSettings
import app.draw.AnimationSequence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import prefs.Preferences
import app.manga.reader.DelayedActionLambda
import state.MutableState
import state.MutableState2
import app.ui.Animatable

/**
 * Each branch of run is chosen by kind and casts subject, payload and receiver to the types that
 * branch expects, so a mismatched pair throws ClassCastException.
 */
class MultiTaskLambda(private val kind: Int, private val flag: Boolean, private val subject: Any?, private val payload: Any?) {

    suspend fun run(receiver: Any?) {
        when (kind) {
            0 -> {
                val activity = subject as StreamPlayerActivity
                val remote = payload as RemotePlayer?
                activity.remotePlayer = if (flag) remote else null
            }
            1 -> {
                // subject always runs with flag, while payload runs only when flag is true.
                val f = subject as (Boolean) -> Unit
                val g = payload as () -> Unit
                f(flag)
                if (flag) {
                    g()
                }
            }
            2 -> {
                val list = payload as List<Animatable>
                val scope = receiver as CoroutineScope
                if (flag) {
                    // The position in the list is passed to each launched job, so the first item
                    // gets 0 and the third gets 2.
                    var index = 0
                    for (item in list) {
                        val nextIndex = index + 1
                        scope.launch(block = DelayedActionLambda(index, item, null))
                        index = nextIndex
                    }
                } else {
                    // With flag false each item gets a job of kind 2 that takes no position.
                    for (item in list) {
                        scope.launch(block = AnimationSequence(2, item, null))
                    }
                }
            }
            3 -> {
                // The stored action runs only when the state holds true and flag is false.
                if ((subject as MutableState<Boolean>).value && !flag) {
                    val action = (payload as MutableState2).value as () -> Unit
                    action()
                }
            }
            else -> {
                val id = payload as String
                val preferences = receiver as Preferences
                val key = SecretFolderSettings.SECRET_FOLDER_IDS_KEY
                // A missing key reads as an empty set, so removing an id never fails on first use.
                val set = preferences.get(key) as Set<String>? ?: emptySet<String>()
                // Adding an id already present or removing one that is absent leaves the set
                // unchanged.
                val updated = if (flag) set + id else set - id

                // An empty set removes the key instead of storing it.
                if (updated.isEmpty()) {
                    preferences.remove(key)
                } else {
                    preferences.set(key, updated)
                }
            }
        }
    }
}
