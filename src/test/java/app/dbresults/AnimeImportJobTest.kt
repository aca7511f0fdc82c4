/*
 * Builds a small SQLite file in the cache directory with the columns of a shared list, puts one
 * local entry into anime.db, and runs AnimeImportJob on the file's Uri through a SourceRegistry
 * over the local data source. The result counts only rows that were added. Of the four shared
 * rows, one matches a local title when case is ignored and one has a blank title, so two are
 * imported. The checks then cover the trimmed title, the rating scale conversion, favorites,
 * comments and order indexes, and that the local entry kept its tags.
 */
package app.dbresults

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.library.model.Anime
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A shared list database is imported into anime.db through the library data source. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimeImportJobTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun sharedDatabase(): File {
        val file = File(context.cacheDir, "vetro_list.db")
        // Deleting first makes each run start from exactly the four rows inserted below.
        file.delete()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE anime (id TEXT PRIMARY KEY, title TEXT NOT NULL, imagePath TEXT, episodes INTEGER NOT NULL, rating INTEGER NOT NULL, isFavorite INTEGER NOT NULL DEFAULT 0, dateAdded INTEGER NOT NULL, categoryType TEXT NOT NULL DEFAULT '', comment TEXT NOT NULL DEFAULT '')")
            // Every row gets the same dateAdded and comment and differs only in id, title,
            // episodes, rating and favorite flag.
            fun row(id: String, title: String, episodes: Int, rating: Int, favorite: Int) = ContentValues().apply {
                put("id", id); put("title", title); put("episodes", episodes); put("rating", rating)
                put("isFavorite", favorite); put("dateAdded", 1_000L); put("comment", "from a friend")
            }
            db.insert("anime", null, row("shared-1", "Mushishi", 26, 90, 1))
            // The padded title must come back trimmed as Frieren.
            db.insert("anime", null, row("shared-2", "  Frieren  ", 28, 5, 0))
            // Already in the local library (same title, other case): skipped.
            db.insert("anime", null, row("shared-3", "MONSTER", 74, 80, 0))
            // No title: skipped.
            db.insert("anime", null, row("shared-4", "   ", 1, 1, 0))
        }
        return file
    }

    @Test
    fun importsNewEntriesAndSkipsKnownOnes() = runBlocking {
        val source = LocalDataSource(DatabaseMigrator(context))
        source.insertAnime(
            Anime(id = "local-1", title = "Monster", episodes = 74, rating = 8f, imageFileName = null,
                orderIndex = 3, dateAdded = 10L, tags = persistentListOf("thriller")),
        )

        val job = AnimeImportJob(SourceRegistry(source), context, Uri.fromFile(sharedDatabase()))
        // getOrThrow turns a failed run into a thrown exception, so the test fails with its cause.
        val result = job.run().getOrThrow()

        assertEquals(ImportDbResult(2), result)
        val byTitle = source.getAllAnime().associateBy { it.title }
        // Three titles: the local Monster (not a second copy from the shared MONSTER row) and the
        // two imported ones.
        assertEquals(setOf("Monster", "Mushishi", "Frieren"), byTitle.keys)
        val mushishi = byTitle.getValue("Mushishi")
        // The shared row's id is kept as the local id.
        assertEquals("shared-1", mushishi.id)
        assertEquals(26, mushishi.episodes)
        // 90 on the old 0..100 scale is 9 of 10; 5 on the 0..10 scale is doubled.
        assertEquals(9f, mushishi.rating)
        assertEquals(10f, byTitle.getValue("Frieren").rating)
        assertTrue(mushishi.isFavorite)
        assertEquals("from a friend", mushishi.comment)
        // Imported entries go after the highest local order index.
        assertEquals(setOf(4, 5), setOf(mushishi.orderIndex, byTitle.getValue("Frieren").orderIndex))
        // The import leaves the existing entry's tags untouched.
        assertEquals(listOf("thriller"), byTitle.getValue("Monster").tags.toList())
    }
}
