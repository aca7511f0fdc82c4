package app.di

import app.media2.FanartLoader
import app.media2.TasteDiveSource
import app.recommend.TmdbIdBackfiller
import app.recommend.AnimeGraphSource
import app.recommend.TasteDiveRecommender
import app.recommend.TmdbRecommendationSource
import com.example.myapplication.domain.recommendations.RecommendationEngine
import storage.RecommendationCache
import app.tmdb.TmdbRepository
import app.tmdb.match.TmdbIdResolver
import com.example.myapplication.data.local.LocalDao
import http.ApiClient
import app.library.AnalyticsTracker
import app.notifications.AndroidStorage
import app.detection.DetectionSource
import app.detection.SeasonUpdateChecker
import app.detection.UpdateDetector
import app.data.WebLinksStore
import ai.provider.AiEndpoint
import ai.provider.AiProvider
import ai.provider.FailoverRouter
import ai.translate.DubbingScheduler
import app.bootstrap.BootstrapTask
import app.data.ConfigStore
import app.data.CoverCache
import app.data.RecommendationFeedbackStore
import app.data.RecommendationFlagsStore
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ImageAnnotator
import app.flow.ops.ModelRepository
import app.manga.prefetch.MangaPagePrefetcher
import app.manga.tail.RateLimitedHttpClient
import app.playback.sync.TrackingDependencies
import app.progress.ReadingProgressRepository
import app.releases.ReleaseRepository
import app.seasons.BackgroundTaskScheduler
import app.seasons.LibraryRepository2
import app.stats2.DownloadStore
import app.stats2.PhraseStore
import app.stats2.ReadingStatsSources
import com.example.myapplication.data.local.LocalDatabase
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.translate.MangaTranslator
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import com.example.myapplication.media.source.movieseries.custom.CustomMovieSeriesSource
import sources.SourceFilter
import app.anilist.RateLimiter
import app.anilist.AniListRemoteSource
import app.di2.DefaultsKeys
import app.media2.AnimeSkipClient
import app.media2.IntroDbSegments
import app.skip.AniSkipApi
import app.skip.SegmentResolver
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentSource
import app.data.RowLabelPainter
import app.dbresults.LogStateHolder
import app.dbresults.SourceRegistry
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentScheduler
import app.errors.PageLoader
import app.flow.ItemRepository
import app.flow.ops.TranslateConfig
import app.manga.prefetch.MangaSource
import app.manga.source.DefaultMangaSource
import app.manga.source.EnMangaSource
import app.manga.source.MangaSourceEngine
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.repository.AppUpdateRepository
import app.titlesearch.TitleMatcher
import app.update.ApkDownloader
import app.update.AppUpdater
import app.update.CookieStore
import app.update.DownloadManager
import app.update.NetworkMonitor
import app.update.NetworkMonitor2
import com.example.myapplication.manga.download.Downloader
import com.example.myapplication.manga.extensions.ExtensionManager
import extractors.AllohaExtractor
import extractors.AllohaProvider
import extractors.AniboomExtractor
import extractors.AniboomSource
import extractors.AnimeLibSource
import extractors.HdvbExtractor
import extractors.HdvbProvider
import extractors.KinobaseSource
import extractors.KinoboxPlayersClient
import extractors.PlayerJsExtractor
import extractors.VeoVeoExtractor
import extractors.VeoVeoProvider
import extractors.VibixSource
import app.episodes2.MediaRepository
import app.episodes2.RemoteSource
import app.episodes2.ServerType
import app.episodes2.WebDavSource
import app.media.gateway.MediaGateway
import app.media.gateway.Resolver
import app.media.gateway.SourceEngineResolver
import app.ops.MediaSourceProvider
import app.ops.SmotrimProvider
import app.di.modules.TorrentFileScanner
import app.di.modules.TorrentSearcher
import app.di.modules.TorrentStreamServer
import app.di.modules.VftPrefs
import app.di.modules.VftTorrentSource
import app.jallero.JalleroClient
import app.jallero.JalleroSource
import app.scrapers.EmbyClient
import app.scrapers.MediaApiClient
import app.scrapers.SessionClient
import app.scrapers.TokenClient
import app.episodes2.ConnectionPool
import app.media2.FetchTarget
import app.episodes2.CredentialKey
import app.episodes2.CredentialStore
import app.episodes2.ProviderRouter
import app.episodes2.ServerRepository
import app.settings.ui.AiConnectViewModel
import org.koin.core.module.dsl.viewModel
import app.episodes2.DefaultConnectionPool
import app.sourceimport.ImportedSourceRegistry
import app.sourceimport.SourceImporter
import app.sourceimport.SourceListParser
import app.sourceimport.ProviderRegistry
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import app.anime.save.SaveAnimeUseCase
import app.data.FranchiseLinksCache
import app.data.JsonFileStore
import app.flow.EpisodeSelection
import app.genres.GenreRepository
import app.library3.WatchStateRepository
import app.manga.tail.CachedTitleRepository
import app.manga.tail.MangaRepository
import app.manga.tail.TailChapterFetcher
import app.recommend.CoverTagDescriber
import app.stats2.ExplanationCoordinator
import app.stats2.StatsExplainer
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.manga.ja.JaHealth
import com.example.myapplication.manga.ja.JaMatch
import com.example.myapplication.manga.ja.NativeEntry
import java.io.File
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.media.ModelStore
import app.media.StateMarker
import com.example.myapplication.media.subtitles.whisper.WhisperCppEngine

/**
 * appModule's own lines (AppModule.kt, another version of the wiring that stays out of the build) for the classes in
 * the build, with the arguments its decompiled twins (ServiceFactory, app.di.DefinitionFactory, ServiceDefinitions)
 * pass; the start loads this module in its place.
 */
val appModuleInBuild: Module = module {
    single { AppCoroutineScope() }
    single { EpisodeProgressStore(get(named("playback")), get(named("settings"))) }
    single { EpisodeRatingRepository(get(named("playback"))) }
    // ServiceFactory 24: the ratings' settings come from the "playback" store.
    single { AnimeRatingStore(get(named("playback")), get()) }
    single { TitleMatcher(androidContext()) }
    // The AI provider router (TitleDubbingWorker resolves FailoverRouter).
    single { AiEndpoint(get()) }
    single { AiProvider(get(), get()) }
    single { FailoverRouter(get(), get(), get()) }
    // The self-update (AppUpdateWorker resolves AppUpdater).
    single { TranslateConfig(get()) }
    single { CookieStore(get()) }
    single { ApkDownloader(get(), File(androidContext().filesDir, "updates")) }
    single { NetworkMonitor2(androidContext()) }
    single { NetworkMonitor(androidContext()) }
    single { DownloadManager(androidContext()) }
    single { AppUpdateRepository(get(), get(named("settings"))) }
    single { AppUpdater(androidContext(), get(), get(), get(), get(), get(), get(), get(named("settings")), get<AppCoroutineScope>()) }

    // The settings screen's collaborators (ServiceFactory 19..25, app.di.DefinitionFactory 16 and 27).
    single { ItemRepository(get(), get(), get<AnimeRatingStore>()) }
    single { SourceRegistry(get()) }
    single { LogStateHolder(androidContext()) }
    single { RowLabelPainter(androidContext()) }
    single { DubbingScheduler(androidContext()) }
    single { EnrichmentScheduler(androidContext(), get(named("settings")), get()) }
    // The inspect screen's frame search, on the shared client.
    single { PageLoader(get(), get(), get(), get(), get()) }

    // Manga sources. Only available under this qualifier: one request per 5,500 ms, a bucket of one token
    // refilled at 1/5.5 per second.
    single(named("remanga_rate")) { RateLimiter(maxTokens = 1.0, refillRate = 1_000.0 / 5_500L) }
    single { DefaultMangaSource(get(), get(named("remanga_rate"))) }
    single { EnMangaSource(get()) }
    // ServiceDefinitions 2 builds this list from the Japanese sources (mangatail.*), none of which the tree holds.
    single<List<MangaSource>>(named("ja_sources")) { emptyList() }
    // ServiceDefinitions 5: the default source before the English one; the installed extensions' sources are
    // read from ExtensionManager again on every call.
    single {
        MangaSourceEngine(
            listOf<MangaSource>(get<DefaultMangaSource>(), get<EnMangaSource>()),
            get(named("ja_sources")),
            get<ExtensionManager>().let { manager -> suspend { manager.getInstalledSources() } },
        )
    }
    // ServiceDefinitions 6.
    single { ExtensionManager(androidApplication(), get(), get(named("settings"))) }
    // More of appModule's lines, with the written constructors' arguments (ServiceFactory, app.di.DefinitionFactory
    // and SingletonDefinitions name the stores they take).
    single { PhraseStore(androidContext()) }
    single { DownloadStore(get(), get(named("settings"))) }
    single { BootstrapTask(androidContext()) }
    single { SeriesSeasonsCache(androidContext()) }
    single { SeasonEpisodesStore(androidContext()) }
    single { ConfigStore(androidContext()) }
    // Season episode counts (app.di.DefinitionFactory 1 and 3, to the written constructors).
    single { BackgroundTaskScheduler(get(), get(), get()) }
    single { LibraryRepository2(get(), get(), get()) }
    single { TrackingDependencies(get(), get(), get(), get()) }
    single { ReleaseRepository(get(), get(), get(), get(), get()) }
    single { CoverCache(androidContext()) }
    single { LocalDatabase(androidContext()) }
    single { RecommendationFeedbackStore(androidContext()) }
    single { RecommendationFlagsStore(get(named("settings"))) }
    single { ReadingStatsSources(get(), get(), get(), get()) }
    single { MovieSeriesSource(androidContext()) }
    single { CustomMovieSeriesSource(androidContext()) }
    // Manga reading and translation.
    single { MangaBindingStore(androidContext()) }
    single { MangaChapterCache(androidContext()) }
    single { ReadingProgressRepository(get(named("settings"))) }
    single { AiAvailabilityGate(get(), get()) }
    single { ModelRepository(androidContext(), get()) }
    single { ChapterTranslationController(get(named("settings")), get(), get(), get<AppCoroutineScope>()) }
    single { MangaTranslator(androidContext(), get(), get()) }
    single { ImageAnnotator(androidContext(), get(), get(), get(), get<AppCoroutineScope>()) }
    single { SourceFilter(get(), get()) }
    single { MangaPagePrefetcher(androidContext(), get()) }
    single { RateLimitedHttpClient(get()) }

    // The custom sources (SingletonDefinitions 3, 4, 6): the movie/series source is also the registry of installed
    // sources the importer writes to.
    single<ImportedSourceRegistry> { get<CustomMovieSeriesSource>() }
    single { SourceListParser() }
    single { SourceImporter(get(), get(), get()) }
    // The personal media servers and accounts (SingleDefinitions 17, 19..21): one pool of saved configs and
    // credentials, one HTTP client per transport, told apart by qualifier.
    single { DefaultConnectionPool(androidContext()) }
    single<ConnectionPool> { get<DefaultConnectionPool>() }
    single(named("webdav")) { HttpClient(OkHttp, ClientConfigBlock(this, 1)) }
    single(named("provider-packages")) { HttpClient(OkHttp, ClientConfigBlock(this, 2)) }
    single(named("personal-media")) { HttpClient(OkHttp, ClientConfigBlock(this, 0)) }
    // The account checks (SingleDefinitions 22: CheckLambda 0 OpenSubtitles, 1 Subsonic, 2 Audiobookshelf), the server
    // list over them (SingleDefinitions 23) and the connect screen's view model (DefinitionFactory2 19).
    single { ProviderRouter(get(named("webdav")), get(named("personal-media")), CredentialKey.entries.associateWith { k -> CheckLambda(k.ordinal, this)::invoke }) }
    single<CredentialStore> { get<ProviderRouter>() }
    // OpenSubtitles (DefinitionFactory2 6): the API key is the stored OpenSubtitles account's token, read on every call.
    single { FetchTarget(get(), RateLimiter(4.0, 4.0)) { get<ConnectionPool>().find(CredentialKey.OPENSUBTITLES)?.token.orEmpty() } }
    single { ServerRepository(get(), get()) }
    viewModel { AiConnectViewModel(get(), get()) }

    // episodes.EpisodeRepository: the episode artwork on the AniList client (appModule, kept apart from
    // app.episodes2.EpisodeRepository there).
    single { episodes.EpisodeRepository(get()) }

    // The library's save path, watch state and franchise links (ServiceFactory 7, SingletonDefinitions 24/25,
    // DefinitionFactory2's WatchStateRepository), to the written constructors.
    single { EpisodeSelection() }
    single { GenreRepository() }
    single { SaveAnimeUseCase(get(), get()) }
    single { anime.save.AnimeSaver(get(), get(), get(), get(), get()) }
    single { WatchStateRepository(get(), get(), get(), get(), get(), get(), get(), get(), get<AppCoroutineScope>()) }
    single { FranchiseLinksCache(androidContext()) }
    // AppModule 188 / DefinitionFactory 4: the season catch-up that the details screen and the update check use.
    single { app.seasons.SeasonCatchUp(get(), get(), get(), get()) }
    // The home screen's update check and book search (ServiceDefinitions 19, ServiceFactory 9, DefinitionFactory2 28's
    // ConfigStore, which is the web links store).
    single { AndroidStorage(androidContext()) }
    single { DetectionSource(get(), get()) }
    single { SeasonUpdateChecker(get(), get()) }
    single { UpdateDetector(get(), get(), getOrNull(), get<AppCoroutineScope>()) }
    single { WebLinksStore(androidContext()) }
    single { AnalyticsTracker(get(named("audiobook_sources")), get(), get(), getOrNull()) }
    // Stats insights and cover tags (SingletonDefinitions 15, 18, 20): the explanations run on the app scope.
    single { CoverTagDescriber(get(), get(), get(), get()) }
    single { StatsExplainer(get(), get()) }
    single { ExplanationCoordinator(get(), get(), get(), get(), get(named("settings")), get<AppCoroutineScope>()) }
    // The manga tab's chapter sources (ServiceDefinitions 3 and 4): the Japanese titles cache and the tail
    // fetcher, each JSON store in its own file; the English catalogue is EnMangaSource.
    single {
        CachedTitleRepository(
            get<EnMangaSource>(),
            JsonFileStore(File(androidContext().filesDir, "manga_ja_titles_v1.json"), NativeEntry.serializer(), "JaTitles"),
        )
    }
    single {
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
    single { MangaDataSource(androidContext()) }

    // MangaDownloadWorker's page writer: one folder per chapter under filesDir; it records a finished chapter.
    single { Downloader(get(), File(androidContext().filesDir, "manga_downloads"), get()) }

    // The extractors AllohaSource takes (extractors.DefinitionFactory 14 and 10, the module extractors.ModuleRegistry
    // holds; not in the build yet).
    single { AllohaExtractor(get()) }
    single { KinoboxPlayersClient(get()) }
    // The rest of that module: the page extractors on the shared client (DefinitionFactory 13, 15, 16, 19) and the
    // built-in sources, each with its extractor and the players index (0, 3, 5, 9, 11, 12, 25).
    single { HdvbExtractor(get()) }
    single { VeoVeoExtractor(get()) }
    single { PlayerJsExtractor(get()) }
    single { AniboomExtractor(get()) }
    single { KinobaseSource(get(), get()) }
    single { AnimeLibSource(get(), get()) }
    single { AniboomSource(get(), get()) }
    single { HdvbProvider(get(), get()) }
    single { AllohaProvider(get(), get()) }
    single { VeoVeoProvider(get(), get()) }
    single { VibixSource(get(), get()) }
    // The personal media sources (SingleDefinitions 25, 26, 28): each reads its server from the pool on every search;
    // Jellyfin and Emby share the personal-media client and the RemoteSource class, told apart by qualifier.
    single { WebDavSource(get(named("webdav")), ConnectionPoolCallback(get(), 2)) }
    single(named("jellyfin-source")) { RemoteSource(get(named("personal-media")), ServerType.JELLYFIN, ConnectionPoolCallback(get(), 0)) }
    single(named("emby-source")) { RemoteSource(get(named("personal-media")), ServerType.EMBY, ConnectionPoolCallback(get(), 1)) }
    // The torrent module (app/di/modules SingleDefinitions 0..8): the trackers' scrapers and Jallero on the shared
    // OkHttpClient, TorrServer's client (JalleroSource), the local stream server, started when it is built.
    single { VftPrefs(androidContext()) }
    single { MediaApiClient(get()) }
    single { TokenClient(get()) }
    single { EmbyClient(get()) }
    single { SessionClient(get()) }
    single { JalleroClient(get(), get()) }
    single { JalleroSource(get(), get()) }
    single { TorrentSearcher(get(), get(), get(), get(), get(), get()) }
    single { TorrentFileScanner(androidContext(), get()) }
    single { TorrentStreamServer(get()).also { it.start() } }
    single { VftTorrentSource(get(), get(), get(), get()) }
    // SingletonDefinitions 7: the source race, in that file's order of the sources the tree holds; the provider
    // health store is MovieSeriesSource. The gateway (10) asks it for an episode's streams.
    single {
        MediaRepository(
            sources = listOf<MediaSourceProvider>(
                get<WebDavSource>(),
                get<RemoteSource>(named("jellyfin-source")),
                get<RemoteSource>(named("emby-source")),
                SmotrimProvider(get()),
                get<AllohaProvider>(),
                get<HdvbProvider>(),
                get<VibixSource>(),
                get<KinobaseSource>(),
                get<AnimeLibSource>(),
                get<AniboomSource>(),
                get<VeoVeoProvider>(),
                get<VftTorrentSource>(),
            ),
            movieSeriesSource = get<MovieSeriesSource>(),
            installedSources = get<ProviderRegistry>()::load,
        )
    }
    single<SourceEngineResolver> { get<MediaRepository>() }
    single { MediaGateway(androidContext(), get(), get(named("settings"))) }
    single<Resolver> { get<MediaGateway>() }

    // The stream player's skip segments: ModuleDefinitions 19 (AniListRemoteSource), app.di.DefinitionFactory 6-8
    // and DefinitionFactory2 3 and 5, as those files build them.
    single { AniListRemoteSource(apolloClient = get(), rateLimiter = get(DefaultsKeys.eighthApiQualifier)) }
    single { SegmentResolver(get(), get()) }
    single { AniSkipApi(get(), get()) }
    single { IntroDbSegments(get(), RateLimiter(3.0, 1.0)) }
    single { AnimeSkipClient(get(), RateLimiter(2.0, 0.5)) }
    single { SkipSegmentLoader(get(), SkipSegmentSource(get(), get())) }

    // ModuleDefinitions 0 and 2 resolve TmdbRepository: the TMDB v3 client on the shared JSON client. The title-to-id
    // resolver over it and the library's TMDB id backfill (SingletonDefinitions 27: ids stored through LocalDataSource,
    // misses remembered in LocalDao, SingletonDefinitions 23).
    single { TmdbRepository(ApiClient(get())) }
    single { TmdbIdResolver(get()) }
    single { LocalDao(androidContext()) }
    single {
        val resolver = get<TmdbIdResolver>()
        TmdbIdBackfiller({ query -> resolver.resolve(query) }, IdUpdateCallback(get()), get<LocalDao>())
    }
    // DefinitionFactory2 4 and 14: the fanart.tv logos and backdrops, TasteDive's similar titles, on the cached client.
    single { FanartLoader(get(), RateLimiter(4.0, 2.0)) }
    single { TasteDiveSource(get(), RateLimiter(3.0, 1.0)) }
    // What the home screen reports: its page and whether its menu is open.
    single { events.HomeEvents() }
    // The on-device transcription (MultiLambda 16: QuantityRes 2 and 3): the whisper.cpp model files and the
    // engine (a plain stand-in).
    single { ModelStore(File(androidContext().filesDir, "whisper_models"), get(), get<AppCoroutineScope>()) }
    single<StateMarker> { WhisperCppEngine() }
    // MultiLambda 16: QuantityRes 4 and 5, the cloud Whisper engine and the router choosing the engine.
    single { app.media.WhisperApiEngine(get(), get()) }
    single { app.media.TranscriptionRouter(get(), get(), get()) }
    // SingleDefinitions 24: OpenSubtitles for the stream player's subtitle menu, its files under the cache's "subtitles"
    // (the download link's bytes fetched on the shared client).
    single {
        val http = get<okhttp3.OkHttpClient>()
        app.language.SubtitleRepository(get(), get(), File(androidContext().cacheDir, "subtitles")) { url ->
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                http.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.bytes() else null }
            }
        }
    }
    // The stream player's per-title choices (quality, voice), saved by its quality sheet.
    single { com.example.myapplication.media.prefs.PlayerPreferenceStore(get(named("playback"))) }
    // The recommendation engine as SingletonDefinitions 28 builds it, with its snapshot cache. Its sources in
    // the build: the AniList graph, TMDB and TasteDive (the Trakt source is still out); its franchise filter below.
    single { RecommendationCache(androidContext()) }
    single {
        val flagsStore = get<RecommendationFlagsStore>()
        RecommendationEngine(
            get(), get(), get(), get(), get(), get(),
            listOf(AnimeGraphSource(get()), TmdbRecommendationSource(get()), TasteDiveRecommender(get(), get())),
            { flagsStore.loadFlags() }, get(), get(), get(),
        )
    }
    // The details screen's cover and title pickers (AppModule's AnimeResolver, on ItemRepository and TitleMatcher).
    single { app.enrichment.AnimeResolver(get(), get()) }
    // The library refresh AnimeUpdateWorker runs (the update check, its updates recorded for the inbox).
    single { com.example.myapplication.worker.AnimeUpdateEngine(get(), get(named("settings"))) }
    // The season sync SeasonEpisodesWorker runs.
    single { com.example.myapplication.worker.SyncEpisodesUseCase(get(), get(), get(), get()) }
    // The database repair that RepairDbWorker runs.
    single { app.dbresults.RepairUseCase(get(), get()) }
    // SingletonDefinitions 5: the installed custom sources as video sources, raced by MediaRepository.
    single { ProviderRegistry(get(), get()) }
    // The recommendations' franchise filter (SingletonDefinitions 26): AniList franchise links by AniList and by MAL id, cached.
    single { app.recommend.FranchiseResolver(app.di.SourceFetchLambda(get(), 0), app.di.SourceFetchLambda(get(), 1), get()) }
    // The library refresh's new-episode notifications (AppModule's EpisodeNotifier), posted by the update check (DetectionSource).
    single { notifications.EpisodeNotifier(androidContext()) }
    // The enrichment's web links: the resolver on the "weblink" client (ModuleDefinitions 4) and the enricher that
    // WebLinkEnrichmentWorker runs.
    single { app.anilist.ResolverClient(get(named("weblink"))) }
    single { app.enrichment2.WebLinkEnricher(get(), get()) }
    // The manga update check, a Koin single as appModule and ServiceDefinitions 7 hold it.
    single { manga.update.MangaUpdateChecker(get(), get(), get(), get(), get()) }
    // The refresher the start runs (CoroutineTask 8), on the app's scope and the settings store.
    single { recommendations.RecommendationRefresher(get(), get(), get(named("settings")), get<AppCoroutineScope>()) }
}
