/*
 * Runs a lookup for a path on the IO dispatcher and stores its result in the given holder, with
 * kind choosing which lookup runs.
 */
package app.player

import android.net.Uri
import app.flow.FileUriLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.CoroutineValueHolder
import app.ui.ReloadCoroutine

class UriResolveLambda(private val kind: Int, private val path: String) {

    suspend fun run(stateHolder: CoroutineValueHolder) {
        when (kind) {
            0 -> {
                stateHolder.value = withContext(Dispatchers.IO, FileUriLookup(1, path, null))
            }
            1 -> {
                var uri: Uri? = null
                // A blank path skips the lookup, and null is stored.
                if (!(path).isBlank()) {
                    uri = withContext(Dispatchers.IO, FileUriLookup(1, path, null)) as Uri?
                }
                stateHolder.value = uri
            }
            else -> {
                // Any kind other than 0 or 1 takes this branch.
                stateHolder.value = withContext(Dispatchers.IO, ReloadCoroutine(path, null, 13))
            }
        }
    }
}
