package ai.translate

import ai.provider.AiEndpoint
import ai.provider.AiProvider
import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import ai.provider.FailoverRouter
import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.anilist.Language
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import app.net.StubRoute
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * Job 44: DubbingScheduler enqueues the unique work "TitleDubbing"; WorkManager runs TitleDubbingWorker, which asks
 * the AI provider stand-in (stubs/ai) for the official English titles of the library's anime that lack one and
 * stores them; the scheduler's state ends with the result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DubbingSchedulerTest {

    private fun anime(id: String, title: String) = Anime(id = id, title = title, episodes = 12, rating = 0f,
        imageFileName = null, orderIndex = 0, dateAdded = 1L, watchStatus = WatchStatus.WATCHING)

    @Test
    fun titlesAreDubbedByTheWorker() = StubServer().start().use {
        val context: Application = RuntimeEnvironment.getApplication()
        val store = CredentialsStore(context)
        val router = FailoverRouter(store, AiEndpoint(OkHttpClient.Builder().addInterceptor(StubRoute).build()), AiProvider(store))
        val library = LocalDataSource(DatabaseMigrator(context))
        val scheduler = DubbingScheduler(context)
        startKoin { modules(module { single { scheduler }; single { library }; single { router } }) }
        try {
            runBlocking {
                store.save(AnimeEntry.OPENROUTER, "sk-or-test")
                library.insertAnime(anime("a-1", "Атака титанов"))
                library.insertAnime(anime("a-2", "Магическая битва"))
            }
            val executor = Executors.newSingleThreadExecutor()
            runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build()) }

            scheduler.enqueue(Language.EN, false, ExistingWorkPolicy.REPLACE, 0L)

            val work = WorkManager.getInstance(context)
            val end = System.currentTimeMillis() + 30_000
            while (work.getWorkInfosForUniqueWork("TitleDubbing").get().singleOrNull()?.state != WorkInfo.State.SUCCEEDED) {
                check(System.currentTimeMillis() < end) { "dubbing not done: ${scheduler.state.value}" }
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            runBlocking {
                assertEquals("Attack on Titan", library.findAnime("a-1")!!.titleEn)
                assertEquals("Jujutsu Kaisen", library.findAnime("a-2")!!.titleEn)
            }
            val finished = scheduler.state.value as DubbingFinished
            assertTrue(finished.message, finished.success)
            assertEquals(2, scheduler.checked)
        } finally {
            stopKoin()
        }
    }
}
