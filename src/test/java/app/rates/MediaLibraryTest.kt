package app.rates

import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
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
import android.net.Uri
import okhttp3.OkHttpClient
import okhttp3.Request
import providers.AuthProvider
import stubs.anilist.AniListGraphQl
import stubs.anilist.AniListOAuth
import stubs.StubServer
import stubs.shikimori.ShikimoriApi

/**
 * The provider redirect's code becomes a stored token, and the library syncs with the
 * Shikimori list of that account (stubs/shikimori).
 */
@RunWith(RobolectricTestRunner::class)
class MediaLibraryTest {
    private val shikimori = ShikimoriApi()
    private val server = StubServer(mapOf(ShikimoriApi.HOST to shikimori, AniListOAuth.HOST to AniListOAuth(), AniListGraphQl.HOST to AniListGraphQl())).start()
    // The program's (Koin's) library and external list sync, on the shared OkHttpClient.
    private val source = GlobalContext.get().get<LocalDataSource>()
    private val library = GlobalContext.get().get<MediaLibrary>()

    @After
    fun tearDown() {
        server.close()
        stopKoin()
    }

    private fun entry(id: String, title: String, episodes: Int, status: WatchStatus, shikimoriId: Int? = null, anilistId: Int? = null) =
        Anime(id = id, title = title, episodes = episodes, rating = 0f, imageFileName = null, orderIndex = 0,
            dateAdded = 1L, shikimoriId = shikimoriId, anilistId = anilistId, watchStatus = status)

    @Test
    fun providerRedirectStoresToken() = runBlocking {
        library.exchangeCode(AuthProvider.SHIKIMORI, "invalid")
        assertFalse(library.isConnected(AuthProvider.SHIKIMORI))

        library.exchangeCode(AuthProvider.SHIKIMORI, "code-from-redirect")
        assertTrue(library.isConnected(AuthProvider.SHIKIMORI))
    }

    @Test
    fun externalListSyncs() = runBlocking {
        source.insertAnime(entry("a-1", "Cowboy Bebop", 26, WatchStatus.COMPLETED))
        source.insertAnime(entry("a-2", "Sousou no Frieren", 10, WatchStatus.WATCHING))
        source.insertAnime(entry("a-3", "Fullmetal Alchemist: Brotherhood", 3, WatchStatus.WATCHING, shikimoriId = 5114))
        library.exchangeCode(AuthProvider.SHIKIMORI, "code-from-redirect")

        library.runSync(AuthProvider.SHIKIMORI)

        val state = library.uiState.value
        assertFalse(state.message, state.isRunning)
        assertEquals(state.message, 3, state.processed)
        // Titles matched by name are linked to the list's anime.
        assertEquals(1, source.findAnime("a-1")!!.shikimoriId)
        assertEquals(52991, source.findAnime("a-2")!!.shikimoriId)
        // The list takes the library's progress, and the linked title it lacked.
        assertEquals(10, (shikimori.rates[900002]!!["episodes"] as Number).toInt())
        val added = shikimori.rates.values.single { (it["target_id"] as Number).toInt() == 5114 }
        assertEquals("watching", added["status"])
        assertEquals(3, (added["episodes"] as Number).toInt())
    }

    @Test
    fun aniListAccountConnectsAndSyncs() = runBlocking {
        source.insertAnime(entry("b-1", "Sousou no Frieren", 12, WatchStatus.WATCHING))
        source.insertAnime(entry("b-2", "Attack on Titan", 3, WatchStatus.WATCHING, anilistId = 16498))
        // The browser's part: AniList's authorize page agrees and sends its code to the redirect URI.
        val redirect = GlobalContext.get().get<OkHttpClient>().newBuilder().followRedirects(false).build()
            .newCall(Request.Builder().url(MediaLibrary.authorizeUrlOf(AuthProvider.ANILIST)).build()).execute().use { it.header("Location")!! }
        val code = Uri.parse(redirect).getQueryParameter("code")!!
        library.exchangeCode(AuthProvider.ANILIST, code)
        assertTrue(library.isConnected(AuthProvider.ANILIST))

        library.runSync(AuthProvider.ANILIST)
        // Frieren is linked by its title and its progress pushed; Attack on Titan, linked already, is added to the list.
        assertEquals(154587, source.findAnime("b-1")!!.anilistId)
        assertEquals("AniList: 2", library.uiState.value.message)
        library.runSync(AuthProvider.ANILIST)
        assertEquals("AniList: 0", library.uiState.value.message)
    }
}
