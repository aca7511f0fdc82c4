/*
 * A SyncStatus that carries only a source name and nothing else.
 */
package app.alignment

data class Ready(
    val sourceName: String
) : SyncStatus
