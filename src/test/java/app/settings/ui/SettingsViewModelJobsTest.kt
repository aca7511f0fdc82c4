/*
 * Two tests run against a LibraryViewModel assembled from real parts. One sets language and theme
 * and checks that both come back through the collected uiState and through the readers the app
 * uses on raw preferences. The other writes a small SQLite file with an anime table, imports it
 * through a file Uri, and waits for the message and the new library row. Each test calls
 * viewModel() first, because store and local are only assigned there.
 */
package app.settings.ui

import ai.provider.CredentialsStore
import ai.translate.DubbingScheduler
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.anilist.AniListApi
import app.anilist.JikanClient
import app.anilist.Language
import app.anilist.RateLimiter
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.data.RowLabelPainter
import app.dbresults.LogStateHolder
import app.dbresults.SourceRegistry
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentScheduler
import app.flow.ItemRepository
import app.text.mainStrings
import app.theme.ThemeMode
import com.apollographql.apollo.ApolloClient
import core.LanguagePrefs
import core.ThemePrefs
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
 * The settings view model (LibraryViewModel) behind the settings screen: the language and theme
 * picked there and the database import of its data section.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsViewModelJobsTest {

    /**
     * JUnit creates a fresh instance for each test, so each one gets its own Robolectric
     * application.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Assigned inside viewModel(). Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var store: DataStore<Preferences>
    /**
     * Kept so the import test can query the library directly after importDatabase.
     */
    private lateinit var local: LocalDataSource

    /**
     * Builds the whole dependency chain again on each call. The store and local fields are
     * overwritten each time, so one view model per test is assumed.
     */
    private fun viewModel(): LibraryViewModel {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The file sits in the application's filesDir. The view model and EnrichmentScheduler
        // receive this same instance.
        store = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "settings_prefs.preferences_pb") }
        // Automatic enrichment on, so the enrichment scheduler does not reach for WorkManager.
        runBlocking { store.edit { it[booleanPreferencesKey("auto_enrichment_enabled")] = true } }
        val database = DatabaseMigrator(context)
        local = LocalDataSource(database)
        val http = io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp)
        // An AniList client is needed by ItemRepository. Its rate limiter allows 90 tokens,
        // refilled at 1.5 per second.
        val api = AniListApi(ApolloClient.Builder().serverUrl("https://graphql.anilist.co").build(), RateLimiter(maxTokens = 90.0, refillRate = 1.5), JikanClient(http), http)
        return LibraryViewModel(
            ItemRepository(api, local, null), store, database, SourceRegistry(local), LogStateHolder(context),
            RowLabelPainter(context), DubbingScheduler(context), EnrichmentScheduler(context, store, AppCoroutineScope()),
            CredentialsStore(context), context,
        )
    }

    /**
     * Unlike the other waits in this set of tests, this one does not assert. The callers'
     * assertions report a timeout instead.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The language and theme picked in the settings pickers are stored and read back. */
    @Test
    fun pickedLanguageAndThemeAreStoredAndReadBack() {
        val vm = viewModel()
        var seen: SettingsUiState? = null
        CoroutineScope(Dispatchers.Unconfined).launch { vm.uiState.collect { seen = it } }

        // Both setters are called back to back. The wait then requires both values in the same
        // collected state.
        vm.setLanguage(Language.RU)
        vm.setTheme(ThemeMode.DARK)

        waitFor { seen?.language == Language.RU && seen?.theme == ThemeMode.DARK }
        val stored = runBlocking { store.data.first() }
        // The stored preferences are decoded with ThemePrefs and LanguagePrefs rather than raw
        // keys, so the test reads them the way the rest of the app does.
        assertEquals(ThemeMode.DARK, ThemePrefs.read(stored))
        assertEquals(Language.RU, LanguagePrefs.resolve(stored))
        assertEquals(ThemeMode.DARK, seen!!.theme)
        // Comparing the whole string tables shows that the language in the state selects the
        // Russian strings.
        assertEquals(mainStrings(Language.RU), mainStrings(seen!!.language))
    }

    /** A picked list database adds the entries the library lacks and reports how many. */
    @Test
    fun importedDatabaseAddsMissingEntries() {
        val vm = viewModel()
        var seen: SettingsUiState? = null
        CoroutineScope(Dispatchers.Unconfined).launch { vm.uiState.collect { seen = it } }
        // Lives in the cache dir, standing for a file the user picked from outside the app.
        val picked = File(context.cacheDir, "picked_list.db")
        // The table has five columns: id, title, episodes, rating and categoryType. use closes the
        // database so the import can open the file.
        SQLiteDatabase.openOrCreateDatabase(picked, null).use { db ->
            db.execSQL("CREATE TABLE anime (id TEXT, title TEXT, episodes INTEGER, rating INTEGER, categoryType TEXT)")
            // One row, with id x1 and 26 episodes, that the fresh library does not hold.
            db.execSQL("INSERT INTO anime VALUES (?, ?, ?, ?, ?)", arrayOf<Any>("x1", "Mushishi", 26, 9, "ANIME"))
        }

        vm.importDatabase(Uri.fromFile(picked))

        // The message is only set once the import has finished, whether it succeeded or not. Its
        // text is then checked.
        waitFor { seen?.importDbMessage != null }
        val strings = mainStrings(seen!!.language)
        // The count is 1 because exactly one row was new. The expected text uses the success
        // format of whatever language the state holds.
        assertEquals(String.format(strings.importDbSuccessFmt, 1), seen!!.importDbMessage)
        // Read straight from LocalDataSource, so the row's title and episode count are shown to be
        // copied, not only counted.
        assertTrue(runBlocking { local.getAllAnime() }.any { it.title == "Mushishi" && it.episodes == 26 })
    }
}
