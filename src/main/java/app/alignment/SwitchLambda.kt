package app.alignment

import app.cash.sqldelight.db.SqlPreparedStatement
import app.data.AnimeSqlQuery

/**
 * Binder of the single-parameter Anime.sq statements: binds the query's anime id (or, for the
 * by-type statement, the media type it carries) at index 0. [index] names the statement only.
 */
internal class SwitchLambda(
    private val query: AnimeSqlQuery<*>,
    private val index: Int,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, query.animeId)
    }
}
