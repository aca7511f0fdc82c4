/*
 * Callback that launches a coroutine in the given scope to run the LoginResultAction for its
 * branch, so the suspending account call does not block the caller.
 */
package app.settings.ui

import android.content.Context
import app.sync.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchAction(private val branch: Int, private val scope: CoroutineScope, private val repository: AuthRepository, private val context: Context) : (() -> Unit) {
    override fun invoke() {
        scope.launch {
            LoginResultAction(branch, repository, context).run()
        }
    }
}
