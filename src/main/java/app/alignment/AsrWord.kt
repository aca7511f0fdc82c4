/*
 * Pairs a string key with a start and end time, both held as Long.
 */
package app.alignment

data class AsrWord(
    val key: String,
    val startMs: Long,
    val endMs: Long
)
