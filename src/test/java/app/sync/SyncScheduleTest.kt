package app.sync

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.Executors
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer
import stubs.supabase.SupabaseAuth

/**
 * Signing in makes the sync controller schedule SyncWorker as the unique periodic work
 * SupabasePeriodicSync; signing out cancels it.
 */
@RunWith(RobolectricTestRunner::class)
class SyncScheduleTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to SupabaseAuth())).start()

    @After
    fun tearDown() {
        server.close()
        stopKoin()
    }

    private suspend fun periodicSyncStates(): List<WorkInfo.State> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("SupabasePeriodicSync").get().map { it.state }

    @Test
    fun signInSchedulesPeriodicSync() = runBlocking {
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newFixedThreadPool(1)).build())
        // The program's (Koin's) sign-in and the store that schedules the sync around it.
        val auth = GlobalContext.get().get<AuthRepository>()
        val store = GlobalContext.get().get<ChapterStore>()

        assertTrue(auth.signInWithEmail("reader@example.org", "correct horse").isSuccess)
        withTimeout(10_000) {
            while (periodicSyncStates() != listOf(WorkInfo.State.ENQUEUED)) delay(100)
        }

        auth.signOut()
        withTimeout(10_000) {
            // The collector cancels the work, then drops its polling job: wait for both.
            while (periodicSyncStates().any { it != WorkInfo.State.CANCELLED } || store.periodicJob != null) delay(100)
        }
    }
}
