/*
 * Drives the Repair database flow through the Compose UI of a started MainActivity, then checks
 * both the shared log and the stored entries. Three entries are inserted: one with only a title,
 * one that already has an AniList id and a film with zero episodes. The test navigates Menu, Sync
 * and Settings into the developer group and waits for the summary dialog. It then presses Create,
 * reads the shared log through the content resolver and inspects the database.
 */
package com.example.myapplication.domain.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.platform.ViewRootForTest
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.library.model.Anime
import app.library.model.MediaType2
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The settings' developer group's Repair database row starts RepairDbWorker through WorkManager; the worker
 * scans the library and fills what the stand-ins know; the repair's log dialog shows the summary, and Create shares
 * the run's log.
 */
@RunWith(ProcessStartRunner::class)
class RepairDbWorkerTest : ComposeScreen(30_000) {
    private val server = StubServer().start()

    /**
     * The view-root callback is cleared here so that views created after this test are no longer
     * added to roots.
     */
    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun repairFillsMissingIdsAndSharesItsLog() {
        val koin = GlobalContext.get()
        val local = koin.get<LocalDataSource>()
        runBlocking {
            local.insertAnime(Anime(id = "bebop", title = "Cowboy Bebop", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 0, dateAdded = 1L))
            local.insertAnime(Anime(id = "known", title = "Monster", episodes = 74, rating = 8f, imageFileName = null, orderIndex = 1, dateAdded = 1L, anilistId = 19))
            local.insertAnime(Anime(id = "film", title = "Paprika", episodes = 0, rating = 8f, imageFileName = null, orderIndex = 2, dateAdded = 1L, mediaType = MediaType2.MOVIE))
        }
        // The Choreographer is paused with a 16 ms frame delay, so frame callbacks wait for the
        // main looper's clock instead of running at once.
        forgetComposeKoin(); koin.get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Each view root the activity creates is added to roots.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each label must be shown before it is clicked, which walks the screens in this order.
        for (label in listOf("Menu", "Sync", "Settings")) { idleUntil { shown(label) }; click(label) }
        reveal("For developers"); click("For developers")
        reveal("Repair database"); click("Repair database")
        // The dialog tells the summary: two entries got their ids, the one that had one is skipped.
        idleUntil { shown("Repair finished") && all().flatMap { texts(it) }.any { it.startsWith("Done: fixed 2 of 3, skipped 1, failed 0\n") } }
        click("Create")
        idleUntil { !shown("Repair finished") }

        // The share sheet gets the run's log.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val log = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            .let { RuntimeEnvironment.getApplication().contentResolver.openInputStream(it!!)!!.bufferedReader().readText() }
        // The log text is the assertion message, so a failure shows the whole log.
        assertTrue(log, log.contains("scanned=3 repaired=2 skipped=1 failed=0"))
        runBlocking {
            // The skipped entry keeps its id, the title-only entry gets AniList id 1 and a Sci-Fi
            // tag, and the film's episode count goes from 0 to 1.
            assertEquals(19, local.findById("known")?.anilistId)
            assertEquals(1, local.findById("bebop")?.anilistId)
            assertTrue(local.findById("bebop")!!.tags.contains("Sci-Fi"))
            assertEquals(1, local.findById("film")?.episodes)
        }
    }
}
