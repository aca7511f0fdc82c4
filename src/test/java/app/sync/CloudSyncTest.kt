package app.sync

import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import stubs.supabase.SupabaseAuth

/**
 * Job 47: the sync engine pushes the library, encrypted with the sync passphrase, to the account's
 * PostgREST rows, and pulls it back onto an empty library; a wrong passphrase pulls nothing.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {
    private val auth = SupabaseAuth()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to auth)).start()
    // The program's (Koin's) sync engine, on its Supabase client.
    private val source = GlobalContext.get().get<LocalDataSource>()
    private val engine = GlobalContext.get().get<ChapterSource>()

    @After
    fun tearDown() {
        server.close()
        stopKoin()
    }

    @Test
    fun pushesLibraryAndPullsItOntoCleanInstall() = runBlocking {
        // The program's client keeps its session across starts: an earlier sign-in is ended first.
        GlobalContext.get().get<AuthRepository>().signOut()
        assertEquals("Not signed in", engine.push().error)
        assertTrue(GlobalContext.get().get<AuthRepository>().signInWithEmail("reader@example.org", "correct horse").isSuccess)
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
