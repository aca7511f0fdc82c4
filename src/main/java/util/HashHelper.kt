package util

import app.cash.sqldelight.db.SqlCursor

/**
 * Column readers shared by the query mappers: each checks that the column read before is not
 * null and then reads the next one.
 */
object HashHelper {
    @JvmStatic
    fun resolveString(previous: Any?, cursor: SqlCursor, index: Int): String? {
        checkNotNull(previous)
        return cursor.getString(index)
    }

    @JvmStatic
    fun resolveLong(previous: Any?, cursor: SqlCursor, index: Int): Long? {
        checkNotNull(previous)
        return cursor.getLong(index)
    }
}
