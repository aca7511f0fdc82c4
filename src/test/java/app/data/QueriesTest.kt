/*
 * Opens the database through DatabaseMigrator and exercises two generated query groups. The first
 * test writes a library entry through LocalDataSource, which converts model fields to stored
 * columns. It then reads the row back through animeQueries while a listener counts change
 * notifications. The second test writes one row of each audiobook table straight through
 * audiobookQueries and reads them back by id or by parent, casting each result to its row type,
 * then deletes the bookmark.
 */
package app.data

import android.app.Application
import app.cash.sqldelight.Query
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The query layer over anime.db: library entries and audiobook rows written and read back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QueriesTest {
    private val migrator = DatabaseMigrator(RuntimeEnvironment.getApplication())
    /**
     * Rows written through LocalDataSource(migrator) are read back through queries taken from this
     * same database.
     */
    private val database = migrator.getDatabase()

    @Test
    fun libraryEntryInsertUpdateQuery() = runBlocking {
        val queries = database.animeQueries
        var changes = 0
        val all = queries.getAllAnime()
        // Counts notifications on the getAllAnime query; the check later allows more than one per
        // write, so it asserts at least three.
        all.addListener(Query.Listener { changes++ })

        val source = LocalDataSource(migrator)
        val entry = app.library.model.Anime(
            id = "a1", title = "Mushishi", episodes = 26, rating = 9.5f, imageFileName = null,
            orderIndex = 1, dateAdded = 5L, isFavorite = true,
        )
        source.insertAnime(entry)
        // The update also moves sync_status, which reads PENDING_UPDATE below.
        source.updateAnime(entry.copy(episodes = 20, comment = "rewatch"))
        source.updateAnimeImage("a1", "a1.jpg")

        val row = all.executeAsList().single()
        assertEquals(20L, row.episodes)
        // The model rating 9.5 is stored as the integer 95, ten times the model value.
        assertEquals(95L, row.rating)
        // Booleans are stored as 1 or 0.
        assertEquals(1L, row.isFavorite)
        assertEquals("rewatch", row.comment)
        // updateAnimeImage writes the file name into the imagePath column.
        assertEquals("a1.jpg", row.imagePath)
        assertEquals("PENDING_UPDATE", row.sync_status)
        assertEquals(row, queries.getAnimeById("a1").executeAsOne())
        assertNull(queries.getAnimeById("missing").executeAsOneOrNull())
        assertTrue(changes >= 3)
        assertEquals(1, source.nextOrderIndex())
    }

    @Test
    fun audiobookRowsThroughTheAdapters() {
        val queries = database.audiobookQueries
        // The arguments are positional in the table's column order, including the fractional
        // series_index checked below.
        queries.upsertWork(
            AudiobookWork("w1", "fp", null, "Solaris", null, "[\"Lem\"]", null, 1.5, null, "[]", "ru", 1961L, 0L,
                null, null, null, null, 7L, 1L, 1L),
        )
        queries.upsertNarration(AudiobookNarration("n1", "w1", "fp", "[]", "FULL", 3_600_000L, 12L))
        queries.upsertVariant(AudiobookVariant("v1", "n1", "src", "https://example.invalid/v1", null, 12L, "OK", null, null, 0L))
        queries.upsertProgress(AudiobookProgress("n1", "w1", "v1", 60_000L, 1L, 5_000L, 3_600_000L, 1.25, 0L, 9L))
        queries.insertBookmark(AudiobookBookmark("b1", "n1", 61_000L, 1L, 6_000L, "here", 10L))

        // The queries return a supertype here, so each result is cast to its row class before its
        // fields are read.
        assertEquals("Solaris", (queries.workById("w1").executeAsOne() as AudiobookWork).title)
        assertEquals(1.5, (queries.workById("w1").executeAsOne() as AudiobookWork).series_index)
        // A delta of 0.0 requires the stored double to come back exactly.
        assertEquals(1.25, (queries.progressByNarration("n1").executeAsOne() as AudiobookProgress).speed, 0.0)
        assertEquals("OK", (queries.variantById("v1").executeAsOne() as AudiobookVariant).availability)
        assertEquals(listOf("v1"), queries.variantsByNarration("n1").executeAsList().map { (it as AudiobookVariant).variantId })
        assertEquals("here", (queries.bookmarksByNarration("n1").executeAsOne() as AudiobookBookmark).note)
        queries.deleteBookmark("b1")
        assertTrue(queries.bookmarksByNarration("n1").executeAsList().isEmpty())
    }
}
