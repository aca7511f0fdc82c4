package app.home

import android.os.Looper
import app.data.LocalDataSource
import app.flow.ItemRepository
import app.library.model.Anime
import com.sun.net.httpserver.HttpHandler
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.anilist.AniListGraphQl
import stubs.StubServer

/**
 * The home view model's search box. A query goes through SearchCoroutine and ItemRepository to the AniList
 * stand-in; the results are marked once the library holds the title; a blank query sends nothing. The view model is the
 * one the program's Koin gives the home route.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineSearchTest {
    @After
    fun tearDown() = stopKoin()

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun searchMarksTitlesInTheLibraryAndBlankQuerySendsNothing() {
        val asked = AtomicInteger()
        val anilist = AniListGraphQl()
        val handlers = StubServer.defaultHandlers() + (AniListGraphQl.HOST to HttpHandler { exchange ->
            asked.incrementAndGet()
            anilist.handle(exchange)
        })
        StubServer(handlers).start().use {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val koin = GlobalContext.get()
            val vm = koin.get<LibraryViewModel>()
            val local = koin.get<LocalDataSource>()
            val repository = koin.get<ItemRepository>()
            var shown: List<ApiSearchUiModel> = emptyList()
            val watcher = scope.launch { vm.searchResultState.collect { shown = it } }

            vm.onSearchQueryChange("attack on titan")
            idleUntil { shown.size == 2 }
            // The two anime of that name, in AniList's order; the library is empty, so neither is marked.
            assertEquals(listOf("16498", "20958"), shown.map { it.result.externalId })
            assertFalse(shown.any { it.isAdded })
            assertFalse(vm.uiState.value.apiSearchLoading)

            // Once the library holds the title, the results already in it are marked.
            runBlocking {
                local.insertAnime(Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f,
                    imageFileName = null, orderIndex = 0, dateAdded = 1L, anilistId = 16498))
            }
            idleUntil { shown.size == 2 && shown[0].isAdded }

            // A blank query clears the results and sends nothing to the service.
            val before = asked.get()
            vm.onSearchQueryChange("   ")
            idleUntil { vm.uiState.value.apiSearchResults.isEmpty() }
            // The clock moved past the 300 ms debounce: a search would be loading or have reached the stand-in.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            assertFalse(vm.uiState.value.apiSearchLoading)
            assertEquals(before, asked.get())
            assertTrue(vm.uiState.value.apiSearchResults.isEmpty())
            watcher.cancel()

            // The repository's title lookup (repair, add) gathers candidates from AniList, Shikimori and Jikan.
            val found = runBlocking { repository.search("cowboy bebop") }
            assertEquals(listOf("AniList" to "1", "AniList" to "5", "Shikimori" to "1", "Shikimori" to "5", "Jikan" to "1", "Jikan" to "5"),
                found.map { it.source to it.externalId })
        }
    }
}
