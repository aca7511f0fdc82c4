/*
 * Builds a LocalDataSource on the application's database without Koin, inserts titles and reads
 * them back through observe. It checks the first emission, a later emission after an insert, and a
 * category filter.
 */
package app.home

import android.app.Application
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.library.model.Anime
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The library flow the home screen reads shows stored titles, and filters them by category. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryObserveTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * All entries share 12 episodes and a rating of 7; only id, title and category differ.
     */
    private fun entry(id: String, title: String, category: String) =
        Anime(id = id, title = title, episodes = 12, rating = 7f, imageFileName = null,
            orderIndex = 0, dateAdded = 1L, categoryType = category)

    @Test
    fun insertedEntryShowsUpAndCategoryFilters() = runBlocking {
        val source = LocalDataSource(DatabaseMigrator(context))
        source.insertAnime(entry("a-1", "Mushishi", "anime"))

        assertEquals(listOf("Mushishi"), source.observe(null).first().map { it.title })

        // A later insert reaches the open flow through the table listener.
        val updated = async {
            // The size check skips the one-title emission that is already there and waits at most
            // 10 s for the list that holds both titles.
            withTimeout(10_000) { source.observe(null).first { it.size == 2 } }
        }
        source.insertAnime(entry("m-1", "Berserk", "manga"))
        assertEquals(setOf("Mushishi", "Berserk"), updated.await().map { it.title }.toSet())

        // A category argument narrows the list to titles stored with that category, while null
        // returned both.
        assertEquals(listOf("Berserk"), source.observe("manga").first().map { it.title })
    }
}
