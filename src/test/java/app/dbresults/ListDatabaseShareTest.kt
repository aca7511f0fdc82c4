/*
 * Round-trips the library database through the share flow in a Robolectric app whose application
 * starts Koin. An entry is inserted, and the view model's share starts a chooser whose wrapped
 * send intent carries the file's content Uri. The entry is then deleted straight through the SQL
 * queries, and importing the shared cache file restores it. Share and import finish
 * asynchronously, so every check waits through waitFor. stopKoin after each test lets the next
 * application start Koin afresh.
 */
package app.dbresults

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.data.LocalDataSource
import app.library.model.Anime
import app.settings.ui.LibraryViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The list database share through the program's Koin: the settings view model shares anime.db as cache/share/vetro_list.db through the
 * FileProvider, and importing that file onto a library that lost the entry brings it back.
 */
@RunWith(RobolectricTestRunner::class)
class ListDatabaseShareTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun sharedDatabaseImportsBack() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val local = koin.get<LocalDataSource>()
        val vm = koin.get<LibraryViewModel>()
        local.insertAnime(Anime(id = "m1", title = "Mushishi", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 0, dateAdded = 1L))

        vm.shareDatabase(context)
        // The chooser is the activity the share starts; its EXTRA_INTENT holds the send intent
        // that carries the stream Uri.
        val chooser = waitFor { shadowOf(context).nextStartedActivity }
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.phnem.vetro.fileprovider" to "vetro_list.db", stream.authority to stream.lastPathSegment)

        // Deleting through the generated queries bypasses LocalDataSource, so only the import can
        // bring m1 back.
        local.database.getDatabase().animeQueries.deleteAnime("m1")
        // The import reads the file the share wrote under cacheDir/share, not the content Uri
        // asserted above.
        vm.importDatabase(Uri.fromFile(File(context.cacheDir, "share/vetro_list.db")))
        assertEquals(26, waitFor { local.findById("m1") }.episodes)
    }

    /**
     * Polls value every 20 ms for up to 10 s, draining the main looper between polls so posted
     * work can run. A null at the deadline fails in assertNotNull, so the final !! is reached only
     * with a value.
     */
    private fun <T> waitFor(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        var seen = value()
        while (seen == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            seen = value()
        }
        assertNotNull(seen)
        return seen!!
    }
}
