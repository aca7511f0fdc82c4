package app.data

import android.database.sqlite.SQLiteDatabase
import app.database.AnimeDatabaseSchema
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Upgrades anime.db when it was written by an older schema version, keeping a copy of the old
 * file next to it ("anime.db.bak") before the upgrade runs.
 */
class BackupStore(private val databaseMigrator: DatabaseMigrator) {
    private val databaseFile: File
        get() = databaseMigrator.context.getDatabasePath(ColumnsLazyInitializer.DATABASE_NAME)

    /** True when anime.db exists with a schema version below the current one. */
    suspend fun isMigrationNeeded(): Boolean = withContext(Dispatchers.IO) {
        val file = databaseFile
        if (!file.isFile) return@withContext false
        val version = runCatching {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { it.version }
        }.getOrDefault(0)
        version < AnimeDatabaseSchema().version
    }

    /** Copies anime.db to anime.db.bak, then opens the database, which runs the upgrade steps. */
    suspend fun migrate() {
        withContext(Dispatchers.IO) {
            val file = databaseFile
            if (file.isFile) file.copyTo(File(file.path + ".bak"), overwrite = true)
        }
        databaseMigrator.runMigrationOnIo()
    }
}
