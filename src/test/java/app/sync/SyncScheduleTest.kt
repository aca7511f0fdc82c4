package app.sync

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.net.StubRoute
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.Executors
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer
import stubs.supabase.SupabaseAuth

/**
 * Job 47: signing in makes the sync controller schedule SyncWorker as the unique periodic work
 * SupabasePeriodicSync; signing out cancels it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncScheduleTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to SupabaseAuth())).start()
    private val supabase = createSupabaseClient("https://${SupabaseAuth.HOST}", "anon-key") {
        httpEngine = OkHttp.create { addInterceptor(StubRoute) }
        install(Auth) {
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
            autoLoadFromStorage = false
            alwaysAutoRefresh = false
            enableLifecycleCallbacks = false
        }
        install(Postgrest)
    }

    @After
    fun tearDown() = server.close()

    private suspend fun periodicSyncStates(): List<WorkInfo.State> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("SupabasePeriodicSync").get().map { it.state }

    @Test
    fun signInSchedulesPeriodicSync() = runBlocking {
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        val source = LocalDataSource(DatabaseMigrator(context))
        val auth = AuthRepository(supabase, context)
        val store = ChapterStore(context, ChapterSource(supabase, source, context), auth, source)

        assertTrue(auth.signInWithEmail("reader@example.org", "correct horse").isSuccess)
        withTimeout(10_000) {
            while (periodicSyncStates() != listOf(WorkInfo.State.ENQUEUED)) delay(100)
        }

        auth.signOut()
        withTimeout(10_000) {
            while (periodicSyncStates().any { it != WorkInfo.State.CANCELLED }) delay(100)
        }
        assertEquals(null, store.periodicJob)
    }
}
