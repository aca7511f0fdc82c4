/*
 * Opens databases through the framework SQLite helper with AnimeDatabaseSchema as the open
 * callback and reads them through the package's SqlDriver wrapper. The first test creates a fresh
 * file and checks the schema version, a set of tables and the column defaults on an inserted row.
 * The second builds a version 2 database by hand and checks its upgrade to version 20. The third
 * checks transactions and listener notification on its own file. Each test uses its own file name
 * and closes its database at the end.
 */
package app.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimeDatabaseSchemaTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Asking for writableDatabase is what makes the helper run the callback's create or upgrade,
     * so an older file is migrated here.
     */
    private fun open(name: String): SupportSQLiteDatabase =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(AnimeDatabaseSchema()).build(),
        ).writableDatabase

    private fun columns(driver: SqlDriver, table: String): Set<String> =
        driver.executeQuery(null, "PRAGMA table_info($table)", { cursor ->
            val names = LinkedHashSet<String>()
            // next() returns a QueryResult, so .value unwraps the boolean; SQLite always reports a
            // column name, so the !! does not fire.
            while (cursor.next().value) names.add(cursor.getString(1)!!)
            QueryResult.Value(names)
        }, 0).value

    /**
     * Reads every table name in sqlite_master; callers only check containsAll, so extra tables do
     * not matter.
     */
    private fun tables(driver: SqlDriver): Set<String> =
        driver.executeQuery(null, "SELECT name FROM sqlite_master WHERE type = 'table'", { cursor ->
            val names = LinkedHashSet<String>()
            while (cursor.next().value) names.add(cursor.getString(0)!!)
            QueryResult.Value(names)
        }, 0).value

    @Test
    fun createsVersion20AndStoresAnEntry() {
        val db = open("anime.db")
        assertEquals(20, db.version)
        val driver = SqlDriver(db)
        assertTrue(tables(driver).containsAll(listOf("anime", "anime_tags", "airing_progress", "attachment", "sync_cursors", "audiobook_work")))
        // The call takes a statement identifier, the SQL and a parameter count of 7, and the
        // binder fills indexes 0 to 6.
        driver.execute(1, "INSERT INTO anime(id, title, episodes, rating, status, updatedAt, dateAdded) VALUES (?, ?, ?, ?, ?, ?, ?)", 7) {
            bindString(0, "a1")
            bindString(1, "Mushishi")
            bindLong(2, 26)
            bindLong(3, 90)
            bindString(4, "COMPLETED")
            bindLong(5, 1L)
            bindLong(6, 2L)
        }
        driver.execute(2, "UPDATE anime SET watch_status = ? WHERE id = ?", 2) {
            bindString(0, "COMPLETED")
            bindString(1, "a1")
        }
        val row = driver.executeQuery(3, "SELECT title, episodes, mediaType, watch_status FROM anime WHERE id = ?", { cursor ->
            cursor.next()
            QueryResult.Value(listOf(cursor.getString(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3)))
        }, 1) { bindString(0, "a1") }.value
        // mediaType was not inserted, so ANIME comes from the column default; watch_status reads
        // back the value the update set.
        assertEquals(listOf("Mushishi", 26L, "ANIME", "COMPLETED"), row)
        db.close()
    }

    @Test
    fun upgradesAVersion2Database() {
        // Creates the databases directory first so the raw open below has a place to write the
        // file.
        val file = context.getDatabasePath("old.db").apply { parentFile?.mkdirs() }
        // use closes the raw handle before the helper reopens the same file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL(
                "CREATE TABLE anime (id TEXT PRIMARY KEY, title TEXT NOT NULL, imagePath TEXT, episodes INTEGER NOT NULL, " +
                    "rating INTEGER NOT NULL, status TEXT NOT NULL, isFavorite INTEGER NOT NULL DEFAULT 0, updatedAt INTEGER NOT NULL, " +
                    "orderIndex INTEGER NOT NULL DEFAULT 0, dateAdded INTEGER NOT NULL, categoryType TEXT NOT NULL DEFAULT '')",
            )
            old.execSQL("INSERT INTO anime(id, title, episodes, rating, status, updatedAt, dateAdded) VALUES ('x', 'Old', 12, 4, 'WATCHING', 1, 1)")
            // Version 2 is below the schema's 20, so the helper's open runs the upgrade path
            // instead of create.
            old.version = 2
        }
        val db = open("old.db")
        assertEquals(20, db.version)
        val driver = SqlDriver(db)
        assertTrue(columns(driver, "anime").containsAll(listOf("sync_status", "comment", "mediaType", "tmdb_id", "imdb_id", "watch_status", "release_year")))
        assertTrue(tables(driver).containsAll(listOf("attachment", "airing_progress", "series_episode_normalization", "audiobook_listen_session")))
        // Step 8 moves 1..5 star ratings to the 100-point scale.
        val rating = driver.executeQuery(null, "SELECT rating, sync_status FROM anime WHERE id = 'x'", { cursor ->
            cursor.next()
            QueryResult.Value(cursor.getLong(0) to cursor.getString(1))
        }, 0).value
        // Worked: the old rating 4 becomes 80, that is 4 × 20; sync_status did not exist in
        // version 2 and reads SYNCED for the existing row.
        assertEquals(80L to "SYNCED", rating)
        db.close()
    }

    @Test
    fun transactionsCommitOrRollBackAndNotifyListeners() {
        val db = open("tx.db")
        val driver = SqlDriver(db)
        // An anonymous TransacterImpl subclass gives a transaction API over this driver.
        val transacter = object : TransacterImpl(driver) {}
        var notified = 0
        // The listener is keyed by the table name sync_cursors.
        driver.addListener("sync_cursors", listener = Query.Listener { notified++ })
        val insert = { name: String ->
            driver.execute(9, "INSERT OR REPLACE INTO sync_cursors(entity_name, last_pulled_at) VALUES (?, ?)", 2) {
                bindString(0, name)
                bindLong(1, 5L)
            }
        }
        transacter.transaction { insert("anime") }
        // error() throws inside the block, so that transaction rolls back and runCatching keeps
        // the test running; the tags row must not persist.
        runCatching { transacter.transaction { insert("tags"); error("rolled back") } }
        val names = driver.executeQuery(null, "SELECT entity_name FROM sync_cursors", { cursor ->
            val found = ArrayList<String>()
            while (cursor.next().value) found.add(cursor.getString(0)!!)
            QueryResult.Value(found)
        }, 0).value
        assertEquals(listOf("anime"), names)
        // notified is 1 only after this explicit call, so the inserts and transactions above did
        // not reach this listener on their own.
        driver.notifyListeners("sync_cursors")
        assertEquals(1, notified)
        db.close()
    }
}
