package app.features

import app.alignment.BookAligner
import app.alignment.SubtitleLoader
import app.anilist.RateLimiter
import app.audio.codec.AudioDecoder
import app.chapters.ChapterAnalyzer
import app.audiobook.BookSearchRepository
import app.audiobook.LlmTitleResolver
import app.audiobook.SearchRepository
import app.audiobook.detail.BookDetailsViewModel
import app.audiobook.ui.ShelfViewModel
import app.audiobooks.providers.AudioBookBayProvider
import app.audiobooks.providers.PirateBayProvider
import app.audiobooks.providers.RutorProvider
import app.audiobooks.providers.TorrentCache
import app.data.JsonFileStore
import app.library.AudiobookRepository
import app.library.CoverImporter
import app.library.PlaybackIndexStore
import app.library.SourceSync
import app.library2.AudiobookStorage
import app.library2.CatalogSearch
import app.player2.NarrationModeStore
import app.player2.PlayerViewModel
import app.restriction.AudiobookResolver
import app.restriction.BookSource
import app.restriction.SourceAggregator
import app.settings.PlayerPreferences
import app.source.aknigi24.Aknigi24Source
import com.example.myapplication.audiobooks.chapters.ChapterRecoveryStore
import com.example.myapplication.audiobooks.text.AlignmentStore
import com.example.myapplication.audiobooks.data.AudiobookCatalogRepository
import com.example.myapplication.audiobooks.data.CachedShelf
import com.example.myapplication.audiobooks.data.remote.web.WebClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import playback.PlaybackLoader
import player.PlayerController

/**
 * The audiobook module (SwitchLambda 11 in the decompiled code, whose factories, ServiceDefinitions2, the tree
 * lacks): its definitions written out for the classes that compile, as the module registers them (singles, the
 * view models as factories). The book sources are one list under "audiobook_sources", which every reader asks for.
 */
object FeatureModule {
    fun create(): Module = module {
        single { AudiobookFeatureGate() }
        // Each torrent downloads into a subfolder (its info hash) of this directory.
        single { TorrentCache(File(androidContext().filesDir, "audiobooks/torrents")) }
        single { PlaybackIndexStore() }
        single { AudiobookRepository(get(), get()) }
        // The catalogue site and the torrent trackers, each behind its own request limiter.
        single<List<BookSource>>(named("audiobook_sources")) {
            listOf(
                Aknigi24Source(get(), RateLimiter(3.0, 1.0)),
                RutorProvider(WebClient(get(), RateLimiter(3.0, 1.0)), get()),
                PirateBayProvider(WebClient(get(), RateLimiter(3.0, 1.0)), get()),
                AudioBookBayProvider(WebClient(get(), RateLimiter(3.0, 1.0)), get()),
            )
        }
        single { SourceAggregator(get(named("audiobook_sources"))) }
        single { AudiobookResolver(get(named("audiobook_sources"))) }
        single { AudiobookStorage(androidContext()) }
        single { SourceSync(get(), get(named("audiobook_sources")), get(), get()) }
        single { LlmTitleResolver(get()) }
        single { SearchRepository(get(), get(), get<LlmTitleResolver>()) }
        single { BookSearchRepository(get(), get(), get(), get(), get(), get(), get(), get()) }
        single { CatalogSearch(get(), get(), get(), get(named("audiobook_sources")), get(), get()) }
        // The shelves' cache keeps its own file under filesDir.
        single {
            AudiobookCatalogRepository(
                get(named("audiobook_sources")),
                JsonFileStore(File(androidContext().filesDir, "audiobooks/catalog.json"), CachedShelf.serializer(), "BooksCatalog"),
                get(),
                get(),
            )
        }
        // One player state for the player screen and the loader that fills it.
        single { PlayerViewModel() }
        // What screens outside the player read of the book playing (the book screen).
        single { PlayerController(get()) }
        single { PlaybackLoader(androidContext(), get(named("audiobook_sources")), get(), get(), get(), get(), get()) }
        // The player screen's options, cover import, chapters and the text along the narration.
        single { PlayerPreferences(androidContext()) }
        single { CoverImporter(androidContext(), get()) }
        single { ChapterRecoveryStore() }
        single { ChapterAnalyzer(get()) }
        single { NarrationModeStore() }
        single {
            SubtitleLoader(
                androidContext(), get(), AudioDecoder(androidContext(), get()), get(),
                CoroutineScope(SupervisorJob() + Dispatchers.IO), File(androidContext().cacheDir, "device_subtitles"),
            )
        }
        single { BookAligner(get(), AlignmentStore(File(androidContext().filesDir, "audiobooks/text"))) }
        viewModel { ShelfViewModel(get(), get(), get(), get()) }
        // The book screen's view model, one per book: BookDetailsScreen passes the route's source, key and title.
        viewModel { (source: String, key: String, title: String) ->
            BookDetailsViewModel(
                source, key, title, androidContext(), get(named("audiobook_sources")), get(), get(), get(), get<BookSearchRepository>(),
            )
        }
    }
}
