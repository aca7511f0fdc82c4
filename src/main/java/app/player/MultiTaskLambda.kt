package app.player

import app.cast.RemotePlayer
import com.example.myapplication.media.ui.StreamPlayerActivity
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.MutablePreferences
import app.data.SecretFolderSettings

/**
 * (Kind 2, other screens' staggered animations that R8 merged in, stands in StaggeredAnimationLambda.)
 * Each branch of run is chosen by kind and casts subject, payload and receiver to the types that
 * branch expects, so a mismatched pair throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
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
            3 -> {
                // The stored action runs only when the state holds true and flag is false.
                if ((subject as MutableState<Boolean>).value && !flag) {
                    val action = (payload as MutableState<*>).value as () -> Unit
                    action()
                }
            }
            else -> {
                val id = payload as String
                val preferences = receiver as MutablePreferences
                val key = SecretFolderSettings.SECRET_FOLDER_IDS_KEY
                // A missing key reads as an empty set, so removing an id never fails on first use.
                val set = preferences[key] ?: emptySet<String>()
                // Adding an id already present or removing one that is absent leaves the set
                // unchanged.
                val updated = if (flag) set + id else set - id

                // An empty set removes the key instead of storing it.
                if (updated.isEmpty()) {
                    preferences.remove(key)
                } else {
                    preferences[key] = updated
                }
            }
        }
    }
}
