package app.sync

import app.data.LocalDataSource
import app.library.model.Anime
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * A cover picked for a library entry uploads to the project's storage, comes back by its
 * `collection-attachment://` URI once the device has lost it, and deleting it removes it everywhere.
 */
@RunWith(RobolectricTestRunner::class)
class CoverSyncTest {
    private val auth = SupabaseAuth()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to auth)).start()
    // The program's (Koin's) attachment transfer, on its Supabase client.
    private val manager = GlobalContext.get().get<AttachmentSyncManager>()

    @After
    fun tearDown() {
        server.close()
        stopKoin()
    }

    @Test
    fun coverUploadsAndDownloads() = runBlocking {
        assertTrue(GlobalContext.get().get<AuthRepository>().signInWithEmail("reader@example.org", "correct horse").isSuccess)
        GlobalContext.get().get<LocalDataSource>().insertAnime(Anime(id = "a-1", title = "Mushishi", episodes = 26, rating = 0f,
            imageFileName = null, orderIndex = 0, dateAdded = 1L))

        val id = "c0ffee00-0000-4000-8000-000000000001"
        val uri = "collection-attachment://$id"
        val bytes = AttachmentSyncManager.compressImage(ByteArray(64) { it.toByte() })
        assertTrue(AttachmentSyncManager.uploadFile(manager, id, "a-1", "$id.webp", bytes))
        manager.database.queries.insertOrReplace(id, "a-1", "$id.webp", uri, 1, 1L, 1L)
        assertArrayEquals(bytes, auth.functions.objects.getValue(id))
        assertEquals(listOf(uri), manager.database.queries.selectByAnimeId("a-1").executeAsList().map { it.cloud_url })

        // The device loses its copy; the program's image loader brings it back from storage by the URI.
        assertTrue(manager.file(id)!!.delete())
        val app = RuntimeEnvironment.getApplication()
        val loader = (app as SingletonImageLoader.Factory).newImageLoader(app)
        loader.execute(ImageRequest.Builder(app).data(uri).build())
        assertArrayEquals(bytes, manager.file(id)!!.readBytes())

        // Deleting the attachment removes it from storage and from the device.
        AttachmentTask(uri, manager, 0).run()
        assertFalse(id in auth.functions.objects)
        assertNull(manager.file(id))
    }
}
