package app.di

import ai.translate.DubbingScheduler
import app.audiobook.BookSearchRepository
import app.audiobook.detail.BookDetailsViewModel
import app.audiobook.ui.ShelfViewModel
import app.data.GeminiKeyStore
import app.draw.AppCoroutineScope
import app.episodes.SeasonViewModel
import app.library.model.Anime
import app.player.StreamViewModel
import app.library2.AudiobookStorage
import app.library2.CatalogSearch
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReaderViewModel
import app.manga.source.MangaSourceEngine
import app.restriction.AudiobookResolver
import app.settings.ui.LibraryViewModel
import app.wikidata.MetadataAggregator
import com.example.myapplication.manga.download.Downloader
import com.example.myapplication.manga.extensions.ExtensionManager
import app.streak.StreakManager
import app.sync.AuthRepository
import app.sync.ChapterSource
import app.update.AppUpdater
import com.example.myapplication.VetroApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import app.skip.SkipSegmentLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.error.DefinitionParameterException
import org.koin.core.error.NoParameterFoundException
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.PlayerController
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
        // AppUpdateWorker's updater resolves with its repository, downloader and settings store.
        assertSame(koin.get<AppUpdater>(), koin.get<AppUpdater>())
    }

    /** The Koin-built Supabase client signs in (the stand-in's account) through the shared OkHttpClient, i.e. at the stand-ins. */
    @Test
    fun koinSupabaseClientSignsInAtTheStandIn() {
        StubServer().start().use {
            val koin = GlobalContext.get()
            val signUp = runBlocking { koin.get<AuthRepository>().signInWithEmail("reader@example.org", "correct horse") }
            assertTrue(signUp.exceptionOrNull()?.toString(), signUp.isSuccess)
            // SyncWorker's engine resolves as one single.
            assertSame(koin.get<ChapterSource>(), koin.get<ChapterSource>())
        }
    }

    /**
     * The workers' and screens' lookups find their definitions: the audiobook player service's resolver, the manga
     * download worker's engine and page writer, the maintenance worker's aggregator (with its contributors), the
     * title dubbing worker's scheduler, the audiobook module's search, storage, shelves and book view models, and
     * the settings view model.
     */
    @Test
    fun startedKoinResolvesTheWorkersAndViewModels() {
        val koin = GlobalContext.get()
        assertSame(koin.get<AudiobookResolver>(), koin.get<AudiobookResolver>())
        assertSame(koin.get<MangaSourceEngine>(), koin.get<MangaSourceEngine>())
        assertSame(koin.get<Downloader>(), koin.get<Downloader>())
        assertSame(koin.get<MetadataAggregator>(), koin.get<MetadataAggregator>())
        assertSame(koin.get<CatalogSearch>(), koin.get<CatalogSearch>())
        assertSame(koin.get<BookSearchRepository>(), koin.get<BookSearchRepository>())
        assertSame(koin.get<AudiobookStorage>(), koin.get<AudiobookStorage>())
        assertSame(koin.get<DubbingScheduler>(), koin.get<DubbingScheduler>())
        // View models are factories: each request builds a new one.
        assertNotSame(koin.get<ShelfViewModel>(), koin.get<ShelfViewModel>())
        assertNotSame(koin.get<LibraryViewModel>(), koin.get<LibraryViewModel>())
        // The connect screen: its server list checks accounts through ProviderRouter (CheckLambda per credential key).
        assertNotSame(koin.get<app.settings.ui.AiConnectViewModel>(), koin.get<app.settings.ui.AiConnectViewModel>())
        assertEquals(app.episodes2.CredentialKey.entries.toSet(), koin.get<app.episodes2.ProviderRouter>().credentialChecks.keys)
        assertSame(koin.get<app.media2.FetchTarget>(), koin.get<app.media2.FetchTarget>())
        assertNotSame(koin.get<app.home.LibraryViewModel>(), koin.get<app.home.LibraryViewModel>())
        // The book screen's view model takes the route's source, key and title.
        assertNotSame(
            koin.get<BookDetailsViewModel> { parametersOf("aknigi24", "1", "Book") },
            koin.get<BookDetailsViewModel> { parametersOf("aknigi24", "2", "Book") },
        )
        assertSame(koin.get<PlayerController>(), koin.get<PlayerController>())
        assertSame(koin.get<SkipSegmentLoader>(), koin.get<SkipSegmentLoader>())
        // The extensions screen's manager, and the reader's view model with the reader intent's manga id and chapter key.
        assertSame(koin.get<ExtensionManager>(), koin.get<ExtensionManager>())
        assertNotSame(
            koin.get<ReaderViewModel> { parametersOf("manga-1", "chapter-1") },
            koin.get<ReaderViewModel> { parametersOf("manga-1", "chapter-1") },
        )
        // The title's episode menu and the stream player's model take the title (the player also a position); both
        // resolve their streams through the media gateway.
        val anime = Anime(id = "a", title = "A", episodes = 1, rating = 0f, imageFileName = null, orderIndex = 0, dateAdded = 0L)
        assertNotSame(koin.get<SeasonViewModel> { parametersOf(anime) }, koin.get<SeasonViewModel> { parametersOf(anime) })
        assertNotSame(koin.get<StreamViewModel> { parametersOf(anime, 0) }, koin.get<StreamViewModel> { parametersOf(anime, 0) })
        // The title's manga tab takes the title's id, title and English title.
        assertNotSame(
            koin.get<MangaReaderViewModel> { parametersOf("anime-1", "Title", "Title") },
            koin.get<MangaReaderViewModel> { parametersOf("anime-1", "Title", "Title") },
        )
    }

    /**
     * Every definition the start registers builds: none waits on a type that no loaded module defines. (The
     * encrypted key store, GeminiKeyStore, needs the AndroidKeyStore provider, which Robolectric lacks.)
     * Definitions that take their caller's parameters are checked with them above.
     */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyRegisteredDefinitionResolves() {
        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { it.primaryType != GeminiKeyStore::class }
        val failures = definitions.mapNotNull { definition ->
            val failure = runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) }.exceptionOrNull()
                ?.let { e -> generateSequence(e) { it.cause }.last() }
            // A definition that takes its caller's parameters (checked with them above) can't be built without.
            if (failure == null || failure is NoParameterFoundException || failure is DefinitionParameterException) null
            else "${definition.primaryType.qualifiedName} ${definition.qualifier ?: ""}: $failure"
        }
        assertEquals(failures.joinToString("\n"), emptyList<String>(), failures)
    }
}
