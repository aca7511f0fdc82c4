package manga.update

import ai.provider.CredentialsStore
import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.anilist.RateLimiter
import app.data.JsonFileStore
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ModelRepository
import app.flow.ops.TranslateConfig
import app.manga.source.DefaultMangaSource
import app.manga.source.MangaSourceEngine
import app.manga.tail.CachedTitleRepository
import app.manga.tail.TailChapterFetcher
import app.manga.source.EnMangaSource
import app.net.StubRoute
import com.example.myapplication.manga.data.MangaBinding
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.ja.JaHealth
import com.example.myapplication.manga.ja.JaMatch
import com.example.myapplication.manga.ja.NativeEntry
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 32: a title bound to Remanga is checked twice; the first check only records the chapter list, the second
 * reports the chapter the cached list lacked (stubs/remanga).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MangaUpdateCheckerTest {

    @Test
    fun newChaptersAreDetected() = StubServer().start().use {
        runBlocking {
            val context = RuntimeEnvironment.getApplication()
            val http = OkHttpClient.Builder().addInterceptor(StubRoute).build()
            val remanga = DefaultMangaSource(http, RateLimiter(5.0, 5.0))
            val engine = MangaSourceEngine(listOf(remanga), emptyList()) { emptyList() }
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val settings = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "settings_prefs.preferences_pb") }
            val translate = ChapterTranslationController(settings,
                AiAvailabilityGate(TranslateConfig(context), CredentialsStore(context)), ModelRepository(context, http), scope)
            val dir = context.filesDir
            val tail = TailChapterFetcher(emptyList(),
                CachedTitleRepository(EnMangaSource(http), JsonFileStore(File(dir, "t.json"), NativeEntry.serializer(), "JaTitles")),
                JsonFileStore(File(dir, "m.json"), JaMatch.serializer(), "JaMatches"),
                JsonFileStore(File(dir, "h.json"), JaHealth.serializer(), "JaHealth"), null)
            val bindings = MangaBindingStore(context)
            val cache = MangaChapterCache(context)
            bindings.saveBinding(MangaBinding("anime-1", remanga.baseUrl.value, "one-piece", "Ван Пис", "ru"))
            val checker = MangaUpdateChecker(bindings, cache, engine, translate, tail)

            // First check: nothing cached yet, so the list is only recorded.
            assertEquals(emptyList<MangaUpdate>(), checker.collectUpdates(10))
            val recorded = cache.getChapters(remanga.baseUrl.value, "one-piece")!!.chapters
            assertEquals(3, recorded.size)

            // The cache forgets the newest chapter: the next check finds it again as new.
            val newest = recorded.maxByOrNull { it.number ?: 0.0 }!!
            cache.saveChapters(remanga.baseUrl.value, "one-piece", recorded - newest)
            val updates = checker.collectUpdates(10)
            assertEquals(1, updates.size)
            assertEquals("anime-1", updates[0].animeId)
            assertEquals(2, updates[0].previousChapters)
            assertEquals(1, updates[0].newChapters)
            assertEquals(newest.name, updates[0].latestLabel)
            assertTrue(cache.getChapters(remanga.baseUrl.value, "one-piece")!!.chapters.any { it.key == newest.key })
            scope.cancel()
        }
    }
}
