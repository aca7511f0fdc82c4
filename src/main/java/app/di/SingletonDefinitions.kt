/*
 * Builds the app's shared components for Koin. One class implements Koin's definition function
 * type, and each instance carries an integer [id] that picks which component its invoke call
 * constructs. Invoke reads dependencies out of the passed Scope by class key, sometimes with a
 * named qualifier, so building one component can trigger the definitions of others, as the media
 * repository does with the intelligence service. Several branches hand lambdas instead of objects
 * to their targets, so those reads happen when the lambda runs, not at construction. Any id
 * without its own branch, negative ids included, produces a VisibilityState.
 */
package app.di

import ai.provider.AiEndpoint
import ai.provider.CredentialsStore
import ai.provider.FailoverRouter
import app.actions.AppActionEventBus
import app.anilist.AniListApi
import app.anilist.JsonConfig
import app.draw.AppCoroutineScope
import app.data.AppDatabase
import app.data.ConfigStore
import app.data.CoverCache
import app.data.FranchiseLinksCache
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.PreferenceStore
import app.data.RecommendationFeedbackStore
import app.data.RecommendationFlagsStore
import app.data.ReleaseObservationStore
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.details.EnrichmentSource
import app.di.modules.VftTorrentSource
import app.episodes2.AuthRepository
import app.episodes2.EpisodeRepository
import app.episodes2.LibraryCatalog
import app.episodes2.LocalSource
import app.episodes2.MediaRepository
import app.episodes2.PlaybackController
import app.episodes2.ProfileStore
import app.episodes2.RemoteSource
import app.episodes2.SeasonRepository
import app.episodes2.WebDavSource
import extractors.AllohaProvider
import extractors.AniboomSource
import extractors.AnimeLibSource
import extractors.CdnVideoHubProvider
import extractors.HdvbProvider
import extractors.KinobaseSource
import extractors.RedHeadSoundProvider
import extractors.SourceArtwork
import extractors.SourceAuth
import extractors.SourceCache
import extractors.SourceCapabilities
import extractors.SourceFilters
import extractors.SourceHistory
import extractors.SourceMetadata
import extractors.SourcePlayback
import extractors.SourceRegistry
import extractors.SourceStatus
import extractors.VeoVeoProvider
import extractors.VibixSource
import app.flow.EpisodeSelection
import app.repository.AppUpdateRepository
import app.media.gateway.MediaGateway
import app.hls.PluginProvider
import app.ops.Country
import app.ops.JellyfinSource
import app.ops.MediaSourceProvider
import app.ops.SmotrimProvider
import app.playback.sync.EpisodeProgressStore
import app.plugins.PluginRepository
import app.progress.ReadingProgressRepository
import app.recommend.AnimeGraphSource
import app.recommend.CoverTagDescriber
import app.recommend.FranchiseResolver
import app.recommend.ProgressStore
import app.recommend.RecommendationSource
import app.recommend.TasteDiveRecommender
import app.recommend.TmdbIdBackfiller
import app.recommend.TmdbRecommendationSource
import app.recommend.TraktRecommendationSource
import app.releases.ReleaseRepository
import app.sourceimport.ImportedSourceRegistry
import app.sourceimport.ProviderRegistry
import app.sourceimport.SourceImporter
import app.sourceimport.SourceListParser
import app.stats2.ExplanationCoordinator
import app.stats2.ReadingStatsSources
import app.stats2.StatsExplainer
import app.media2.TasteDiveSource
import app.titlesearch.TitleMatcher
import app.tmdb.TmdbRepository
import app.tmdb.match.TmdbIdResolver
import app.trakt.TraktService
import app.ui.updates.VisibilityState
import app.update.ApkDownloader
import app.update.AppUpdater
import app.update.CookieStore
import app.update.DownloadManager
import app.update.NetworkMonitor
import app.update.NetworkMonitor2
import com.example.myapplication.data.local.LocalDao
import com.example.myapplication.data.local.LocalDatabase
import com.example.myapplication.domain.recommendations.RecommendationEngine
import com.example.myapplication.media.cookies.MediaCookieProfile
import com.example.myapplication.media.cookies.MediaCookieStore
import com.example.myapplication.media.intelligence.IntelligenceService
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import com.example.myapplication.media.source.movieseries.custom.CustomMovieSeriesSource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import okhttp3.OkHttpClient
import io.ktor.client.HttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import prefs.SettingsDataStore

/**
 * `single {}` definitions of the app's components, selected by [id].
 */
class SingletonDefinitions(@JvmField val id: Int) : Function2<Scope, ParametersHolder, Any> {

    /**
     * Returns the built object typed as Any, so the caller's typed lookup does the cast.
     * Dependencies come from [scope] through get(class, qualifier, parameters), always with null
     * parameters, so no dependency definition here receives arguments.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> {
                // androidContext() reads the Context given to Koin at startup and throws if none
                // was supplied. Every branch that needs a Context goes through this call.
                val context = scope.androidContext()
                NetworkMonitor(
                    context,
                )
            }
            // Built from the Context alone, and MediaRepository in id 7 receives it by class key.
            1 -> {
                val context = scope.androidContext()
                IntelligenceService(context)
            }
            // This is the object that id 3 hands out again as an ImportedSourceRegistry.
            2 -> {
                val context = scope.androidContext()
                CustomMovieSeriesSource(context)
            }
            // Looks up the instance stored under the CustomMovieSeriesSource key and returns it
            // typed as ImportedSourceRegistry. When that key resolves to id 2, the registry that
            // ids 5 and 6 receive is that custom source, not a separate object.
            3 -> scope.get<ImportedSourceRegistry>(CustomMovieSeriesSource::class, null, null)
            4 -> SourceListParser()
            // The two HttpClient lookups differ only by qualifier: the unqualified client goes to
            // httpClient, and the one named "provider-packages" goes to scriptHttpClient. Dropping
            // the qualifier would hand both parameters the same client.
            5 -> ProviderRegistry(
                sourceRegistry = scope.get<ImportedSourceRegistry>(ImportedSourceRegistry::class, null, null),
                httpClient = scope.get<HttpClient>(HttpClient::class, null, null),
                scriptHttpClient = scope.get<HttpClient>(HttpClient::class, named("provider-packages"), null),
            )
            // Resolves the same ImportedSourceRegistry key as ProviderRegistry, so both objects
            // hold one registry when that key is a single. The parser comes from id 4.
            6 -> SourceImporter(
                sourceRegistry = scope.get<ImportedSourceRegistry>(ImportedSourceRegistry::class, null, null),
                sourceListParser = scope.get<SourceListParser>(SourceListParser::class, null, null),
                httpClient = scope.get<HttpClient>(HttpClient::class, null, null),
            )
            // The sources list is passed in the order written: local, WebDAV, then the two
            // RemoteSource entries told apart by the "jellyfin-source" and "emby-source"
            // qualifiers. Most providers are fetched by their own class key and typed as
            // MediaSourceProvider. JellyfinSource, Country and SmotrimProvider are constructed
            // fresh on each invoke. historyFeatureProvider looks up SourceHistory again on every
            // call with a label, so the repository never holds that source itself.
            7 -> MediaRepository(
                profileStore = scope.get<ProfileStore>(ProfileStore::class, null, null),
                authRepository = scope.get<AuthRepository>(AuthRepository::class, null, null),
                episodeRepository = scope.get<EpisodeRepository>(EpisodeRepository::class, null, null),
                libraryCatalog = scope.get<LibraryCatalog>(LibraryCatalog::class, null, null),
                seasonRepository = scope.get<SeasonRepository>(SeasonRepository::class, null, null),
                playbackController = scope.get<PlaybackController>(PlaybackController::class, null, null),
                configStore = scope.get<ConfigStore>(ConfigStore::class, null, null),
                sources = listOf<MediaSourceProvider>(
                    scope.get<MediaSourceProvider>(LocalSource::class, null, null),
                    scope.get<MediaSourceProvider>(WebDavSource::class, null, null),
                    scope.get<MediaSourceProvider>(RemoteSource::class, named("jellyfin-source"), null),
                    scope.get<MediaSourceProvider>(RemoteSource::class, named("emby-source"), null),
                    // These three share the one HttpClient; each request brings its own server.
                    JellyfinSource(scope.get<HttpClient>(HttpClient::class, null, null)),
                    Country(scope.get<HttpClient>(HttpClient::class, null, null)),
                    SmotrimProvider(scope.get<HttpClient>(HttpClient::class, null, null)),
                    scope.get<MediaSourceProvider>(AllohaProvider::class, null, null),
                    scope.get<MediaSourceProvider>(HdvbProvider::class, null, null),
                    scope.get<MediaSourceProvider>(SourceAuth::class, null, null),
                    scope.get<MediaSourceProvider>(CdnVideoHubProvider::class, null, null),
                    scope.get<MediaSourceProvider>(RedHeadSoundProvider::class, null, null),
                    scope.get<MediaSourceProvider>(SourceMetadata::class, null, null),
                    scope.get<MediaSourceProvider>(SourcePlayback::class, null, null),
                    scope.get<MediaSourceProvider>(SourceRegistry::class, null, null),
                    scope.get<MediaSourceProvider>(VibixSource::class, null, null),
                    scope.get<MediaSourceProvider>(SourceHistory::class, null, null),
                    scope.get<MediaSourceProvider>(SourceCache::class, null, null),
                    scope.get<MediaSourceProvider>(KinobaseSource::class, null, null),
                    scope.get<MediaSourceProvider>(SourceFilters::class, null, null),
                    scope.get<MediaSourceProvider>(AnimeLibSource::class, null, null),
                    scope.get<MediaSourceProvider>(SourceStatus::class, null, null),
                    scope.get<MediaSourceProvider>(AniboomSource::class, null, null),
                    scope.get<MediaSourceProvider>(SourceCapabilities::class, null, null),
                    scope.get<MediaSourceProvider>(SourceArtwork::class, null, null),
                    scope.get<MediaSourceProvider>(VeoVeoProvider::class, null, null),
                    scope.get<MediaSourceProvider>(VftTorrentSource::class, null, null),
                ),
                movieSeriesSource = scope.get<MovieSeriesSource>(MovieSeriesSource::class, null, null),
                historyFeatureProvider = { label ->
                    (scope.get<SourceHistory>(SourceHistory::class, null, null)).supportsHistory(label)
                },
                intelligenceService = scope.get<IntelligenceService>(IntelligenceService::class, null, null),
            )
            // Parameter names differ from the types fetched: policy gets the CookieStore, verifier
            // the NetworkMonitor2, installer the NetworkMonitor that id 0 builds, and notifier the
            // DownloadManager that id 12 builds. The scope parameter receives the CoroutineScope
            // stored under the AppCoroutineScope key.
            8 -> AppUpdater(
                context = scope.androidContext(),
                policy = scope.get<CookieStore>(CookieStore::class, null, null),
                repository = scope.get<AppUpdateRepository>(AppUpdateRepository::class, null, null),
                downloader = scope.get<ApkDownloader>(ApkDownloader::class, null, null),
                verifier = scope.get<NetworkMonitor2>(NetworkMonitor2::class, null, null),
                installer = scope.get<NetworkMonitor>(NetworkMonitor::class, null, null),
                notifier = scope.get<DownloadManager>(DownloadManager::class, null, null),
                settingsDataStore = scope.get<SettingsDataStore>(SettingsDataStore::class, named("settings"), null),
                scope = scope.get<CoroutineScope>(AppCoroutineScope::class, null, null),
            )
            9 -> {
                val context = scope.androidContext()
                // The value returned is this no-argument store. The Context is read only to build
                // the file path on the next line.
                val cookieStore = MediaCookieStore()
                // The file, serializer, lock and state below are built but not kept.
                File(context.filesDir, "media_cookies.json")
                val serializer = MediaCookieProfile.serializer()
                JsonConfig.json
                MapSerializer(String.serializer(), serializer)
                Mutex()
                MutableStateFlow(emptyMap<String, MediaCookieProfile>())
                cookieStore
            }
            // MediaGateway needs MediaRepository, so resolving it here builds the full source list
            // from id 7 if that does not exist yet.
            10 -> {
                val context = scope.androidContext()
                MediaGateway(
                    context,
                    scope.get<MediaRepository>(MediaRepository::class, null, null),
                    scope.get<SettingsDataStore>(SettingsDataStore::class, named("settings"), null),
                )
            }
            // This lookup is made only for its effect. It forces the MediaGateway definition to
            // run before the event bus exists, and its result is discarded. AppActionEventBus is
            // then built with the argument 0.
            11 -> {
                scope.get<MediaGateway>(MediaGateway::class, null, null)
                AppActionEventBus(0)
            }
            12 -> {
                val context = scope.androidContext()
                DownloadManager(
                    context,
                )
            }
            13 -> RecommendationFeedbackStore(
                scope.androidContext(),
            )
            // CoverCache takes only the Context, and the cover describer below reads it by class
            // key.
            14 -> CoverCache(
                scope.androidContext(),
            )
            // The cover describer takes the AI credentials, the AI endpoint and the plain
            // OkHttpClient, not the HttpClient clients used by the source registries.
            15 -> CoverTagDescriber(
                scope.get<CredentialsStore>(CredentialsStore::class, null, null),
                scope.get<AiEndpoint>(AiEndpoint::class, null, null),
                scope.get<CoverCache>(CoverCache::class, null, null),
                scope.get<OkHttpClient>(OkHttpClient::class, null, null),
            )
            // This LocalDatabase is a different key from the AppDatabase that id 19 uses.
            // ExplanationCoordinator in id 20 takes this one.
            16 -> LocalDatabase(scope.androidContext())
            // All five arguments are resolved by class key with no qualifier. If any key has no
            // definition, Koin fails when this branch first runs.
            17 -> ReleaseRepository(
                dataSource = scope.get<LocalDataSource>(LocalDataSource::class, null, null),
                enrichmentSource = scope.get<EnrichmentSource>(EnrichmentSource::class, null, null),
                seasonStore = scope.get<SeasonEpisodesStore>(SeasonEpisodesStore::class, null, null),
                seriesSeasonsCache = scope.get<SeriesSeasonsCache>(SeriesSeasonsCache::class, null, null),
                releaseObservationStore = scope.get<ReleaseObservationStore>(ReleaseObservationStore::class, null, null),
            )
            // The EpisodeSelection here is the same key that RecommendationEngine uses in id 28,
            // so with a single definition both share one selection object.
            18 -> StatsExplainer(
                router = scope.get<FailoverRouter>(FailoverRouter::class, null, null),
                episodeSelection = scope.get<EpisodeSelection>(EpisodeSelection::class, null, null),
            )
            // The arguments are positional, so their order must match the constructor: episode
            // progress, reading progress, AppDatabase, then LocalDataSource.
            19 -> ReadingStatsSources(
                scope.get<EpisodeProgressStore>(EpisodeProgressStore::class, null, null),
                scope.get<ReadingProgressRepository>(ReadingProgressRepository::class, null, null),
                scope.get<AppDatabase>(AppDatabase::class, null, null),
                scope.get<LocalDataSource>(LocalDataSource::class, null, null),
            )
            // Resolving the coordinator pulls in the explainer from id 18, which in turn resolves
            // EpisodeSelection from id 24, plus LocalDatabase from id 16. It takes the same
            // CredentialsStore key as the cover describer.
            20 -> ExplanationCoordinator(
                dataSource = scope.get<LocalDataSource>(LocalDataSource::class, null, null),
                explainer = scope.get<StatsExplainer>(StatsExplainer::class, null, null),
                aiCredentials = scope.get<CredentialsStore>(CredentialsStore::class, null, null),
                localDatabase = scope.get<LocalDatabase>(LocalDatabase::class, null, null),
                settings = scope.get<SettingsDataStore>(SettingsDataStore::class, named("settings"), null),
                appScope = scope.get<CoroutineScope>(AppCoroutineScope::class, null, null),
            )
            21 -> PluginProvider(
                scope.get<PluginRepository>(PluginRepository::class, null, null),
            )
            // Backed by the SettingsDataStore qualified "settings", the same one the updater,
            // gateway and coordinator use. RecommendationEngine reads these flags through a lambda
            // in id 28.
            22 -> RecommendationFlagsStore(
                scope.get<SettingsDataStore>(SettingsDataStore::class, named("settings"), null),
            )
            // id 27 later looks up its ProgressStore under this LocalDao key.
            23 -> LocalDao(scope.androidContext())
            24 -> EpisodeSelection()
            25 -> FranchiseLinksCache(
                scope.androidContext(),
            )
            26 -> {
                // aniListApi is resolved once when this branch runs and is captured by both
                // lambdas. For example, fetchRelations(animeId) forwards straight to
                // aniListApi.fetchRelations(animeId) on that same instance.
                val aniListApi = scope.get<AniListApi>(AniListApi::class, null, null)
                FranchiseResolver(
                    fetchRelations = { animeId -> aniListApi.fetchRelations(animeId) },
                    fetchFranchiseByName = { name -> aniListApi.fetchFranchiseByName(name) },
                    cache = scope.get<FranchiseLinksCache>(FranchiseLinksCache::class, null, null),
                )
            }
            27 -> {
                // Both collaborators are resolved eagerly and captured. The first lambda forwards
                // (title, year) unchanged to the resolver, and the second passes each updated
                // record to saveAnimeProgress. The third argument is looked up under the LocalDao
                // key but typed as ProgressStore, so the object from id 23 serves as the store.
                val tmdbIdResolver = scope.get<TmdbIdResolver>(TmdbIdResolver::class, null, null)
                val dataSource = scope.get<LocalDataSource>(LocalDataSource::class, null, null)
                TmdbIdBackfiller(
                    { title, year -> tmdbIdResolver.resolve(title, year) },
                    { updated -> dataSource.saveAnimeProgress(updated) },
                    scope.get<ProgressStore>(LocalDao::class, null, null),
                )
            }
            // The first request for the engine can build the types from ids 13, 14, 15, 22, 24,
            // 25, 26 and 27 through its lookups. Its four recommendation sources are constructed
            // fresh here in list order: AniList graph, TMDB, Trakt and TasteDive. The last three
            // each resolve TmdbRepository separately.
            28 -> {
                // flagsStore is resolved once, but the flags lambda calls get() on every
                // invocation. The engine therefore sees the current flags, not a snapshot taken at
                // construction.
                val flagsStore = scope.get<RecommendationFlagsStore>(RecommendationFlagsStore::class, null, null)
                RecommendationEngine(
                    dataSource = scope.get<LocalDataSource>(LocalDataSource::class, null, null),
                    episodeSelection = scope.get<EpisodeSelection>(EpisodeSelection::class, null, null),
                    preferenceStore = scope.get<PreferenceStore>(PreferenceStore::class, null, null),
                    feedbackStore = scope.get<RecommendationFeedbackStore>(RecommendationFeedbackStore::class, null, null),
                    coverTagDescriber = scope.get<CoverTagDescriber>(CoverTagDescriber::class, null, null),
                    imageStorage = scope.get<ImageStorage>(ImageStorage::class, null, null),
                    responseSource = listOf<RecommendationSource>(
                        AnimeGraphSource(scope.get<AniListApi>(AniListApi::class, null, null)),
                        TmdbRecommendationSource(scope.get<TmdbRepository>(TmdbRepository::class, null, null)),
                        TraktRecommendationSource(
                            scope.get<TraktService>(TraktService::class, null, null),
                            scope.get<TmdbRepository>(TmdbRepository::class, null, null),
                        ),
                        TasteDiveRecommender(
                            scope.get<TasteDiveSource>(TasteDiveSource::class, null, null),
                            scope.get<TmdbRepository>(TmdbRepository::class, null, null),
                        ),
                    ),
                    flags = { flagsStore.get() },
                    tmdbIdBackfiller = scope.get<TmdbIdBackfiller>(TmdbIdBackfiller::class, null, null),
                    franchiseResolver = scope.get<FranchiseResolver>(FranchiseResolver::class, null, null),
                    titleMatcher = scope.get<TitleMatcher>(TitleMatcher::class, null, null),
                )
            }
            else -> VisibilityState()
        }
    }
}
