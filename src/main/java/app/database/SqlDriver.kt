/*
 * Adapts SQLDelight's driver contract to an AndroidX SupportSQLiteDatabase. Each write compiles
 * its own statement, binds it, runs it and closes it. Each read wraps the SQL and binders in a
 * SupportSQLiteQuery, hands the cursor to the mapper through CursorRows and closes it afterwards.
 * Transactions form a chain of DriverTransaction objects held in a ThreadLocal, and each one
 * restores its enclosing transaction when it ends. Query listeners are kept per query key under a
 * lock and are called after the lock is released.
 */
package app.database

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * SQLDelight driver over an open [SupportSQLiteDatabase]: the schema's onCreate/onUpgrade and the
 * query classes run their statements through it. Binder indexes are 0-based and are shifted to
 * SQLite's 1-based parameters. Nested transactions are kept per thread; only the outermost one
 * begins and ends the database transaction.
 */
class SqlDriver(val database: SupportSQLiteDatabase) : app.cash.sqldelight.db.SqlDriver {
    /**
     * Holds the calling thread's innermost open transaction; newTransaction pushes onto it and
     * endTransaction pops it back.
     */
    private val transactions = ThreadLocal<DriverTransaction>()
    /**
     * Maps each query key to its listeners; every access is synchronized on this map, and the
     * per-key LinkedHashSet keeps a listener added twice under one key from being stored twice.
     */
    private val listeners = LinkedHashMap<String, MutableSet<Query.Listener>>()

    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<Long> {
        // The statement is closed in finally even when binding or execution throws; the result is
        // executeUpdateDelete's affected-row count.
        val statement = database.compileStatement(sql)
        try {
            if (binders != null) ProgramStatement(statement).binders()
            return QueryResult.Value(statement.executeUpdateDelete().toLong())
        } finally {
            statement.close()
        }
    }

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<R> {
        // argCount is the parameter count SQLDelight passes, and the binders only run when the
        // database calls bindTo while preparing the query.
        val query = object : SupportSQLiteQuery {
            override val sql: String = sql
            override val argCount: Int = parameters
            override fun bindTo(statement: SupportSQLiteProgram) {
                if (binders != null) ProgramStatement(statement).binders()
            }
        }
        // use closes the cursor as soon as the mapper returns, so the mapper must read every row
        // it needs before returning.
        return database.query(query).use { cursor -> mapper(CursorRows(cursor)) }
    }

    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        val transaction = DriverTransaction(enclosing)
        transactions.set(transaction)
        // Only a thread with no open transaction starts one in the database; an inner transaction
        // just joins the outer one.
        if (enclosing == null) database.beginTransactionNonExclusive()
        return QueryResult.Value(transaction)
    }

    override fun currentTransaction(): Transacter.Transaction? = transactions.get()

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) {
            queryKeys.forEach { listeners.getOrPut(it) { LinkedHashSet() }.add(listener) }
        }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.remove(listener) }
        }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        // Listeners are collected into a set, so one registered under several notified keys, e.g.
        // "a" and "b", is called once.
        val toNotify = LinkedHashSet<Query.Listener>()
        synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.let(toNotify::addAll) }
        }
        // Called outside the lock, so a listener that adds or removes listeners while being called
        // does not change the map under an ongoing iteration.
        toNotify.forEach(Query.Listener::queryResultsChanged)
    }

    override fun close() {
        database.close()
    }

    private inner class DriverTransaction(
        override val enclosingTransaction: DriverTransaction?,
    ) : Transacter.Transaction() {
        override fun endTransaction(successful: Boolean): QueryResult<Unit> {
            // An inner transaction's successful flag is not passed to the database here; only the
            // outermost call decides commit or rollback.
            if (enclosingTransaction == null) {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
            }
            // After the outermost transaction ends this sets null, so the thread's next
            // newTransaction begins a fresh database transaction.
            transactions.set(enclosingTransaction)
            return QueryResult.Unit
        }
    }

    private class ProgramStatement(private val program: SupportSQLiteProgram) : SqlPreparedStatement {
        override fun bindBytes(index: Int, bytes: ByteArray?) {
            if (bytes == null) program.bindNull(index + 1) else program.bindBlob(index + 1, bytes)
        }

        override fun bindLong(index: Int, long: Long?) {
            if (long == null) program.bindNull(index + 1) else program.bindLong(index + 1, long)
        }

        override fun bindDouble(index: Int, double: Double?) {
            if (double == null) program.bindNull(index + 1) else program.bindDouble(index + 1, double)
        }

        override fun bindString(index: Int, string: String?) {
            if (string == null) program.bindNull(index + 1) else program.bindString(index + 1, string)
        }

        override fun bindBoolean(index: Int, boolean: Boolean?) {
            // Booleans are stored as the integers 1 and 0, and a null Boolean binds NULL.
            bindLong(index, boolean?.let { if (it) 1L else 0L })
        }
    }

    private class CursorRows(private val cursor: Cursor) : SqlCursor {
        override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
        override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
        override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
        override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
        override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
        /**
         * Only a stored 1 reads as true; any other non-null integer, e.g. 2, reads as false.
         */
        override fun getBoolean(index: Int): Boolean? = if (cursor.isNull(index)) null else cursor.getLong(index) == 1L
    }
}
