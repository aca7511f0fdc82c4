package com.example.myapplication

import android.content.Intent
import androidx.work.WorkManager
import app.di.ComposeScreen
import app.di.findRoot
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.theme.ThemeMode
import core.ThemePrefs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import prefs.SettingsDataStore
import app.splash.SplashState
import app.splash.StartupViewModel
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.example.myapplication.security.AppLockActivity
import start.ProcessStartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

@RunWith(ProcessStartRunner::class)
class MainActivityTest : ComposeScreen(15_000) {
    private val server = StubServer()
    @Before fun setUp() { server.start(); forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) }
    @After fun tearDown() { server.close(); stopKoin() }

    /** The main activity and the open-title intent in one launch: OPEN_ANIME's title is pending; a guest goes home, the splash leaves, home opens the title once. */
    @Test
    fun startsHomeAndOpensThePendingTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setAction("com.example.vetro.action.OPEN_ANIME").putExtra("com.example.vetro.extra.OPEN_ANIME_ID", "21")
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        val activity = controller.get()
        assertEquals("21", activity.pendingAnimeId.value)
        assertFalse(intent.hasExtra("com.example.vetro.extra.OPEN_ANIME_ID"))
        controller.start().resume().visible()
        // The splash leaves after its 4.3 s timeline once the library list has loaded (real threads): wait on the title's opening.
        idleUntil { activity.pendingAnimeId.value == null }
        val startup = activity.viewModelStore.keys().map { activity.viewModelStore[it] }.filterIsInstance<StartupViewModel>().single()
        assertEquals(SplashState.Completed("home"), startup.state.value)
        assertNull(activity.pendingAnimeId.value)
        assertTrue(findRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(false).size > 1)
    }

    /** The settings, the app lock and the enrichment through the program's settings route: home's menu, Sync, Settings; the theme picked there is stored and its row reads it back; the lock switch opens the lock screen; the full enrichment row enqueues it. */
    @Test
    fun settingsRouteStoresThePickedTheme() {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun click(label: String) {
            idleUntil { shown(label) } // idleUntil lays the roots out, as the settings' lazy list composes its rows when measured
            nodeWith(label) { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        }
        click("Menu"); click("Sync"); click("Settings"); click("Themes"); click("Dark")
        val store = GlobalContext.get().get<SettingsDataStore>(named("settings"))
        idleUntil { ThemePrefs.read(runBlocking { store.data.first() }) == ThemeMode.DARK } // the view model stores it on another thread
        assertEquals(ThemeMode.DARK, ThemePrefs.read(runBlocking { store.data.first() }))
        idleUntil { shown("Dark") } // the row reads the stored theme back on a later frame
        // The app lock switch (the first clickable after its label) opens the lock screen to turn the lock on.
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) Unit
        all().let { n -> n.drop(n.indexOfFirst { "App lock" in texts(it) }).first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AppLockActivity::class.java.name, started.component!!.className)
        assertEquals(true, started.getBooleanExtra("change_biometric_lock", false))
        // The full enrichment row enqueues the collection's full enrichment for the set content type.
        click("Full Enrichment")
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("CollectionFullEnrichment").get().size)
        ViewRootForTest.onViewCreatedCallback = null
        controller.pause()
    }
}
