/*
 * Runs one account action chosen by branch (0 links Google, 1 links GitHub, any other value signs
 * in with Google) and reports the outcome as a long toast.
 */
package app.settings.ui

import android.content.Context
import android.widget.Toast
import app.sync.AuthRepository

internal class LoginResultAction(
    private val branch: Int,
    private val repository: AuthRepository,
    private val context: Context,
) {
    suspend fun run() {
        when (branch) {
            0 -> {
                val result = repository.linkGoogle()
                if (result.isFailure) {
                    // A link failure shows the exception's message, or the fallback text when it
                    // has none; a successful link shows nothing.
                    Toast.makeText(context, result.exceptionOrNull()?.message ?: "Link failed", Toast.LENGTH_LONG).show()
                }
            }

            1 -> {
                val result = repository.linkGithub()
                if (result.isFailure) {
                    Toast.makeText(context, result.exceptionOrNull()?.message ?: "Link failed", Toast.LENGTH_LONG).show()
                }
            }

            else -> {
                val result = repository.signInWithGoogle()
                // Unlike linking, sign-in toasts on success as well as on failure.
                val msg = if (result.isFailure) "Login failed" else "Logged in!"
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
