package app.screens

import android.content.Context
import app.sync.AuthRepository
import app.text.AuthBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts the sign-in of the given kind (0: Google, else GitHub) in the given scope.
internal class LaunchActionLambda(
    private val scope: CoroutineScope,
    private val repository: AuthRepository,
    private val context: Context,
    private val strings: AuthBundle,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // Each launch is a separate coroutine in the given scope, so repeated taps can run
            // several sign-ins at once.
            0 -> scope.launch { ResultToastCoroutine(repository, context, strings, 0).run() }
            else -> scope.launch { ResultToastCoroutine(repository, context, strings, 1).run() }
        }
    }
}
