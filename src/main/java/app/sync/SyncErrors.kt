package app.sync

import io.github.jan.supabase.exceptions.RestException

/** Turns sync and sign-in failures into short texts for logs and for the user. */
object SyncErrors {
    /** One-line description of [e] for the log: the error kind and its message. */
    @JvmStatic
    fun describe(e: Throwable): String = e.errorMessage()
}

/**
 * Log text for a failure: a Supabase REST error gives its error and description, anything else
 * its class name and message.
 */
internal fun Throwable.errorMessage(): String =
    when (this) {
        is RestException -> "$error: $description (HTTP $statusCode)"
        else -> "${javaClass.simpleName}: ${message ?: "no message"}"
    }

/**
 * The failure handed back by the repository: a Supabase REST error becomes an exception whose
 * message is the server's description, so it can be shown as is; others are passed through.
 */
internal fun Exception.toRepoError(): Exception =
    when (this) {
        is RestException -> Exception(description ?: error, this)
        else -> this
    }
