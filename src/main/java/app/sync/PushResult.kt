/*
 * Push outcome: the count pushed and an error message, or null.
 */
package app.sync

data class PushResult(
    val pushedCount: Int,
    val error: String?,
)
