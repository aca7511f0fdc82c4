/*
 * Binds one anime row's values to seven positional statement parameters and can be passed wherever
 * a (Statement) -> Unit binder is expected.
 */
package app.data

import app.database.Statement

class AnimeRowBinder(
    val id: String,
    val title: String,
    val name: String,
    val url: String,
    val updatedAt: Long,
    val syncedAt: Long,
) : (Statement) -> Unit {
    override fun invoke(statement: Statement) {
        statement.bindString(0, id)
        statement.bindString(1, title)
        statement.bindString(2, name)
        statement.bindString(3, url)
        // Index 4 is always bound to 1, whatever the constructor got.
        statement.bindLong(4, 1L)
        statement.bindLong(5, updatedAt)
        statement.bindLong(6, syncedAt)
    }
}
