/*
 * Builds objects for a Koin dependency container. Each DefinitionFactory2 holds a fixed integer
 * id. Invoking it with a Scope and the caller's parameters picks one branch of a when expression,
 * and that branch resolves the object's dependencies from the scope and constructs it. Ids 0 to 14
 * build a caching HTTP wrapper and mostly network clients that take it. Ids 15 to 17 build the
 * proxy and cast chain, and ids 18 to 28 build view models, several of which take values passed by
 * the caller at resolution time. Any id outside 0 to 28, negative ones included, falls through to
 * RefreshViewModel.
 */
package app.di

import ai.provider.AiEndpoint
import ai.provider.CredentialsStore
import ai.translate.DubbingScheduler
import anime.save.AnimeSaver
import app.anilist.RateLimiter
import app.cast.ActivityViewModel
import app.cast.ProxySession
import app.data.BackupStore
import app.data.BookMigrationStep
import app.data.ConfigStore
import app.data.DatabaseMaintenance
import app.data.DatabaseMigrator
import app.data.ImageStorage
import app.data.LegacyStorageMigrator
import app.data.LocalDataSource
import app.data.RowLabelPainter
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.data.StartupMigrationRunner
import app.dbresults.LogStateHolder
import app.dbresults.SourceRegistry
import app.detection.SeasonUpdateChecker
import app.detection.UpdateDetector
import app.details.EnrichmentSource
import app.draw.AppCoroutineScope
import app.enrichment.AnimeResolver
import app.enrichment.EnrichmentScheduler
import app.enrichment.MetadataEnricher
import app.episodes.AnimeDetailViewModel
import app.episodes.DetailViewModel
import app.episodes2.ConnectionPool
import app.episodes2.DownloadManager
import app.errors.PageLoader
import app.features.AudiobookFeatureGate
import app.flow.ItemRepository
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ImageAnnotator
import app.home.LibraryViewModel as HomeViewModel
import app.inspect.ImageInspectViewModel
import app.library.AnalyticsTracker
import app.library.model.Anime
import app.manga.prefetch.MangaPagePrefetcher
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReaderViewModel
import app.manga.source.MangaSourceEngine
import app.manga.tail.TailChapterFetcher
import app.player.StreamViewModel
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.progress.ReadingProgressRepository
import app.proxy.RemoteApi
import ui2.RefreshViewModel
import app.seasons.BackgroundTaskScheduler
import app.seasons.LibraryRepository2
import app.seasons.SeasonCatchUp
import app.settings.ui.AiConnectViewModel
import app.settings.ui.CredentialsViewModel
import app.settings.ui.LibraryViewModel
import app.sourceimport.SourceImporter
import app.splash.StartupViewModel
import app.stats2.DownloadStore
import app.sync.ApiKeySyncer
import app.sync.AuthRepository
import app.update.AppUpdater
import app.upnp.RendererDiscovery
import app.library3.WatchStateRepository
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.translate.MangaTranslator
import episodes.EpisodeRepository
import sources.SourceFilter
import kotlinx.coroutines.sync.Mutex
import io.ktor.client.HttpClient
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import prefs.SettingsDataStore
import app.media.gateway.Resolver
import app.media2.AnimeSkipClient
import app.media2.CachedHttp
import app.media2.ClientIdentity
import app.media2.Debouncer
import app.media2.DiskCache
import app.media2.FanartLoader
import app.media2.FetchTarget
import app.media2.BookApi
import app.notifications.AndroidStorage
import app.media2.IntroDbSegments
import app.media2.ITunesSearch
import app.media2.ModelResolver
import app.media2.ModelSort
import app.media2.ModelSummary
import app.media2.OmdbSource
import app.media2.OpenLibraryProvider
import app.media2.TasteDiveSource
import app.media2.TmdbProvider
import app.media2.YouTubeApi

/**
 * The class has the function shape Koin uses for a definition: it receives the resolving Scope and
 * the ParametersHolder and returns the built object. The id set at construction decides which type
 * every invoke call produces, so two factories with the same id build the same type.
 */
class DefinitionFactory2(val id: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call constructs a new object of the selected type. Whether callers share that object
     * depends on how the definition is registered with Koin, not on this function. Arguments are
     * resolved left to right, and if any scope.get throws, the exception propagates and nothing is
     * built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> {
                // CachedHttp is assembled from three scope lookups. Ids 1 to 14 each ask the scope
                // for CachedHttp rather than calling this branch directly, so they rely on a
                // definition for that type being registered.
                val one = scope.get<HttpClient>()
                val one2 = scope.get<DiskCache>()
                CachedHttp(one, one2, scope.get<ModelSort>())
            }
            // Each client gets a RateLimiter constructed inside its own branch with its own pair
            // of values, so limiter state belongs to that client instance and is not shared
            // between providers. For example, TmdbProvider receives (8.0, 4.0) while ModelSummary
            // receives (5.0, 2.0).
            1 -> TmdbProvider(scope.get<CachedHttp>(), RateLimiter(8.0, 4.0))
            2 -> ModelSummary(scope.get<CachedHttp>(), RateLimiter(5.0, 2.0))
            3 -> IntroDbSegments(scope.get<CachedHttp>(), RateLimiter(3.0, 1.0))
            4 -> FanartLoader(scope.get<CachedHttp>(), RateLimiter(4.0, 2.0))
            5 -> AnimeSkipClient(scope.get<CachedHttp>(), RateLimiter(2.0, 0.5))
            6 -> {
                // FetchTarget is the only client here that also takes an AttachmentSyncManager,
                // built from the scope's ConnectionPool and the value 2. Its limiter uses 4.0 for
                // both arguments.
                val pool = scope.get<ConnectionPool>()
                val one = scope.get<CachedHttp>()
                val rateLimiter = RateLimiter(4.0, 4.0)
                FetchTarget(one, rateLimiter, AttachmentSyncManager(pool, 2))
            }
            7 -> OmdbSource(scope.get<CachedHttp>(), RateLimiter(4.0, 2.0))
            8 -> {
                val one = scope.get<CachedHttp>()
                // YouTubeApi and BookApi (id 10) are the only clients in ids 0 to 14 that also
                // take ClientIdentity, passed as the third argument after the limiter.
                YouTubeApi(one, RateLimiter(2.0, 2.0), scope.get<ClientIdentity>())
            }
            9 -> OpenLibraryProvider(scope.get<CachedHttp>(), RateLimiter(3.0, 1.0))
            10 -> {
                val one = scope.get<CachedHttp>()
                BookApi(one, RateLimiter(2.0, 1.0), scope.get<ClientIdentity>())
            }
            11 -> {
                scope.get<CachedHttp>()
                Mutex()
                System.nanoTime()
                ModelResolver(0)
            }
            12 -> ITunesSearch(scope.get<CachedHttp>(), RateLimiter(3.0, 0.3))
            13 -> {
                scope.get<CachedHttp>()
                Mutex()
                System.nanoTime()
                Debouncer(0)
            }
            14 -> TasteDiveSource(scope.get<CachedHttp>(), RateLimiter(3.0, 1.0))
            // RemoteApi wraps the scope's OkHttpClient. Id 16 then resolves RemoteApi and
            // OkHttpClient again from the scope, so ProxySession needs both types to be
            // resolvable.
            15 -> RemoteApi(scope.get<OkHttpClient>())
            16 -> ProxySession(scope.get<RemoteApi>(), scope.get<OkHttpClient>())
            17 -> {
                // ActivityViewModel receives a list of discoveries rather than a single one, and
                // the list currently holds one RendererDiscovery. androidContext() only works if
                // Koin was started with an Android context; otherwise resolution of this id
                // throws.
                val discoveries = buildList {
                    add(RendererDiscovery(scope.androidContext(), scope.get<OkHttpClient>()))
                }
                ActivityViewModel(
                        scope.androidContext(),
                        discoveries,
                        scope.get<ProxySession>(),
                        scope.get<AppCoroutineScope>()
                )
            }
            // This is app.settings.ui.LibraryViewModel. The home screen's class with the same
            // simple name is imported as HomeViewModel and built by id 28. Every SettingsDataStore
            // lookup in this factory uses the qualifier named("settings"), so a definition
            // registered under exactly that name must exist.
            18 -> LibraryViewModel(
                    scope.get<ItemRepository>(),
                    scope.get<SettingsDataStore>(named("settings")),
                    scope.get<DatabaseMigrator>(),
                    scope.get<SourceRegistry>(),
                    scope.get<LogStateHolder>(),
                    scope.get<RowLabelPainter>(),
                    scope.get<DubbingScheduler>(),
                    scope.get<EnrichmentScheduler>(),
                    scope.get<CredentialsStore>(),
                    scope.androidApplication()
            )
            19 -> {
                val one = scope.get<DownloadManager>()
                val one2 = scope.get<SourceImporter>()
                // Only two scope lookups are needed here, DownloadManager then SourceImporter, and
                // no caller parameters are read.
                AiConnectViewModel(one, one2)
            }
            20 -> ImageInspectViewModel(
                    scope.get<PageLoader>(),
                    scope.get<LocalDataSource>(),
                    scope.get<AnimeSaver>(),
                    scope.get<SettingsDataStore>(named("settings")),
                    scope.get<CredentialsStore>()
            )
            21 -> {
                val one = scope.get<CredentialsStore>()
                val one2 = scope.get<AiEndpoint>()
                CredentialsViewModel(one, one2, scope.get<ApiKeySyncer>())
            }
            22 -> {
                // Id 22 needs the caller to pass a String as the first parameter, read by
                // position. A missing or differently typed value makes the destructuring fail
                // before any dependency is fetched.
                val (string: String) = parameters
                val itemRepository = scope.get<ItemRepository>()
                val settings = scope.get<SettingsDataStore>(named("settings"))
                val imageStorage = scope.get<ImageStorage>()
                val configStore = scope.get<ConfigStore>()
                val seasonEpisodesStore = scope.get<SeasonEpisodesStore>()
                val backgroundTaskScheduler = scope.get<BackgroundTaskScheduler>()
                val seasonCatchUp = scope.get<SeasonCatchUp>()
                val enrichmentSource = scope.get<EnrichmentSource>()
                val localDataSource = scope.get<LocalDataSource>()
                val episodeProgressStore = scope.get<EpisodeProgressStore>()
                val animeResolver = scope.get<AnimeResolver>()
                val metadataEnricher = scope.get<MetadataEnricher>()
                val seriesSeasonsCache = scope.get<SeriesSeasonsCache>()
                val seasonUpdateChecker = scope.get<SeasonUpdateChecker>()
                val watchStateRepository = scope.get<WatchStateRepository>()
                val animeRatingStore = scope.get<AnimeRatingStore>()
                // The locals are fetched in one order but passed in another. The constructor takes
                // animeRatingStore before seriesSeasonsCache, seasonUpdateChecker and
                // watchStateRepository, so any edit to this argument list must follow the
                // constructor's order, not the fetch order above.
                AnimeDetailViewModel(
                        string,
                        itemRepository,
                        settings,
                        imageStorage,
                        configStore,
                        seasonEpisodesStore,
                        backgroundTaskScheduler,
                        seasonCatchUp,
                        enrichmentSource,
                        localDataSource,
                        episodeProgressStore,
                        animeResolver,
                        metadataEnricher,
                        animeRatingStore,
                        seriesSeasonsCache,
                        seasonUpdateChecker,
                        watchStateRepository
                )
            }
            // All seven dependencies, covering migration steps, backup, auth, updating and
            // database maintenance, come from the scope, and no caller parameters are read.
            23 -> StartupViewModel(
                    scope.get<LegacyStorageMigrator>(),
                    scope.get<BookMigrationStep>(),
                    scope.get<BackupStore>(),
                    scope.get<AuthRepository>(),
                    scope.get<AppUpdater>(),
                    scope.get<DatabaseMaintenance>(),
                    scope.get<StartupMigrationRunner>()
            )
            24 -> {
                // Id 24 expects an Anime as the first parameter. The Android application argument
                // requires Koin to have been given one at startup.
                val (anime: Anime) = parameters
                DetailViewModel(
                        scope.androidApplication(),
                        anime,
                        scope.get<Resolver>(),
                        scope.get<EpisodeRepository>(),
                        scope.get<EpisodeProgressStore>(),
                        scope.get<EpisodeRatingRepository>(),
                        scope.get<LibraryRepository2>()
                )
            }
            25 -> {
                // Id 25 takes three String parameters and forwards them after the application in
                // the order the caller passed them. Because all three share a type, passing them
                // in the wrong order is not caught at resolution or compile time.
                val (string: String, string2: String, string3: String) = parameters
                MangaReaderViewModel(
                        scope.androidApplication(),
                        string,
                        string2,
                        string3,
                        scope.get<MangaSourceEngine>(),
                        scope.get<MangaBindingStore>(),
                        scope.get<ReadingProgressRepository>(),
                        scope.get<MangaChapterCache>(),
                        scope.get<MangaDataSource>(),
                        scope.get<ChapterTranslationController>(),
                        scope.get<TailChapterFetcher>()
                )
            }
            26 -> {
                // Id 26 takes two Strings by position, which are likewise unchecked against each
                // other. Unlike id 25, it needs no Android application.
                val (string: String, string2: String) = parameters
                ReaderViewModel(
                        string,
                        string2,
                        scope.get<SourceFilter>(),
                        scope.get<ReadingProgressRepository>(),
                        scope.get<MangaPagePrefetcher>(),
                        scope.get<ChapterTranslationController>(),
                        scope.get<MangaBindingStore>(),
                        scope.get<MangaTranslator>(),
                        scope.get<ImageAnnotator>()
                )
            }
            27 -> {
                // Destructuring calls both component functions, so the caller must supply an Anime
                // first and an Int second, or resolution fails even though only the Anime and the
                // scope's Resolver reach StreamViewModel.
                val (anime: Anime, position: Int) = parameters
                StreamViewModel(anime, scope.get<Resolver>())
            }
            // HomeViewModel takes nineteen arguments, the most of any branch here. Every one of
            // those types must be resolvable in this scope whenever the home screen's view model
            // is requested.
            28 -> HomeViewModel(
                    scope.get<ItemRepository>(),
                    scope.get<LocalDataSource>(),
                    scope.get<AndroidStorage>(),
                    scope.get<ImageStorage>(),
                    scope.get<SettingsDataStore>(named("settings")),
                    scope.get<AnimeSaver>(),
                    scope.get<DownloadStore>(),
                    scope.get<UpdateDetector>(),
                    scope.get<ConfigStore>(),
                    scope.get<SeasonEpisodesStore>(),
                    scope.get<SeriesSeasonsCache>(),
                    scope.get<EpisodeProgressStore>(),
                    scope.get<MangaBindingStore>(),
                    scope.get<MangaChapterCache>(),
                    scope.get<ReadingProgressRepository>(),
                    scope.get<WatchStateRepository>(),
                    scope.get<AnimeRatingStore>(),
                    // the feature gate is resolved here but not passed on
                    scope.get<ChapterTranslationController>().also { scope.get<AudiobookFeatureGate>() },
                    scope.get<AnalyticsTracker>()
            )
            else -> RefreshViewModel(
                    scope.get<LocalDataSource>(),
                    scope.get<SettingsDataStore>(named("settings")),
                    scope.get<ImageStorage>()
            )
        }
    }
}
