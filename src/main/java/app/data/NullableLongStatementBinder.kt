/*
 * Binds three values to a prepared statement: the nullable Long field at index 0, longh at index 1
 * and text at index 2.
 */
package app.data

import kotlin.Unit
import kotlin.jvm.functions.Function1
import app.cash.sqldelight.db.SqlPreparedStatement

class NullableLongStatementBinder(
  @JvmField
  public val code: Int,
  @JvmField
  public val longh: Long,
  @JvmField
  public val field: Long?,
  @JvmField
  public val text: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * All twelve branches, codes 0 to 10 and the else, bind the same values in the same order, so
   * code has no effect on the binding.
   */
  override fun invoke(it: SqlPreparedStatement) {
    when (code) {
    0 -> {
          // Indexes here start at 0. A null field goes through SQLDelight's nullable bindLong,
          // which binds SQL NULL.
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    1 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    2 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    3 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    4 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    5 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    6 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    7 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    8 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    9 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    10 -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    else -> {
          it.bindLong(0, field)
          it.bindLong(1, longh)
          it.bindString(2, text)
        }
    }
  }
}
