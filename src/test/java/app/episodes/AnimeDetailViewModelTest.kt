package app.episodes

import android.os.Looper
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * The details route's view model, built by Koin with the route's title id, shows the stored title and its
 * seasons with their episode counts (the title and its AniList sequel, from the AniList stand-in), and keeps watch
 * dates only in order.
 */
@RunWith(RobolectricTestRunner::class)
class AnimeDetailViewModelTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    @Test
    fun aStoredTitleOpensWithItsSeasonsAndEpisodes() {
        val koin = GlobalContext.get()
        runBlocking {
            koin.get<LocalDataSource>().insertAnime(
                Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f, imageFileName = null,
                    orderIndex = 0, dateAdded = 1L, anilistId = 16498),
            )
        }
        val vm = koin.get<AnimeDetailViewModel> { parametersOf("aot") }
        var seasons = emptyList<Pair<Int, Int>>()
        CoroutineScope(Dispatchers.Unconfined).launch {
            vm.seasonList.collect { list -> seasons = list.map { it.seasonNumber to it.episodes } }
        }
        waitFor { vm.anime.value != null && seasons.size == 2 }
        assertEquals("Attack on Titan", vm.anime.value!!.title)
        assertEquals(listOf(1 to 25, 2 to 12), seasons)
        // The route's episode list counts the seasons' episodes; a status picked in its sheet reaches the library.
        assertEquals(37, vm.episodes.value.total)
        vm.openStatusPicker()
        vm.pickStatus(WatchStatus.COMPLETED)
        waitFor { runBlocking { koin.get<LocalDataSource>().findAnime("aot")?.watchStatus } == WatchStatus.COMPLETED }
        assertEquals(NoPicker, vm.picker.value)
        // Watch dates: a finish before the start is refused and the dates stay open; valid ones are stored.
        vm.pickDateMode(true)
        waitFor { vm.picker.value is WatchDatesPickerState }
        vm.saveWatchDates(20L, 10L)
        assertTrue(vm.picker.value is WatchDatesPickerState)
        vm.saveWatchDates(10L, 20L)
        waitFor { vm.picker.value == NoPicker }
        vm.openDateModePicker()
        waitFor { (vm.picker.value as? DateModePickerState)?.settings?.endDay == 20L }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
