package manga.update

import app.manga.source.DefaultMangaSource
import com.example.myapplication.manga.data.MangaBinding
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * The manga update check through the program's Koin: a title bound to Remanga is checked twice; the first check only records the
 * chapter list, the second reports the chapter the cached list lacked (stubs/remanga).
 */
@RunWith(RobolectricTestRunner::class)
class MangaUpdateCheckerTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun newChaptersAreDetected() = StubServer().start().use {
        runBlocking {
            val koin = GlobalContext.get()
            val remanga = koin.get<DefaultMangaSource>().baseUrl.value
            val cache = koin.get<MangaChapterCache>()
            koin.get<MangaBindingStore>().saveBinding(MangaBinding("anime-1", remanga, "one-piece", "Ван Пис", "ru"))
            val checker = koin.get<MangaUpdateChecker>()

            // First check: nothing cached yet, so the list is only recorded.
            assertEquals(emptyList<MangaUpdate>(), checker.collectUpdates(10))
            val recorded = cache.getChapters(remanga, "one-piece")!!.chapters
            assertEquals(3, recorded.size)

            // The cache forgets the newest chapter: the next check finds it again as new.
            val newest = recorded.maxByOrNull { it.number ?: 0.0 }!!
            cache.saveChapters(remanga, "one-piece", recorded - newest)
            val updates = checker.collectUpdates(10)
            assertEquals(1, updates.size)
            assertEquals("anime-1", updates[0].animeId)
            assertEquals(2, updates[0].previousChapters)
            assertEquals(1, updates[0].newChapters)
            assertEquals(newest.name, updates[0].latestLabel)
            assertTrue(cache.getChapters(remanga, "one-piece")!!.chapters.any { it.key == newest.key })
        }
    }
}
