package app.restriction

/**
 * Result of asking a source for something: [FetchSuccess] with the value, [Restricted] when the
 * source withholds it, or [Failed] with the kind of failure.
 */
sealed interface RestrictionState<out T>

/** The fetched value. */
data class FetchSuccess<out T>(val value: T) : RestrictionState<T>

/** The source withholds the book, for [reason]. */
data class Restricted(val reason: RemovalReason) : RestrictionState<Nothing>

/** Why a fetch failed. */
enum class ErrorKind { PARSE, NETWORK }

/** Why a source withholds a book. */
enum class RemovalReason { RIGHTS_HOLDER }
