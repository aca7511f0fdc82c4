/*
 * A SyncStatus that carries a source name and an integer percent value.
 */
package app.alignment

data class Syncing(
    val sourceName: String,
    val percent: Int
) : SyncStatus
