package app.di

import app.draw.AppCoroutineScope
import app.streak.StreakManager
import app.sync.AuthRepository
import app.sync.ChapterSource
import app.update.AppUpdater
import com.example.myapplication.VetroApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

/** The manifest's application (VetroApplication) starts Koin; its start asks for StreakManager and AppCoroutineScope. */
@RunWith(RobolectricTestRunner::class)
class KoinStartTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun startedKoinResolvesStreakManagerAndAppScope() {
        assertTrue(RuntimeEnvironment.getApplication() is VetroApplication)
        val koin = GlobalContext.get()
        // Singles: the start's instances are the ones handed out afterwards.
        assertSame(koin.get<StreakManager>(), koin.get<StreakManager>())
        assertSame(koin.get<AppCoroutineScope>(), koin.get<AppCoroutineScope>())
        // AppUpdateWorker's updater (job 46) resolves with its repository, downloader and settings store.
        assertSame(koin.get<AppUpdater>(), koin.get<AppUpdater>())
    }

    /** Job 4: the Koin-built Supabase client signs in (the stand-in's account) through the shared OkHttpClient, i.e. at the stand-ins. */
    @Test
    fun koinSupabaseClientSignsInAtTheStandIn() {
        StubServer().start().use {
            val koin = GlobalContext.get()
            val signUp = runBlocking { koin.get<AuthRepository>().signUpWithEmail("reader@example.org", "correct horse") }
            assertTrue(signUp.exceptionOrNull()?.toString(), signUp.isSuccess)
            // SyncWorker's engine resolves as one single.
            assertSame(koin.get<ChapterSource>(), koin.get<ChapterSource>())
        }
    }
}
