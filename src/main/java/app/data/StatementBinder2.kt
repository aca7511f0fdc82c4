/*
 * Binds text at index 0, longh at index 1 and text_ at index 2 of a prepared statement.
 */
package app.data

import kotlin.Unit
import kotlin.jvm.functions.Function1
import app.cash.sqldelight.db.SqlPreparedStatement

class StatementBinder2(
  @JvmField
  public val code: Int,
  @JvmField
  public val longh: Long,
  @JvmField
  public val text: String,
  @JvmField
  public val text_: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Codes 0, 1, 2 and every other value run identical bindings, so code never changes the order.
   * Both strings are non-null and bind as text.
   */
  override fun invoke(it: SqlPreparedStatement) {
    when (code) {
    0 -> {
          it.bindString(0, text)
          it.bindLong(1, longh)
          it.bindString(2, text_)
        }
    1 -> {
          it.bindString(0, text)
          it.bindLong(1, longh)
          it.bindString(2, text_)
        }
    2 -> {
          it.bindString(0, text)
          it.bindLong(1, longh)
          it.bindString(2, text_)
        }
    else -> {
          it.bindString(0, text)
          it.bindLong(1, longh)
          it.bindString(2, text_)
        }
    }
  }
}
