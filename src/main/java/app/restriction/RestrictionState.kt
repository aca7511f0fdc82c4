package app.restriction

/**
 * Result of asking a source for something: [FetchSuccess] with the value, [Restricted] when the
 * source withholds it, or [Failed] with the kind of failure. Not sealed: [Restricted] is a Java class.
 */
interface RestrictionState<out T>

/** The fetched value. */
data class FetchSuccess<out T>(val value: T) : RestrictionState<T>

/** Why a fetch failed. */
enum class ErrorKind { PARSE }

/** Why a source withholds a book. */
enum class RemovalReason { RIGHTS_HOLDER }
