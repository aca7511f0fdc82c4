/*
 * Wraps the Supabase auth client and a private preferences file so the app can sign in by email,
 * GitHub or Google, link extra identities, set a password and sign out, while keeping a local
 * guest flag and sync passphrase. A successful sign-in clears the guest flag, and sign-out clears
 * it before the server call. Session state is exposed as flows built from the client's
 * sessionStatus. Each sign-in, link and password call turns errors into a failed Result through
 * toRepoError instead of throwing.
 */
package app.sync

import android.content.Context
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.SignOutScope
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Github
import io.github.jan.supabase.auth.providers.Google
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.auth.status.SessionStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Redirect target passed to every OAuth sign-in and link call, so the provider returns to the app
 * through this deep link.
 */
private const val REDIRECT_URL = "vetrocollection://auth-callback"

class AuthRepository(
    private val supabase: SupabaseClient,
    context: Context,
) {
    /**
     * Private preferences file holding the guest flag and sync passphrase; apply() writes
     * asynchronously, so the setters return before the disk write finishes.
     */
    private val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)

    /**
     * Defaults to false, so a fresh install is not a guest until something stores true.
     */
    fun isGuest(): Boolean = prefs.getBoolean("is_guest", false)

    fun setGuest(value: Boolean) = prefs.edit().putBoolean("is_guest", value).apply()

    // Leaving the sign-in screen without an account continues in guest mode.
    fun cancelSignIn() = setGuest(true)

    // The cloud sync's passphrase stays on this device: the server never learns the key it derives.
    fun syncPassphrase(): String? = prefs.getString("sync_passphrase", null)?.takeIf { it.isNotEmpty() }

    /**
     * Storing an empty string makes syncPassphrase() report null again.
     */
    fun setSyncPassphrase(value: String) = prefs.edit().putString("sync_passphrase", value).apply()

    /**
     * Emits true only for Authenticated; every other status, a refresh failure included, maps to
     * false.
     */
    val signedIn: Flow<Boolean> =
        supabase.auth.sessionStatus
            .map { it is SessionStatus.Authenticated }

    /**
     * Reads the session at call time rather than observing it, so it returns null when there is no
     * session or the user has no email.
     */
    fun currentUserEmail(): String? {
        val session = supabase.auth.currentSessionOrNull()
        return session?.user?.email
    }

    /**
     * Ignores the status value and re-reads the current session's email on each status emission,
     * so after sign-out it emits null.
     */
    val authStateHandler: Flow<String?> =
        supabase.auth.sessionStatus
            .map { currentUserEmail() }

    /**
     * Waits up to timeoutMs for the first Authenticated or RefreshFailure status and, if the wait
     * runs out, falls back to the current status; both of those statuses count as true. With
     * timeoutMs 0 the wait returns null at once and only the current status decides.
     */
    suspend fun awaitAuthenticated(timeoutMs: Long): Boolean {
        val session = withTimeoutOrNull(timeoutMs) {
            supabase.auth.sessionStatus.filter { it is SessionStatus.Authenticated || it is SessionStatus.RefreshFailure }.first()
        } ?: supabase.auth.sessionStatus.value

        return session is SessionStatus.Authenticated || session is SessionStatus.RefreshFailure
    }

    /**
     * Clears the guest flag only after signInWith returns; any exception becomes a failed Result
     * through toRepoError.
     */
    suspend fun signInWithEmail(email: String, password: String): Result<Unit> {
        return try {
            supabase.auth.signInWith(Email) {
                this.email = email
                this.password = password
            }
            setGuest(false)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(
                when (val errorMessage = e.toRepoError()) {
                    else -> errorMessage
                },
            )
        }
    }

    /**
     * Trims the address and asks Supabase to send its password-reset email; it takes no password
     * and leaves the guest flag untouched.
     */
    suspend fun register(email: String): Result<Unit> {
        return try {
            supabase.auth.resetPasswordForEmail(email = email.trim())
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e.toRepoError())
        }
    }

    /**
     * Starts the GitHub OAuth flow with the read:user scope; cancellation is rethrown so the
     * calling coroutine still stops, while other errors are logged and returned as a failure.
     */
    suspend fun signInWithGithub(): Result<Unit> {
        return try {
            supabase.auth.signInWith(
                Github,
                redirectUrl = REDIRECT_URL
            ) {
                scopes.add("read:user")
            }
            setGuest(false)
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.e("AuthRepository", "signInWithGithub failed: ${e.errorMessage()}")
            Result.failure(e.toRepoError())
        }
    }

    /**
     * Same flow as GitHub, but adds prompt=select_account so Google shows its account chooser
     * instead of reusing the last account.
     */
    suspend fun signInWithGoogle(): Result<Unit> {
        return try {
            supabase.auth.signInWith(
                Google,
                redirectUrl = REDIRECT_URL
            ) {
                queryParams["prompt"] = "select_account"
            }
            setGuest(false)
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.e("AuthRepository", "signInWithGoogle failed: ${e.errorMessage()}")
            Result.failure(e.toRepoError())
        }
    }

    /**
     * Attaches a GitHub identity to the account already signed in; unlike the sign-in methods it
     * leaves the guest flag alone.
     */
    suspend fun linkGithub(): Result<Unit> {
        return try {
            supabase.auth.linkIdentity(
                Github,
                redirectUrl = REDIRECT_URL
            ) {
                scopes.add("read:user")
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.e("AuthRepository", "linkGithub failed: ${e.errorMessage()}")
            Result.failure(e.toRepoError())
        }
    }

    /**
     * Google counterpart of linkGithub, with the same account-chooser prompt used at sign-in.
     */
    suspend fun linkGoogle(): Result<Unit> {
        return try {
            supabase.auth.linkIdentity(
                Google,
                redirectUrl = REDIRECT_URL
            ) {
                queryParams["prompt"] = "select_account"
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.e("AuthRepository", "linkGoogle failed: ${e.errorMessage()}")
            Result.failure(e.toRepoError())
        }
    }

    suspend fun resetPassword(password: String): Result<Unit> {
        return try {
            // Sets the password of the signed-in user (the settings' password form, after which
            // email sign-in works) and needs an active session.
            supabase.auth.updateUser {
                this.password = password
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e.toRepoError())
        }
    }

    suspend fun signOut() {
        try {
            setGuest(false)
            // LOCAL scope ends only this device's session; errors are logged and swallowed, so
            // callers get no signal that it failed.
            supabase.auth.signOut(SignOutScope.LOCAL)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.e("AuthRepository", "signOut failed: ${e.errorMessage()}")
            // Guest mode is already set to false above
        }
    }
}
