package app.sync

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.data.ImageStorage
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import com.example.myapplication.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer
import stubs.supabase.SupabaseAuth

/**
 * The cloud sync and the cover sync from a fresh install: a user signed in on the welcome screen adds titles (one with a cover picked
 * from the device), and the home's sync dialog pushes them encrypted to the Supabase stand-in, the cover to its
 * storage; on a fresh install of the same account (the library and its images gone) Sync Now pulls both back, the
 * cover downloaded into the library's images and shown on the home's card.
 */
@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudSyncTest : ComposeScreen(30_000) {
    private val auth = SupabaseAuth()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to auth)).start()

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun theLibraryAndItsCoverSyncAndComeBackOnAFreshInstall() {
        forgetComposeKoin(); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { shown("Continue as Guest") }
        setText("Email", "reader@example.org"); setText("Password", "correct horse"); click("Sign in")
        idleUntil { shown("Menu") && !shown("Continue as Guest") }

        val poster = File(activity.cacheDir, "poster.png")
        poster.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        for (title in listOf("Mushishi", "Frieren")) {
            click("Menu"); idleUntil { shown("Add") }; click("Add"); idleUntil { shown("Add title") && shown("Enter title name...") }
            setText("Enter title name...", title)
            if (title == "Mushishi") {
                click("Add Photo")
                val picker = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(poster)))
            }
            click("Save")
            idleUntil { shown("Menu") && shown(title) && !shown("Add title") }
        }

        click("Menu"); idleUntil { shown("Sync") }; click("Sync"); idleUntil { shown("Sync Now") }
        setText("Sync passphrase", "moth and lantern"); click("Sync Now")
        idleUntil { auth.rest.tables["sync_items"].orEmpty().size == 2 && auth.functions.objects.size == 1 }
        // Only ciphertext reaches the cloud.
        assertTrue(auth.rest.tables.getValue("sync_items").none { "Mushishi" in it.toString() })

        // A fresh install signed in to the same account: no library, no images, no attachments.
        val library = GlobalContext.get().get<LocalDataSource>()
        val attachments = GlobalContext.get().get<AttachmentSyncManager>()
        val queries = library.database.getDatabase().animeQueries
        runBlocking { library.getAllAnime() }.forEach { anime ->
            attachments.database.queries.selectByAnimeId(anime.id).executeAsList().forEach { attachments.database.queries.delete(it.id) }
            queries.deleteAnimeTags(anime.id); queries.deleteAnime(anime.id)
        }
        val images = GlobalContext.get().get<ImageStorage>().dir
        (images.listFiles().orEmpty().toList() + attachments.dir.listFiles().orEmpty()).forEach { it.delete() }
        idleUntil { !shown("Mushishi") }

        click("Sync Now")
        idleUntil { shown("Mushishi") && shown("Frieren") && runBlocking { library.getAllAnime() }.any { it.imageFileName != null } }
        val cover = runBlocking { library.getAllAnime() }.single { it.title == "Mushishi" }.imageFileName!!
        assertArrayEquals(auth.functions.objects.values.single(), File(images, cover).readBytes())
        // The card draws the pulled file as its image (its letter placeholder alone has no description).
        idleUntil { all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Mushishi") == true } }
    }
}
