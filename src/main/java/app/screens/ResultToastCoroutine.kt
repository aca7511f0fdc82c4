package app.screens

import android.content.Context
import android.widget.Toast
import app.sync.AuthRepository
import app.text.AuthBundle

internal class ResultToastCoroutine(
    private val repository: AuthRepository,
    private val context: Context,
    private val strings: AuthBundle,
    private val kind: Int,
) {

    // Runs the sign-in and shows a long toast with the error message when it fails.
    suspend fun run() {
        val result = when (kind) {
            // Kind 0 uses Google; every other kind value falls through to GitHub.
            0 -> repository.signInWithGoogle()
            else -> repository.signInWithGithub()
        }
        // Only failures give feedback here; a failure without a message shows "?".
        if (result.isFailure) {
            val message = result.exceptionOrNull()?.message ?: "?"
            Toast.makeText(context, strings.loginError.format(message), Toast.LENGTH_LONG).show()
        }
    }
}
