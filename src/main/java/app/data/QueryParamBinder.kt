/*
 * Binds the `key` of an `AudiobookQuery` to parameter 0 of a SQLDelight prepared statement. Every
 * `kind`, including the else branch, performs the same bind. `query` is cast at run time, so any
 * other type throws `ClassCastException`.
 */
package app.data

import app.cash.sqldelight.db.SqlPreparedStatement

internal class QueryParamBinder(
    private val kind: Int,
    private val query: Any,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // The output does not depend on `kind`; only `query` affects it.
        when (kind) {
            0 -> statement.bindString(0, (query as AudiobookQuery).key)
            1 -> statement.bindString(0, (query as AudiobookQuery).key)
            2 -> statement.bindString(0, (query as AudiobookQuery).key)
            3 -> statement.bindString(0, (query as AudiobookQuery).key)
            4 -> statement.bindString(0, (query as AudiobookQuery).key)
            5 -> statement.bindString(0, (query as AudiobookQuery).key)
            6 -> statement.bindString(0, (query as AudiobookQuery).key)
            else -> statement.bindString(0, (query as AudiobookQuery).key)
        }
    }
}
