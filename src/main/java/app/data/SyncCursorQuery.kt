/*
 * A SQLDelight query that reads the last_pulled_at value stored for one entity name in
 * sync_cursors. Listeners register under the sync_cursors key, so any write notifying that table
 * makes observers re-run execute.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class SyncCursorQuery<out T : Any>(
    private val __database: AnimeQueries,
    private val entityName: String,
    mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
        __database.sqlDriver.addListener("sync_cursors", listener = listener)
    }
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        __database.sqlDriver.executeQuery(-143968757, """SELECT last_pulled_at FROM sync_cursors WHERE entity_name = ?""", mapper, 1) {
            bindString(0, entityName)
        }
    override fun removeListener(listener: Query.Listener) {
        __database.sqlDriver.removeListener("sync_cursors", listener = listener)
    }
    override fun toString(): String = "Sync.sq:getCursor"
}
