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
import app.flow.SettingsSync
import app.gateway.DefaultMediaGateway
import app.gateway.MediaGateway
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
import app.tastedive.TasteDiveClient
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

/**
 * `single {}` definitions of the app's components, selected by [id].
 */
class SingletonDefinitions(@JvmField val id: Int) : Function2<so.a_2, oo.a_2, Any> {

    /**
     * Each id picks one component; ids 0 to 28 have their own branch, and any other id builds a
     * VisibilityState. Each branch resolves its dependencies from the scope when it runs.
     */
    override fun invoke(scope: so.a_2, parameters: oo.a_2): Any {
        return when (id) {
            0 -> {
                val context = ko.c_2.j(scope)
                NetworkMonitor(
                    context,
                )
            }
            1 -> {
                val context = ko.c_2.j(scope)
                IntelligenceService(context)
            }
            2 -> {
                val context = ko.c_2.j(scope)
                CustomMovieSeriesSource(context)
            }
            // The CustomMovieSeriesSource instance is also handed out as the
            // ImportedSourceRegistry, so both types resolve to one object. If that class does not
            // implement ImportedSourceRegistry, the cast throws when this is resolved.
            3 -> scope.a(CustomMovieSeriesSource::class, null, null) as ImportedSourceRegistry
            4 -> SourceListParser()
            // The provider registry gets two clients. One is the default client. The other is the
            // client qualified "provider-packages", used as the script client. Swapping them
            // changes which client script traffic goes through.
            5 -> ProviderRegistry(
                sourceRegistry = scope.a(ImportedSourceRegistry::class, null, null) as ImportedSourceRegistry,
                httpClient = scope.a(yk.b_2::class, null, null) as yk.b_2,
                scriptHttpClient = scope.a(yk.b_2::class, po.b_2("provider-packages"), null) as yk.b_2,
            )
            // The importer writes into the same ImportedSourceRegistry that ProviderRegistry
            // reads, because both resolve that type with no qualifier.
            6 -> SourceImporter(
                sourceRegistry = scope.a(ImportedSourceRegistry::class, null, null) as ImportedSourceRegistry,
                sourceListParser = scope.a(SourceListParser::class, null, null) as SourceListParser,
                httpClient = scope.a(yk.b_2::class, null, null) as yk.b_2,
            )
            // The sources list is kept in the order written here. Every entry is cast to
            // MediaSourceProvider, so a type in this list that does not implement it throws on the
            // first resolve of MediaRepository.
            7 -> MediaRepository(
                profileStore = scope.a(ProfileStore::class, null, null) as ProfileStore,
                authRepository = scope.a(AuthRepository::class, null, null) as AuthRepository,
                episodeRepository = scope.a(EpisodeRepository::class, null, null) as EpisodeRepository,
                libraryCatalog = scope.a(LibraryCatalog::class, null, null) as LibraryCatalog,
                seasonRepository = scope.a(SeasonRepository::class, null, null) as SeasonRepository,
                playbackController = scope.a(PlaybackController::class, null, null) as PlaybackController,
                configStore = scope.a(ConfigStore::class, null, null) as ConfigStore,
                sources = listOf<MediaSourceProvider>(
                    scope.a(LocalSource::class, null, null) as MediaSourceProvider,
                    scope.a(WebDavSource::class, null, null) as MediaSourceProvider,
                    scope.a(RemoteSource::class, po.b_2("jellyfin-source"), null) as MediaSourceProvider,
                    scope.a(RemoteSource::class, po.b_2("emby-source"), null) as MediaSourceProvider,
                    // These three share the one HttpClient; each request brings its own server.
                    JellyfinSource(scope.a(yk.b_2::class, null, null) as yk.b_2),
                    Country(scope.a(yk.b_2::class, null, null) as yk.b_2),
                    SmotrimProvider(scope.a(yk.b_2::class, null, null) as yk.b_2),
                    scope.a(AllohaProvider::class, null, null) as MediaSourceProvider,
                    scope.a(HdvbProvider::class, null, null) as MediaSourceProvider,
                    scope.a(SourceAuth::class, null, null) as MediaSourceProvider,
                    scope.a(CdnVideoHubProvider::class, null, null) as MediaSourceProvider,
                    scope.a(RedHeadSoundProvider::class, null, null) as MediaSourceProvider,
                    scope.a(SourceMetadata::class, null, null) as MediaSourceProvider,
                    scope.a(SourcePlayback::class, null, null) as MediaSourceProvider,
                    scope.a(SourceRegistry::class, null, null) as MediaSourceProvider,
                    scope.a(VibixSource::class, null, null) as MediaSourceProvider,
                    scope.a(SourceHistory::class, null, null) as MediaSourceProvider,
                    scope.a(SourceCache::class, null, null) as MediaSourceProvider,
                    scope.a(KinobaseSource::class, null, null) as MediaSourceProvider,
                    scope.a(SourceFilters::class, null, null) as MediaSourceProvider,
                    scope.a(AnimeLibSource::class, null, null) as MediaSourceProvider,
                    scope.a(SourceStatus::class, null, null) as MediaSourceProvider,
                    scope.a(AniboomSource::class, null, null) as MediaSourceProvider,
                    scope.a(SourceCapabilities::class, null, null) as MediaSourceProvider,
                    scope.a(SourceArtwork::class, null, null) as MediaSourceProvider,
                    scope.a(VeoVeoProvider::class, null, null) as MediaSourceProvider,
                    scope.a(VftTorrentSource::class, null, null) as MediaSourceProvider,
                ),
                movieSeriesSource = scope.a(MovieSeriesSource::class, null, null) as MovieSeriesSource,
                historyFeatureProvider = { label ->
                    (scope.a(SourceHistory::class, null, null) as SourceHistory).supportsHistory(label)
                },
                intelligenceService = scope.a(IntelligenceService::class, null, null) as IntelligenceService,
            )
            // The settings passed in are the "settings"-qualified binding. An unqualified lookup
            // of that type would be a different binding.
            8 -> AppUpdater(
                context = ko.c_2.j(scope),
                cookieStore = scope.a(CookieStore::class, null, null) as CookieStore,
                settingsSync = scope.a(SettingsSync::class, null, null) as SettingsSync,
                apkDownloader = scope.a(ApkDownloader::class, null, null) as ApkDownloader,
                networkMonitor2 = scope.a(NetworkMonitor2::class, null, null) as NetworkMonitor2,
                networkMonitor = scope.a(NetworkMonitor::class, null, null) as NetworkMonitor,
                downloadManager = scope.a(DownloadManager::class, null, null) as DownloadManager,
                settings = scope.a(k5.g_2::class, po.b_2("settings"), null) as k5.g_2,
                scope = scope.a(AppCoroutineScope::class, null, null) as CoroutineScope,
            )
            9 -> {
                val context = ko.c_2.j(scope)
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
            10 -> {
                val context = ko.c_2.j(scope)
                DefaultMediaGateway(
                    context,
                    scope.a(MediaRepository::class, null, null) as MediaRepository,
                    scope.a(k5.g_2::class, po.b_2("settings"), null) as k5.g_2,
                )
            }
            // MediaGateway is resolved and then dropped. This forces the gateway to be built
            // before the bus, and if the gateway cannot be built, the bus fails with it.
            11 -> {
                scope.a(MediaGateway::class, null, null) as MediaGateway
                AppActionEventBus(0)
            }
            12 -> {
                val context = ko.c_2.j(scope)
                DownloadManager(
                    context,
                )
            }
            13 -> RecommendationFeedbackStore(
                ko.c_2.j(scope),
            )
            14 -> CoverCache(
                ko.c_2.j(scope),
            )
            // The cover describer takes the AI credentials, the AI endpoint and the plain
            // OkHttpClient, not the yk.b_2 clients used by the source registries.
            15 -> CoverTagDescriber(
                scope.a(CredentialsStore::class, null, null) as CredentialsStore,
                scope.a(AiEndpoint::class, null, null) as AiEndpoint,
                scope.a(CoverCache::class, null, null) as CoverCache,
                scope.a(OkHttpClient::class, null, null) as OkHttpClient,
            )
            16 -> LocalDatabase(ko.c_2.j(scope))
            17 -> ReleaseRepository(
                dataSource = scope.a(LocalDataSource::class, null, null) as LocalDataSource,
                enrichmentSource = scope.a(EnrichmentSource::class, null, null) as EnrichmentSource,
                seasonStore = scope.a(SeasonEpisodesStore::class, null, null) as SeasonEpisodesStore,
                seriesSeasonsCache = scope.a(SeriesSeasonsCache::class, null, null) as SeriesSeasonsCache,
                releaseObservationStore = scope.a(ReleaseObservationStore::class, null, null) as ReleaseObservationStore,
            )
            18 -> StatsExplainer(
                router = scope.a(FailoverRouter::class, null, null) as FailoverRouter,
                episodeSelection = scope.a(EpisodeSelection::class, null, null) as EpisodeSelection,
            )
            19 -> ReadingStatsSources(
                scope.a(EpisodeProgressStore::class, null, null) as EpisodeProgressStore,
                scope.a(ReadingProgressRepository::class, null, null) as ReadingProgressRepository,
                scope.a(AppDatabase::class, null, null) as AppDatabase,
                scope.a(LocalDataSource::class, null, null) as LocalDataSource,
            )
            // The explanations use the application-wide coroutine scope. Work started there is not
            // tied to any screen.
            20 -> ExplanationCoordinator(
                dataSource = scope.a(LocalDataSource::class, null, null) as LocalDataSource,
                explainer = scope.a(StatsExplainer::class, null, null) as StatsExplainer,
                aiCredentials = scope.a(CredentialsStore::class, null, null) as CredentialsStore,
                localDatabase = scope.a(LocalDatabase::class, null, null) as LocalDatabase,
                settings = scope.a(k5.g_2::class, po.b_2("settings"), null) as k5.g_2,
                appScope = scope.a(AppCoroutineScope::class, null, null) as CoroutineScope,
            )
            21 -> PluginProvider(
                scope.a(PluginRepository::class, null, null) as PluginRepository,
            )
            22 -> RecommendationFlagsStore(
                scope.a(k5.g_2::class, po.b_2("settings"), null) as k5.g_2,
            )
            23 -> LocalDao(ko.c_2.j(scope))
            24 -> EpisodeSelection()
            25 -> FranchiseLinksCache(
                ko.c_2.j(scope),
            )
            // The AniListApi is resolved once, when the resolver is built. Both lambdas call that
            // same instance for every lookup.
            26 -> {
                val aniListApi = scope.a(AniListApi::class, null, null) as AniListApi
                FranchiseResolver(
                    fetchRelations = { animeId -> aniListApi.fetchRelations(animeId) },
                    fetchFranchiseByName = { name -> aniListApi.fetchFranchiseByName(name) },
                    cache = scope.a(FranchiseLinksCache::class, null, null) as FranchiseLinksCache,
                )
            }
            // The tmdb id resolver and the local data source are resolved once and captured by the
            // two lambdas. The first lambda looks up an id from a title and year. The second
            // lambda saves each updated progress entry.
            27 -> {
                val tmdbIdResolver = scope.a(TmdbIdResolver::class, null, null) as TmdbIdResolver
                val dataSource = scope.a(LocalDataSource::class, null, null) as LocalDataSource
                TmdbIdBackfiller(
                    { title, year -> tmdbIdResolver.resolve(title, year) },
                    { updated -> dataSource.saveAnimeProgress(updated) },
                    scope.a(LocalDao::class, null, null) as ProgressStore,
                )
            }
            // The recommendation sources are listed in a fixed order: AniList graph, TMDB, Trakt,
            // then TasteDive. The last three each take a TmdbRepository resolved separately.
            28 -> {
                val flagsStore = scope.a(RecommendationFlagsStore::class, null, null) as RecommendationFlagsStore
                RecommendationEngine(
                    dataSource = scope.a(LocalDataSource::class, null, null) as LocalDataSource,
                    episodeSelection = scope.a(EpisodeSelection::class, null, null) as EpisodeSelection,
                    preferenceStore = scope.a(PreferenceStore::class, null, null) as PreferenceStore,
                    feedbackStore = scope.a(RecommendationFeedbackStore::class, null, null) as RecommendationFeedbackStore,
                    coverTagDescriber = scope.a(CoverTagDescriber::class, null, null) as CoverTagDescriber,
                    imageStorage = scope.a(ImageStorage::class, null, null) as ImageStorage,
                    responseSource = listOf<RecommendationSource>(
                        AnimeGraphSource(scope.a(AniListApi::class, null, null) as AniListApi),
                        TmdbRecommendationSource(scope.a(TmdbRepository::class, null, null) as TmdbRepository),
                        TraktRecommendationSource(
                            scope.a(TraktService::class, null, null) as TraktService,
                            scope.a(TmdbRepository::class, null, null) as TmdbRepository,
                        ),
                        TasteDiveRecommender(
                            scope.a(TasteDiveClient::class, null, null) as TasteDiveClient,
                            scope.a(TmdbRepository::class, null, null) as TmdbRepository,
                        ),
                    ),
                    flags = { flagsStore.get() },
                    tmdbIdBackfiller = scope.a(TmdbIdBackfiller::class, null, null) as TmdbIdBackfiller,
                    franchiseResolver = scope.a(FranchiseResolver::class, null, null) as FranchiseResolver,
                    titleMatcher = scope.a(TitleMatcher::class, null, null) as TitleMatcher,
                )
            }
            else -> VisibilityState()
        }
    }
}
