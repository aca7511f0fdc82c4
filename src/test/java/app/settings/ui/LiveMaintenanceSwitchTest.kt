package app.settings.ui

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import prefs.SettingsDataStore
import start.ProcessStartRunner

/**
 * The enrichment in the running program: the settings screen's Live Maintenance switch stores auto_enrichment_enabled and
 * enqueues the web-link enrichment ("WebLinkEnrichment", waiting for a network); turned off, it cancels it.
 */
@RunWith(ProcessStartRunner::class)
class LiveMaintenanceSwitchTest : ComposeScreen(15_000) {
    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; stopKoin() }

    @Test
    fun theSwitchStartsAndCancelsTheWebLinkEnrichment() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        for (label in listOf("Menu", "Sync", "Settings")) { idleUntil { shown(label) }; click(label) }
        val store = GlobalContext.get().get<SettingsDataStore>(named("settings"))
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        fun stored() = runBlocking { store.data.first()[booleanPreferencesKey("auto_enrichment_enabled")] == true }
        fun state() = work.getWorkInfosForUniqueWork("WebLinkEnrichment").get().singleOrNull()?.state
        // The switch (the first clickable after its label) shows the stored value once it has been read back: it is
        // tapped until the store holds [on] (a tap before the switch shows the last write only repeats that write).
        fun switchTo(on: Boolean) = idleUntil {
            stored() == on || false.also {
                all().let { n -> n.drop(n.indexOfFirst { "Live Maintenance" in texts(it) }).first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
                    .config[SemanticsActions.OnClick].action!!.invoke()
            }
        }
        idleUntil { shown("Live Maintenance") }
        switchTo(true)
        idleUntil { state() == WorkInfo.State.ENQUEUED }
        switchTo(false)
        idleUntil { state() == WorkInfo.State.CANCELLED }
    }
}
