package app.sync

import io.github.jan.supabase.auth.exception.AuthRestException
import io.github.jan.supabase.exceptions.RestException

/** Turns sync and sign-in failures into short texts for logs and for the user. */
object SyncErrors {
    /** One-line description of [e] for the log: the error kind and its message. */
    @JvmStatic
    fun describe(e: Throwable): String = e.errorMessage()
}

/**
 * Log text for a failure: a Supabase Auth error gives its code and the server's message, another
 * REST error its error and description, anything else its class name and message.
 */
internal fun Throwable.errorMessage(): String =
    when (this) {
        is AuthRestException -> "$error: $message (HTTP $statusCode)"
        is RestException -> "$error: $description (HTTP $statusCode)"
        else -> "${javaClass.simpleName}: ${message ?: "no message"}"
    }

/**
 * The failure handed back by the repository, with a message that can be shown as is. Auth errors
 * already carry the server's message; other REST errors put the URL and headers into theirs, so
 * only the description is kept. Others are passed through.
 */
internal fun Exception.toRepoError(): Exception =
    when (this) {
        is AuthRestException -> this
        is RestException -> Exception(description ?: error, this)
        else -> this
    }
