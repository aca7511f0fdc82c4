/*
 * Builds the app's Koin dependency graph as one module of singletons. Each `single` is created
 * lazily the first time its type is requested and then reused. Each `get()` inside a builder
 * resolves another definition by its inferred type, or by a `named` qualifier where the consumer
 * must receive one specific instance. Lookups happen when a builder runs, so the order of lines
 * here does not set construction order, and an unresolvable `get()` fails only when its consumer
 * is first built. Builders that call `androidContext()` need the Android context supplied when
 * Koin starts.
 */
package app.di

import ai.provider.AiEndpoint
import ai.provider.AiProvider
import ai.provider.FailoverRouter
import ai.translate.AiTitleTranslator
import ai.translate.DubbingScheduler
import ai.translate.TitleResolver
import ai.translate.TranslationResolver
import anime.save.AnimeSaver
import app.anilist.RateLimiter
import app.bootstrap.BootstrapTask
import app.data.ConfigStore
import app.data.CoverCache
import app.data.FranchiseLinksCache
import app.data.PreferenceStore
import app.data.RecommendationFeedbackStore
import app.data.RecommendationFlagsStore
import app.data.RowLabelPainter
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.dbresults.ExternalIds
import app.dbresults.LogStateHolder
import app.dbresults.RepairUseCase
import app.dbresults.SourceRegistry
import app.detection.DetectionRunner
import app.detection.SeasonUpdateChecker
import app.detection.UpdateDetector
import app.draw.AppCoroutineScope
import app.enrichment.AnimeResolver
import app.enrichment.EnrichmentJournal
import app.enrichment.EnrichmentScheduler
import app.enrichment.GapDetector
import app.enrichment2.WebLinkEnricher
import app.episodes2.AuthRepository
import app.episodes2.CacheDirectory
import app.episodes2.ConnectionPool
import app.episodes2.CredentialStore
import app.episodes2.EpisodeRepository
import app.episodes2.LibraryCatalog
import app.episodes2.LocalSource
import app.media.gateway.MediaGateway
import app.episodes2.PlaybackController
import app.episodes2.ProfileStore
import app.episodes2.RemoteClient
import app.episodes2.RemoteSource
import app.episodes2.SeasonRepository
import app.episodes2.WebDavSource
import app.errors.PageLoader
import app.flow.EpisodeSelection
import app.flow.ItemRepository
import app.flow.SettingsSync
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ImageAnnotator
import app.flow.ops.ModelRepository
import app.flow.ops.TranslateConfig
import app.hls.PluginProvider
import app.language.SubtitleRepository
import app.library3.WatchStateRepository
import app.manga.prefetch.MangaPagePrefetcher
import app.manga.source.ExtensionRepo
import app.manga.source.ExtensionSource
import app.manga.source.MangaSourceEngine
import app.manga.tail.LoadingState
import app.manga.tail.RateLimitedHttpClient
import app.data.JsonFileStore
import app.manga.source.EnMangaSource
import app.manga.tail.MangaRepository
import app.manga.tail.TailChapterFetcher
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.manga.ja.JaHealth
import com.example.myapplication.manga.ja.JaMatch
import app.media.gateway.Resolver
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.playback.sync.TrackingDependencies
import app.progress.ReadingProgressRepository
import app.recommend.CoverTagDescriber
import app.recommend.FranchiseResolver
import app.recommend.TmdbIdBackfiller
import app.releases.ReleaseRepository
import app.seasons.BackgroundTaskScheduler
import app.seasons.LibraryRepository2
import app.seasons.SeasonCatchUp
import app.seasons.SeasonUpdateMapper
import app.skip.SegmentResolver
import app.skip.SkipSegmentKey
import app.skip.SkipSegmentLoader
import app.sourceimport.ProviderRegistry
import app.sourceimport.SourceImporter
import app.sourceimport.SourceListParser
import app.sourceimport.SourceRegistryEntry
import app.stats2.DownloadStore
import app.stats2.ExplanationCoordinator
import app.stats2.PhraseStore
import app.stats2.ReadingStatsSources
import app.stats2.StatsExplainer
import app.titlesearch.TitleMatcher
import app.ui.updates.VisibilityState
import app.update.ApkDownloader
import app.update.AppUpdater
import app.update.CookieStore
import app.update.DownloadManager
import app.repository.AppUpdateRepository
import app.update.NetworkMonitor
import app.update.NetworkMonitor2
import com.example.myapplication.data.local.LocalDao
import com.example.myapplication.data.local.LocalDatabase
import com.example.myapplication.domain.recommendations.RecommendationEngine
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.extensions.ExtensionManager
import com.example.myapplication.manga.translate.MangaTranslator
import com.example.myapplication.media.cookies.MediaCookieStore
import com.example.myapplication.media.intelligence.IntelligenceService
import com.example.myapplication.media.prefs.PlaybackResolver
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import com.example.myapplication.media.source.movieseries.custom.CustomMovieSeriesSource
import feed.FeedSource
import sources.SourceFilter
import java.io.File
import kotlinx.coroutines.Dispatchers
import manga.update.MangaUpdateChecker
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import app.notifications.AndroidStorage
import notifications.EpisodeNotifier
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val appModule = module {
    single { PhraseStore(androidContext()) }
    // The second argument is the instance registered under the "settings" qualifier. A plain
    // `get()` of the same type would look for an unqualified definition instead.
    single { DownloadStore(get(), get(named("settings"))) }
    // Only the third argument names its type explicitly. `AnimeRatingStore` is declared much
    // further down, which works because Koin looks it up only when `ItemRepository` is first
    // created.
    single { ItemRepository(get(), get(), get<AnimeRatingStore>()) }
    single { SettingsSync(get(), get()) }
    single { CookieStore(get()) }
    // Update files go to an "updates" folder under the app's private `filesDir`. The `File` object
    // is made once, when this singleton is first built.
    single { ApkDownloader(get(), File(androidContext().filesDir, "updates")) }
    // `NetworkMonitor2` and `NetworkMonitor` are separate types, so each gets its own singleton
    // and a request for one never returns the other.
    single { NetworkMonitor2(androidContext()) }
    single { WatchStateRepository() }
    single { NetworkMonitor(androidContext()) }
    // This is the imported `app.update.DownloadManager`. The episode download manager below is a
    // different class written with its full package name, so the two bindings do not collide.
    single { DownloadManager(androidContext()) }
    // The release feed and the last check result AppUpdater reads; the result is kept in the settings store.
    single { AppUpdateRepository(get(), get(named("settings"))) }
    // Arguments are the context, six lookups by inferred type, the "settings" store, and the
    // shared `AppCoroutineScope`. Work launched there runs in the same scope object handed to the
    // other scope consumers in this module.
    single { AppUpdater(androidContext(), get(), get(), get(), get(), get(), get(), get(named("settings")), get<AppCoroutineScope>()) }
    single { EpisodeSelection(get(), get(), get()) }
    single { VisibilityState() }

    // App coroutines
    single { AppCoroutineScope() }

    single { BootstrapTask(androidContext()) }
    single { AiEndpoint(get()) }
    single { AiProvider(get()) }
    single { FailoverRouter(get(), get(), get()) }
    single { PageLoader(get(), get(), get(), get(), get()) }
    single { AnimeSaver(get(), get()) }
    single { DetectionRunner(get(), get(), get()) }
    single { SeriesSeasonsCache(androidContext()) }
    single { PlaybackResolver(get()) }
    single { SeasonUpdateMapper(get(), get(), get()) }
    single { SeasonUpdateChecker(get(), get()) }
    // Gets the same `AppCoroutineScope` instance as `AppUpdater` and
    // `ChapterTranslationController`, because `single` keeps exactly one per Koin container.
    single { UpdateDetector(get(), get(), get(), get<AppCoroutineScope>()) }
    single { TranslationResolver() }
    single { TitleResolver(get(), get()) }
    single { AiTitleTranslator(get()) }
    single { DubbingScheduler(get()) }
    single { SourceRegistry(get()) }
    single { ExternalIds() }
    single { RepairUseCase(get(), get(), get()) }
    single { LogStateHolder(androidContext()) }
    single { EnrichmentJournal(get()) }
    single { GapDetector(get()) }
    single { ConfigStore(get()) }
    single { WebLinkEnricher(get(), get(), get(), get()) }
    single { SeasonEpisodesStore(androidContext()) }
    single { BackgroundTaskScheduler(get(), get(), get()) }
    single { LibraryRepository2(get(), get(), get()) }
    single { SeasonCatchUp(get(), get(), get(), get(), get()) }
    single { SkipSegmentKey(get()) }
    single { SegmentResolver(get(), get(), get(), get()) }
    single { SkipSegmentLoader(get(), get(), get()) }
    single { MangaBindingStore(get()) }
    single { MangaChapterCache(get()) }
    // Depends only on the "settings" store, so reading progress lives alongside the other values
    // kept there.
    single { ReadingProgressRepository(get(named("settings"))) }
    single { MangaDataSource(get(), get(), get(), get()) }
    single { TranslateConfig(get()) }
    single { AiAvailabilityGate(get(), get()) }
    single { ModelRepository(androidContext(), get()) }
    // The first argument is the "settings" store rather than the unqualified instance of that
    // type. The last is the shared coroutine scope.
    single { ChapterTranslationController(get(named("settings")), get(), get(), get<AppCoroutineScope>()) }
    single { ImageAnnotator(get()) }
    single { MangaTranslator(androidContext(), get(), get()) }
    single { FeedSource(get(), get(), get(), get()) }
    single { SourceFilter(get()) }
    single { MangaPagePrefetcher(androidContext(), get()) }
    // Only available under this qualifier; a plain get<RateLimiter>() finds no definition in this
    // module. One request per 5,500 ms: a bucket of one token, refilled at 1/5.5 per second.
    single(named("remanga_rate")) { RateLimiter(maxTokens = 1.0, refillRate = 1_000.0 / 5_500L) }
    single { ExtensionRepo(get()) }
    single { ExtensionSource(get(), get(), get(), get(), get(), get()) }
    single { TitleMatcher(androidContext()) }
    single { AnimeResolver(get(), get(), get(), get()) }
    single { RateLimitedHttpClient(get()) }
    // A list binding reachable only under "ja_sources". `listOf(get())` wraps the single
    // `ExtensionSource` singleton, so the list holds exactly one element, and it is the same
    // object that direct `ExtensionSource` lookups receive.
    single<List<ExtensionSource>>(named("ja_sources")) { listOf(get()) }
    single { LoadingState() }
    // The match, health and English match records each keep their own file under filesDir.
    single {
        // The three `JsonFileStore` objects and the `MangaRepository` are constructed inline. That
        // makes them private to this fetcher and not available through `get()`. Both
        // `EnMangaSource` arguments resolve to the same singleton.
        TailChapterFetcher(
            get(named("ja_sources")),
            get(),
            JsonFileStore(File(androidContext().filesDir, "manga_ja_matches_v1.json"), JaMatch.serializer(), "JaMatches"),
            JsonFileStore(File(androidContext().filesDir, "manga_ja_health_v1.json"), JaHealth.serializer(), "JaHealth"),
            MangaRepository(
                get<EnMangaSource>(),
                get<EnMangaSource>(),
                get(),
                JsonFileStore(File(androidContext().filesDir, "manga_en_matches_v1.json"), EnMatch.serializer(), "EnMatches"),
            ),
        )
    }
    single { MangaSourceEngine(get(), get(), get()) }
    single { ExtensionManager(get(), get(), get(), get(), get(), get(), get(), get()) }
    single { MangaUpdateChecker(get(), get(), get()) }

    // Episode player + local browsing
    single { ProfileStore(get(), get()) }
    single { AuthRepository(get()) }
    single { EpisodeRepository(get(), get(), get(), get(), get()) }
    single { RemoteClient(get(), get(), get()) }
    single { LibraryCatalog(get()) }
    single { SeasonRepository(get(), get()) }
    single { PlaybackController(get(), get(), get(), get()) }
    single { LocalSource(get(), get(), get()) }
    single { CacheDirectory(get()) }
    single { ConnectionPool(get()) }
    // One HTTP client per transport, told apart by qualifier
    single(named("webdav")) { HttpClient(OkHttp, ClientConfigBlock(this, 1)) }
    single(named("provider-packages")) { HttpClient(OkHttp, ClientConfigBlock(this, 2)) }
    single(named("personal-media")) { HttpClient(OkHttp, ClientConfigBlock(this, 0)) }
    single { CredentialStore(get()) }
    single { app.episodes2.DownloadManager(get(), get(), get()) }
    single { SubtitleRepository(get(), get(), get()) }
    // Uses the "webdav" client. A new `ConnectionPoolCallback` is created here around the
    // `ConnectionPool` singleton and belongs to this `WebDavSource` alone.
    single { WebDavSource(get(named("webdav")), ConnectionPoolCallback(get(), 2)) }
    // Two `RemoteSource` singletons are built from identical lookups and differ only by qualifier.
    // A request for `RemoteSource` must therefore say "jellyfin-source" or "emby-source" to
    // receive one of them.
    single(named("jellyfin-source")) { RemoteSource(get(), get(), get(), get(), get()) }
    single(named("emby-source")) { RemoteSource(get(), get(), get(), get(), get()) }
    single { MovieSeriesSource(androidContext()) }
    single { IntelligenceService(get()) }
    single { CustomMovieSeriesSource(androidContext()) }
    single { SourceRegistryEntry(get(), get(), get(), get(), get()) }
    single { SourceListParser() }
    single { ProviderRegistry(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // Named arguments keep each dependency tied to its parameter. `packageClient` is the only
    // qualified one and gets the "provider-packages" HTTP client.
    single {
        SourceImporter(
            registry = get(),
            crypto = get(),
            gateway = get(),
            packageClient = get(qualifier = named("provider-packages")),
            packageRepository = get(),
        )
    }
    // Takes the "settings" store as its third argument, next to the context and one lookup by
    // type.
    single { MediaGateway(androidContext(), get(), get(named("settings"))) }
    single { MediaCookieStore(get(), get(), get(), get(), get(), get(), get(), get()) }
    single { Resolver(get(), get()) }
    single { PluginProvider(get(), get(), get(), get()) }
    // This `episodes.EpisodeRepository` is a different class from the
    // `app.episodes2.EpisodeRepository` bound earlier. Writing the full package name keeps the two
    // bindings apart.
    single { episodes.EpisodeRepository(get()) }

    // Reads from two qualified stores: "playback" comes first and "settings" second, and swapping
    // them would not be caught while both have the same type.
    single { EpisodeProgressStore(get(named("playback")), get(named("settings"))) }
    single { EpisodeRatingRepository(get(named("playback"))) }
    single { TrackingDependencies(get(), get(), get(), get()) }
    // `ItemRepository` asks for this type explicitly, so changes to this constructor also affect
    // how that repository is built.
    single { AnimeRatingStore(get(named("playback")), get()) }
    // Combines the context, the "settings" store and one lookup by type.
    single { EnrichmentScheduler(androidContext(), get(named("settings")), get()) }
    single { RowLabelPainter(androidContext()) }
    single { AndroidStorage(get()) }
    single { EpisodeNotifier(get()) }

    single { PreferenceStore(get()) }
    single { RecommendationFeedbackStore(get()) }
    single { CoverCache(androidContext()) }
    single { CoverTagDescriber(get()) }
    single { LocalDatabase(get()) }
    single { ReleaseRepository(get(), get(), get(), get(), get()) }
    single { StatsExplainer(get()) }
    single { ReadingStatsSources(get(), get(), get(), get()) }
    single { ExplanationCoordinator(get()) }
    single { RecommendationFlagsStore(get(named("settings"))) }
    // The DAO comes from the `LocalDatabase` singleton's `dao()`. Resolving `LocalDao` therefore
    // creates the database first if needed, and `single` caches the first DAO returned, so every
    // consumer shares that one object.
    single<LocalDao> {
        get<LocalDatabase>().dao()
    }
    single { FranchiseLinksCache(get()) }
    // Like every definition in this module, it is only built when something first requests it.
    // Being declared near the end does not delay or reorder its creation.
    single { FranchiseResolver(get()) }
    single { TmdbIdBackfiller(get()) }
    single { RecommendationEngine(get()) }
}
