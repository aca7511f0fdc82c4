package app.database.sql

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/** Runs a statement that takes no parameters, such as the schema's CREATE and ALTER steps. */
fun SqlDriver.execute(identifier: Int?, sql: String): QueryResult<Long> = execute(identifier, sql, 0, null)
