/*
 * Builds LibraryViewModel by hand rather than through Koin. It is given a real preferences
 * DataStore file, the app database and an AniList client, with each scheduler built directly. A
 * ThemeSwitchListener is then fired as if its switch were turned on. The test polls until the
 * collected uiState reports devFpsOverlay, and finally checks that the same flag sits under
 * ZipCombiner.DEV_FPS_OVERLAY in the store.
 */
package app.settings.ui

import ai.provider.CredentialsStore
import ai.translate.DubbingScheduler
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.anilist.AniListApi
import app.anilist.JikanClient
import app.anilist.RateLimiter
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.data.RowLabelPainter
import app.dbresults.LogStateHolder
import app.dbresults.SourceRegistry
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentScheduler
import app.flow.ItemRepository
import com.apollographql.apollo.ApolloClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A switch of the settings screen (the FPS overlay switch, ThemeSwitchListener branch 6) is stored in the
 * settings store and comes back in the settings view model's state, which the home scaffold reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsSwitchTest {

    @Test
    fun switchIsStoredAndReadBack() {
        val context = RuntimeEnvironment.getApplication()
        // SupervisorJob keeps one failed DataStore write from cancelling the whole scope. The
        // scope is never cancelled within the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // DataStore allows only one active instance per file in a process, so this store is
        // created once and shared by the view model and the scheduler.
        val store = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "settings_prefs.preferences_pb") }
        // Automatic enrichment on, so the enrichment scheduler does not reach for WorkManager.
        runBlocking { store.edit { it[booleanPreferencesKey("auto_enrichment_enabled")] = true } }
        val database = DatabaseMigrator(context)
        val local = LocalDataSource(database)
        val http = io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp)
        // The repository chain needs an AniListApi. Its RateLimiter holds 90 tokens refilled at
        // 1.5 per second, and Jikan shares the OkHttp-backed Ktor client.
        val api = AniListApi(ApolloClient.Builder().serverUrl("https://graphql.anilist.co").build(), RateLimiter(maxTokens = 90.0, refillRate = 1.5), JikanClient(http), http)
        // The argument order follows LibraryViewModel's constructor. The same store instance goes
        // both to the view model and to EnrichmentScheduler.
        val vm = LibraryViewModel(
            ItemRepository(api, local, null), store, database, SourceRegistry(local), LogStateHolder(context),
            RowLabelPainter(context), DubbingScheduler(context), EnrichmentScheduler(context, store, AppCoroutineScope()),
            CredentialsStore(context), context,
        )
        var seen: SettingsUiState? = null
        // The Unconfined collector copies every uiState emission into seen without waiting for a
        // dispatcher.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.uiState.collect { seen = it } }

        // The listener needs a View even outside a layout. invoke(true) plays the part of the user
        // switching it on.
        ThemeSwitchListener(View(context), vm, 6).invoke(true)

        val deadline = System.currentTimeMillis() + 10_000
        while (seen?.devFpsOverlay != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Reads the stored preferences directly, so the value is shown both on disk and in the
        // state.
        assertEquals(true, runBlocking { store.data.first()[ZipCombiner.DEV_FPS_OVERLAY] })
        assertTrue(seen!!.devFpsOverlay)
    }
}
