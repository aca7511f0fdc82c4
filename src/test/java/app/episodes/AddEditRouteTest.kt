package app.episodes

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.screens.NavHostState
import app.sync.AuthRepository
import app.ui.compose.AnimeEditViewModel
import app.util2.AppNavContent
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The add/edit entry through the program's navigation graph (AppNavContent's SharedNavContent, started at home as
 * HomeScaffoldContent joins it), the screens' view models from the program's Koin start and the stand-in servers.
 */
@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddEditRouteTest : ComposeScreen(30_000) {
    private val server = StubServer()
    private lateinit var nav: NavHostController
    private lateinit var activity: ComponentActivity
    private val library get() = GlobalContext.get().get<LocalDataSource>()

    @Before
    fun start() {
        server.start()
        forgetComposeKoin()
        // A user who is neither signed in nor a guest is sent to the welcome route once the session check ends.
        GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun stop() {
        ViewRootForTest.onViewCreatedCallback = null
        server.close()
        stopKoin()
    }

    private fun openHome() {
        val settings = GlobalContext.get().get<app.settings.ui.LibraryViewModel>()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { nav = rememberNavController(); AppNavContent(nav, settings, NavHostState(false, "home")) }
        idleUntil { shown("Menu") }
    }

    /**
     * Home's Add opens the add/edit route; an empty title is refused there, a titled entry is saved through
     * AnimeSaver and shows in the library; the library card's Edit button opens the edit route of that entry with it, and
     * the edited title is saved.
     */
    @Test
    fun anEntryAddedFromHomeShowsInTheLibraryAndOpensInTheEditRoute() {
        openHome()
        click("Menu")
        idleUntil { shown("Add") }
        click("Add")
        idleUntil { shown("Add title") }
        click("Save")
        assertEquals("Enter title", ShadowToast.getTextOfLatestToast())
        setText("Enter title name...", "Frieren")
        click("Save")
        // The add screen has left (it stays composed through the pop's transition, collecting the shared view model's events).
        idleUntil { shown("Menu") && shown("Frieren") && !shown("Add title") }
        val added = runBlocking { library.getAllAnime() }.single()
        assertEquals("Frieren", added.title)

        // The library card's Edit button opens the entry's edit route with the stored title in its form once its load
        // ends; an edit saved there closes it.
        click("Edit")
        val form = activity.viewModelStore.let { store -> store.keys().firstNotNullOf { store[it] as? AnimeEditViewModel } }
        idleUntil { shown("Edit title") && form.uiState.value.let { it.animeId == added.id && !it.isLoading } }
        all().first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Frieren" }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Sousou no Frieren"))
        click("Save")
        idleUntil { shown("Menu") && shown("Sousou no Frieren") }
        val edited = runBlocking { library.getAllAnime() }.single()
        assertEquals(added.id to "Sousou no Frieren", edited.id to edited.title)
    }
}
