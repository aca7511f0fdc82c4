package app.manga.reader

import ai.provider.CredentialsStore
import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.anilist.RateLimiter
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ImageAnnotator
import app.flow.ops.ModelRepository
import app.flow.ops.TranslateConfig
import app.manga.prefetch.MangaPagePrefetcher
import app.manga.source.DefaultMangaSource
import app.manga.source.MangaSourceEngine
import app.net.StubRoute
import app.progress.ReadingProgressRepository
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.translate.MangaTranslator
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sources.SourceFilter
import stubs.StubServer

/**
 * Job 28: the reader opens a chapter handed over by the chapter list; its pages load through the chapter's source
 * (the Remanga stand-in, stubs/remanga), and the page the reader reports is saved as the chapter's progress.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderViewModelTest {

    /** Runs the main looper (the view model's scope) until [done] holds, for at most ten seconds. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun chapterPagesLoadAndProgressIsSaved() = StubServer().start().use {
        val context = RuntimeEnvironment.getApplication()
        val http = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        // Page prefetches go through the stand-in too.
        SingletonImageLoader.setUnsafe(ImageLoader.Builder(context).components { add(OkHttpNetworkFetcherFactory(callFactory = { http })) }.build())
        val remanga = DefaultMangaSource(http, RateLimiter(5.0, 5.0))
        val engine = MangaSourceEngine(listOf(remanga), emptyList()) { emptyList() }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val settings = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "settings_prefs.preferences_pb") }
        val progressStore = PreferenceDataStoreFactory.create(scope = scope) { File(context.filesDir, "reading.preferences_pb") }
        val models = ModelRepository(context, http)
        val translate = ChapterTranslationController(settings, AiAvailabilityGate(TranslateConfig(context), CredentialsStore(context)), models, scope)
        val bindings = MangaBindingStore(context)
        val reading = ReadingProgressRepository(progressStore)
        val filter = SourceFilter(engine)

        // The chapter list hands its chapters over as MangaReaderLauncher does.
        val item = runBlocking { engine.search("Ван Пис") }.single().items.single()
        val chapters = runBlocking { engine.getChapters(item) }.filterNot { it.hidden }
        val second = chapters.first { it.number == 2.0 }
        ReaderCache.cachedChapters = AnimeEntry("anime-1", chapters)

        val vm = ReaderViewModel("anime-1", second.key, filter, reading, MangaPagePrefetcher(context, filter), translate,
            bindings, MangaTranslator(context, bindings, engine), ImageAnnotator(models))
        idleUntil { vm.uiState.value !is ChapterLoading }

        val ready = vm.uiState.value as Ready
        assertEquals(second, ready.chapter)
        assertEquals(
            listOf("https://img.remanga.org/702/1.jpg", "https://img.remanga.org/702/2a.jpg", "https://img.remanga.org/702/2b.jpg"),
            ready.pages.map { it.imageUrl },
        )
        assertEquals(0, ready.startPage)
        assertTrue(ready.hasPrevious)

        // The reader shows the second page: its position is stored for the chapter.
        vm.onPageChanged(1, 0.25f)
        idleUntil { runBlocking { reading.getChapterProgress("anime-1", second.key) } != null }
        val saved = runBlocking { reading.getChapterProgress("anime-1", second.key) }!!
        assertEquals(1, saved.pageIndex)
        assertEquals(3, saved.pageCount)
        assertEquals(0.25f, saved.scrollOffsetFraction)

        // Opening the previous chapter loads its own pages.
        vm.openPrevious()
        idleUntil { (vm.uiState.value as? Ready)?.chapter?.number == 1.0 }
        assertEquals(1.0, (vm.uiState.value as Ready).chapter.number)
        scope.cancel()
    }
}
