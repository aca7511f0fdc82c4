/*
 * Pull outcome: the count pulled and an error message, or null.
 */
package app.sync

data class PullResult(
    val pulledCount: Int,
    val error: String?,
)
