package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DatabaseMigrator(
    val context: Context,
) {

    /**
     * Both values are built lazily by ColumnsLazyInitializer, selected by the index passed in.
     */
    val driver = lazy(ColumnsLazyInitializer(this, 0))

    private val database = lazy(ColumnsLazyInitializer(this, 1))

    /**
     * The first database access runs the lazy initializer, so it is forced here on the IO
     * dispatcher to keep that work off the caller's thread.
     */
    suspend fun runMigrationOnIo() {
        withContext(Dispatchers.IO) {
            getDatabase()
        }
    }

    fun getDatabase(): AppDatabase = database.value as AppDatabase

    /**
     * Writes the WAL back into the database file (before the file is copied). The result triple is
     * busy, log and checkpointed. A failure is logged and never thrown.
     */
    fun checkpoint() {
        try {
            (driver.value as app.database.SqlDriver).database.query("PRAGMA wal_checkpoint(FULL)").use { c ->
                if (c.moveToFirst()) Log.d("SQLDelight", "WAL checkpoint: busy=${c.getLong(0)}, log=${c.getLong(1)}, checkpointed=${c.getLong(2)}")
            }
        } catch (e: java.lang.Exception) { Log.w("SQLDelight", "Failed to checkpoint WAL", e) }
    }

    companion object {
        // Runs the statement and only logs when the column change is rejected.
        @JvmStatic
        fun alignLegacyColumn(database: SQLiteDatabase, column: String, sql: String) {
            // A failing statement is logged and swallowed, so callers continue even when the
            // column change is rejected.
            try {
                database.execSQL(sql)
            } catch (e: Exception) {
                Log.w("SQLDelight", "alignLegacy: column=$column", e)
            }
        }

        // Column names currently present in the anime table.
        @JvmStatic
        fun readAnimeColumns(database: SQLiteDatabase): Set<String> =
            database.rawQuery("PRAGMA table_info(anime)", null).use { cursor ->
                buildSet {
                    while (cursor.moveToNext()) {
                        add(cursor.getString(1))
                    }
                }
            }
    }
}
