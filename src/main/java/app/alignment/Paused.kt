/*
 * A SyncStatus that carries a source name, an integer percent and a hot flag.
 */
package app.alignment

data class Paused(
    val sourceName: String,
    val percent: Int,
    val hot: Boolean
) : SyncStatus
