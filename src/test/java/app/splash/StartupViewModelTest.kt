/*
 * Builds StartupViewModel with its full dependency chain, using temporary DataStore files and a
 * Supabase client whose HTTP goes through StubRoute. It then reads the first Completed splash
 * state. One test signs in first and expects "home". The other clears the guest flag with no
 * session and expects "welcome".
 */
package app.splash

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.data.BackupStore
import app.data.BookMigrationStep
import app.data.DatabaseMaintenance
import app.data.DatabaseMigrator
import app.data.ImageDirs
import app.data.ImageStorage
import app.data.LegacyStorageMigrator
import app.data.LocalDataSource
import app.data.StartupMigrationRunner
import app.draw.AppCoroutineScope
import app.net.StubRoute
import app.flow.ops.TranslateConfig
import app.repository.AppUpdateRepository
import app.sync.AuthRepository
import app.update.ApkDownloader
import app.update.AppUpdater
import app.update.CookieStore
import app.update.DownloadManager
import app.update.NetworkMonitor
import app.update.NetworkMonitor2
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.createSupabaseClient
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.supabase.SupabaseAuth

/**
 * The splash's start-route choice. StartupViewModel runs the startup migrations as soon as
 * it exists and then picks "home" for a signed-in user (or a guest) and "welcome" otherwise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupViewModelTest {
    /**
     * Robolectric supplies a new Application for each test instance.
     */
    private val context: Application = RuntimeEnvironment.getApplication()
    // Every request goes to the stand-ins (stubs/StubServer), Supabase Auth's among them.
    private val server = StubServer().start()
    /**
     * Shared by the image storage, the update repository and the APK downloader, so all of their
     * requests go through StubRoute.
     */
    private val client = OkHttpClient.Builder().addInterceptor(StubRoute).build()
    /**
     * The project URL points at the SupabaseAuth host, which StubRoute serves.
     */
    private val supabase = createSupabaseClient("https://${SupabaseAuth.HOST}", "anon-key") {
        httpEngine = OkHttp.create { addInterceptor(StubRoute) }
        install(Auth) {
            // Sessions and code verifiers are kept in memory only. A session therefore lasts no
            // longer than this test instance.
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
            // No loading from storage, no automatic refresh and no lifecycle callbacks. The Auth
            // plugin thus does nothing on its own outside the calls the test makes.
            autoLoadFromStorage = false
            alwaysAutoRefresh = false
            enableLifecycleCallbacks = false
        }
    }
    /**
     * Both the test and the view model use this instance, so a sign-in made by the test is the
     * session the view model sees.
     */
    private val auth = AuthRepository(supabase, context)

    @After
    fun tearDown() = server.close()

    /**
     * Every call makes a new temporary directory, so the migration and settings stores start
     * empty.
     */
    private fun startupViewModel(): StartupViewModel {
        val dir = Files.createTempDirectory("startup").toFile()
        // Migration state and settings live in separate files in the same directory.
        val store = PreferenceDataStoreFactory.create { File(dir, "migration.preferences_pb") }
        val settings = PreferenceDataStoreFactory.create { File(dir, "settings.preferences_pb") }
        val migrator = DatabaseMigrator(context)
        val dirs = ImageDirs(context)
        // A Ktor client over the shared OkHttp client, so image downloads also reach StubServer.
        val images = ImageStorage(context, HttpClient(OkHttp) { engine { preconfigured = client } }, dirs)
        val legacy = LegacyStorageMigrator(context, dirs, store)
        val collection = BookMigrationStep(LocalDataSource(migrator), images, store)
        val compression = DatabaseMaintenance(migrator.getDatabase(), images)
        // The updater gets the settings store, the download directory and a Default-dispatcher
        // scope of its own.
        val updater = AppUpdater(
            context,
            CookieStore(TranslateConfig(context)),
            AppUpdateRepository(client, settings),
            ApkDownloader(client, dir),
            NetworkMonitor2(context),
            NetworkMonitor(context),
            DownloadManager(context),
            settings,
            CoroutineScope(Dispatchers.Default),
        )
        // Construction alone starts the migrations. Nothing else has to be called before its state
        // is read.
        return StartupViewModel(
            legacy, collection, BackupStore(migrator), auth, updater, compression,
            StartupMigrationRunner(store, legacy, collection, compression, AppCoroutineScope()),
        )
    }

    /**
     * Skips every state until the first Completed. A timeout after 20 seconds throws, failing the
     * test.
     */
    private fun destination(viewModel: StartupViewModel): String = runBlocking {
        withTimeout(20_000) { viewModel.state.first { it is SplashState.Completed } as SplashState.Completed }.destination
    }

    @Test
    fun signedInUserStartsAtHome() {
        // A password sign-in against the Auth endpoint on StubServer. Its Result must succeed
        // before the route is checked.
        val signIn = runBlocking { auth.signInWithEmail("reader@example.org", "correct horse") }
        assertEquals(true, signIn.isSuccess)
        assertEquals("home", destination(startupViewModel()))
    }

    @Test
    fun noSessionStartsAtWelcome() {
        // Clears any guest flag, so a missing session is the only thing that decides the route.
        auth.setGuest(false)
        assertEquals("welcome", destination(startupViewModel()))
    }
}
