package app.sync

import android.app.Application
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import app.net.StubRoute
import io.ktor.client.engine.okhttp.OkHttp
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.supabase.SupabaseAuth

/**
 * Job 47: the sync engine pushes the library, encrypted with the sync passphrase, to the account's
 * PostgREST rows, and pulls it back onto an empty library; a wrong passphrase pulls nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudSyncTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val auth = SupabaseAuth()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to auth)).start()
    private val supabase: SupabaseClient = createSupabaseClient("https://${SupabaseAuth.HOST}", "anon-key") {
        httpEngine = OkHttp.create { addInterceptor(StubRoute) }
        install(Auth) {
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
            autoLoadFromStorage = false
            alwaysAutoRefresh = false
            enableLifecycleCallbacks = false
        }
        install(Postgrest)
    }
    private val source = LocalDataSource(DatabaseMigrator(context))
    private val engine = ChapterSource(supabase, source, context)

    @After
    fun tearDown() = server.close()

    @Test
    fun pushesLibraryAndPullsItOntoCleanInstall() = runBlocking {
        assertEquals("Not signed in", engine.push().error)
        assertTrue(AuthRepository(supabase, context).signInWithEmail("reader@example.org", "correct horse").isSuccess)
        engine.setPassphrase("sea otter")
        source.insertAnime(Anime(id = "a-1", title = "Mushishi", episodes = 26, rating = 9f, imageFileName = null,
            orderIndex = 0, dateAdded = 1L, tags = persistentListOf("calm"), watchStatus = WatchStatus.COMPLETED))

        assertEquals(PushResult(1, null), engine.push())
        // Only ciphertext reaches the cloud.
        assertTrue(auth.rest.tables.getValue("sync_items").none { "Mushishi" in it.toString() })

        // A clean install: the library is empty.
        source.database.getDatabase().animeQueries.deleteAnime("a-1")
        source.database.getDatabase().animeQueries.deleteAnimeTags("a-1")
        assertNull(source.findAnime("a-1"))

        engine.setPassphrase("wrong otter")
        assertEquals(PullResult(0, "Wrong sync passphrase"), engine.pull())
        assertNull(source.findAnime("a-1"))

        engine.setPassphrase("sea otter")
        assertEquals(PullResult(1, null), engine.pull())
        val pulled = source.findAnime("a-1")!!
        assertEquals("Mushishi", pulled.title)
        assertEquals(listOf("calm"), pulled.tags.toList())
        assertEquals(WatchStatus.COMPLETED, pulled.watchStatus)
    }
}
