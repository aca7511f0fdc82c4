/*
 * Binds firstText, optionalId, number and lastText to a Statement at indexes 0 to 3, in that
 * order, and can be passed wherever a (Statement) -> Unit is expected. Every variant value binds
 * the same four values in the same order.
 */
package app.data

import app.database.Statement

class StatementBinder (
    private val firstText: String?,
    private val optionalId: Long?,
    private val number: Long,
    private val lastText: String?,
    private val variant: Int
) : (Statement) -> Unit {
    override fun invoke(stmt: Statement) {
        when (variant) {
            0 -> {
                stmt.bindString(0, firstText)
                stmt.bindLong(1, optionalId)
                stmt.bindLong(2, number)
                stmt.bindString(3, lastText)
            }
            else -> {
                stmt.bindString(0, firstText)
                stmt.bindLong(1, optionalId)
                stmt.bindLong(2, number)
                stmt.bindString(3, lastText)
            }
        }
    }
}
