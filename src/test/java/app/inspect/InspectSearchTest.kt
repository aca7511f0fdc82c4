package app.inspect

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import android.net.Uri
import android.os.Looper
import android.view.View
import app.data.LocalDataSource
import app.errors.FetchMode
import app.library.model.MediaType2
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * A picked frame goes to the stand-ins (trace.moe's scene search for the anime tab, the AI provider for the
 * film/series tab) and the inspect view model shows what they answer; without an AI key the film tab says what is
 * missing, and a picked result lands in the library. The view model is the one the program's Koin gives InspectRoute.
 */
@RunWith(RobolectricTestRunner::class)
class InspectSearchTest {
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
    fun pickedFrameShowsTheTitlesItIsFrom() {
        val context = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val vm = koin.get<ImageInspectViewModel>()
        val credentials = koin.get<CredentialsStore>()
        val local = koin.get<LocalDataSource>()
        await { vm.language.value.name == "EN" }

        // Anime tab: trace.moe's scenes, best first, one per title, the weak match left out. The frame picked again
        // while its search runs replaces that search, which stops without an error.
        vm.onImagePicked(context, frame("frame: Shingeki no Kyojin, episode 1, 12:04"))
        vm.onImagePicked(context, frame("frame: Shingeki no Kyojin, episode 1, 12:04"))
        await { vm.pendingResults.value.isNotEmpty() }
        assertEquals(null, vm.errorText.value)
        assertEquals(listOf("16498", "20958"), vm.pendingResults.value.map { it.externalId })
        assertEquals(listOf("Attack on Titan", "Attack on Titan Season 2"), vm.pendingResults.value.map { it.title })

        // Film/series tab without an AI key: the screen says a provider is needed.
        ThemeAndResultHandler(View(context), vm, 0).invoke(1)
        assertEquals(FetchMode.MoviesSeries, vm.filterType.value)
        vm.onImagePicked(context, frame("frame: Inception (2010), the hallway fight"))
        await { vm.errorText.value != null }
        assertEquals(app.text.mainStrings(app.anilist.Language.EN).searchByFrameMediaSub, vm.errorText.value)

        // With a key the AI provider names the film; picking it adds it to the library.
        credentials.save(AnimeEntry.OPENROUTER, "sk-or-test")
        vm.connectAi(context)
        await { vm.pendingResults.value.isNotEmpty() }
        val film = vm.pendingResults.value.single()
        assertEquals("Inception" to "MOVIE", film.title to film.type)
        ThemeAndResultHandler(View(context), vm, 1).invoke(film)
        await { "AI_Inception" in vm.addedIds.value }
        val saved = runBlocking { local.getAllAnime() }.single()
        assertEquals("Inception" to MediaType2.MOVIE, saved.title to saved.mediaType)
    }

    private fun frame(text: String): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "frame-${text.hashCode()}.jpg")
        file.writeBytes(text.toByteArray())
        return Uri.fromFile(file)
    }

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
