package app.data

import config.BaseQuery
import app.channel.Listener
import app.value2.ValueHolder

/**
 * Reads the last pull time for one entity and reports changes to the sync_cursors table.
 */
class SyncCursorQuery<out T : Any>(
    private val __database: AnimeQueries,
    private val entityName: String,
    mapper: (SqlCursor) -> T,
) : BaseQuery<T>(mapper) {
    override fun addListener(listener: Listener) {
        // Listeners are keyed by table name, so any write to sync_cursors re-notifies this query.
        __database.driver.addListener(arrayOf("sync_cursors"), listener)
    }
    /**
     * The number is the statement identifier passed to the driver. The final 1 is the count of
     * bound parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> ValueHolder<R>): ValueHolder<R> =
        __database.driver.executeQuery(-143968757, """SELECT last_pulled_at FROM sync_cursors WHERE entity_name = ?""", mapper, 1) {
            // Binder indexes start at 0, so this fills the single placeholder.
            bindString(0, entityName)
        }
    override fun removeListener(listener: Listener) {
        __database.driver.removeListener(arrayOf("sync_cursors"), listener)
    }
    override fun toString(): String = "Sync.sq:getCursor"
}
