/*
 * Builds the app's Koin singletons from one function type whose constructor index picks the
 * dependency to create. Each call reads its collaborators from the given scope with get, sometimes
 * by qualifier. Otherwise it uses only the Android context or literal values, and it never reads
 * the parameters holder. Definitions depend on one another in chains: for example, case 23 needs
 * case 22, which needs case 12. Each link is resolved by type when its consumer is first created.
 */
package app.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.anilist.AniListRemoteSource
import app.anilist.RateLimiter
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.translate.MangaTranslator
import app.data.LocalDataSource
import app.data.RowLabelPainter
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.enrichment.EnrichmentScheduler
import app.episodes2.EpisodeRepository
import app.episodes2.RemoteClient
import app.episodes2.SeasonRepository
import app.flow.ItemRepository
import app.flow.SettingsSync
import io.ktor.client.HttpClient
import app.media2.AnimeSkipClient
import app.media2.IntroDbSegments
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import pages.MangaPageSource
import sources.SourceFilter
import app.manga.prefetch.MangaPagePrefetcher
import app.progress.ReadingProgressRepository
import ai.provider.CredentialsStore
import ai.provider.FailoverRouter
import app.di2.DefaultsKeys
import app.draw.AppCoroutineScope
import app.seasons.BackgroundTaskScheduler
import app.seasons.LibraryRepository2
import app.seasons.SeasonCatchUp
import app.skip.AniSkipApi
import app.skip.SegmentResolver
import app.skip.SkipSegmentLoader
import app.skip.SkipSegmentSource
import app.manga.source.ExtensionRepo
import app.manga.source.ExtensionSource
import app.manga.source.MangaSourceEngine
import app.playback.sync.AnimeRatingStore
import app.playback.sync.TrackingDependencies
import app.titlesearch.TitleMatcher
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.ChapterTranslationController
import app.update.CookieStore
import app.flow.ops.ImageAnnotator
import app.flow.ops.ModelRepository
import app.flow.ops.TranslateConfig
import app.update.ApkDownloader
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Koin `single` definitions; [index] selects which dependency this instance builds.
 */
class DefinitionFactory(val index: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Each index must match the type that Koin registered for it. Case 3 needs the types from
     * cases 0 and 1, and case 4 also needs case 3. Koin resolves these lazily on first get, so
     * registration order does not matter, but a dependency cycle would fail at resolution time.
     * Any index not listed, including negative ones, falls through to TitleMatcher.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (index) {
        // Needs nothing from the scope but the context, and cases 1, 3, 4, 5 and 6 all take this
        // store by type, so a failure here surfaces in each of those cases.
        0 -> SeasonEpisodesStore(scope.androidContext())

        // Takes the store from case 0 and is itself required by cases 3 and 4, so creating either
        // of those first also creates this scheduler.
        1 -> BackgroundTaskScheduler(
            scope.get<ItemRepository>(),
            scope.get<LocalDataSource>(),
            scope.get<SeasonEpisodesStore>()
        )

        // Cases 2, 11, 16 and 18 all read the same DataStore registered under the "settings"
        // qualifier. DataStore allows only one active instance per file, so these cases must share
        // it rather than each opening its own.
        2 -> SettingsSync(
            scope.get<DataStore<Preferences>>(StringQualifier("settings")),
            scope.get<ItemRepository>()
        )

        3 -> LibraryRepository2(
            scope.get<RemoteClient>(),
            scope.get<EpisodeRepository>(),
            scope.get<SeasonRepository>(),
            scope.get<LocalDataSource>(),
            scope.get<SeasonEpisodesStore>(),
            scope.get<BackgroundTaskScheduler>()
        )

        // As a single, it receives the same store and scheduler instances that case 3 was given,
        // not fresh copies.
        4 -> SeasonCatchUp(
            scope.get<LocalDataSource>(),
            scope.get<SeasonEpisodesStore>(),
            scope.get<BackgroundTaskScheduler>(),
            scope.get<LibraryRepository2>()
        )

        // No case in this factory builds AnimeRatingStore or SeriesSeasonsCache, so both must be
        // registered in another module for this to resolve.
        5 -> TrackingDependencies(
            scope.get<AnimeRatingStore>(),
            scope.get<LocalDataSource>(),
            scope.get<SeasonEpisodesStore>(),
            scope.get<SeriesSeasonsCache>()
        )

        // Case 7 takes this resolver, and case 8 in turn takes case 7, so these three definitions
        // form one chain.
        6 -> SegmentResolver(
            scope.get<AniListRemoteSource>(),
            scope.get<SeasonEpisodesStore>()
        )

        7 -> AniSkipApi(
            scope.get<HttpClient>(),
            scope.get<SegmentResolver>()
        )

        8 -> {
            // The metadata source is registered under its implementation class.
            val metadataSource: AniSkipApi = scope.get<AniSkipApi>()
            // SkipSegmentSource is constructed here rather than fetched with get, so the loader
            // gets its own source instance that no other definition can inject.
            val segmentSource = SkipSegmentSource(
                scope.get<AnimeSkipClient>(),
                scope.get<IntroDbSegments>()
            )
            SkipSegmentLoader(metadataSource, segmentSource)
        }

        9 -> MangaBindingStore(scope.androidContext())

        10 -> MangaChapterCache(scope.androidContext())

        // The qualifier string must match the registration exactly; a typo makes Koin look up a
        // different definition and fail at resolution.
        11 -> ReadingProgressRepository(
            scope.get<DataStore<Preferences>>(StringQualifier("settings"))
        )

        12 -> MangaDataSource(scope.androidContext())

        // Cases 14 and 15 both take this config by type, so they share one instance.
        13 -> TranslateConfig(scope.androidContext())

        14 -> CookieStore(scope.get<TranslateConfig>())

        15 -> AiAvailabilityGate(
            scope.get<TranslateConfig>(),
            scope.get<CredentialsStore>()
        )

        16 -> EnrichmentScheduler(
            scope.androidContext(),
            scope.get<DataStore<Preferences>>(StringQualifier("settings")),
            scope.get<AppCoroutineScope>()
        )

        17 -> ModelRepository(
            scope.androidContext(),
            scope.get<OkHttpClient>()
        )

        // Needs case 15's gate and case 17's repository; case 19 also takes case 17, so cases 18
        // and 19 share one ModelRepository.
        18 -> ChapterTranslationController(
            scope.get<DataStore<Preferences>>(StringQualifier("settings")),
            scope.get<AiAvailabilityGate>(),
            scope.get<ModelRepository>(),
            scope.get<AppCoroutineScope>()
        )

        19 -> ImageAnnotator(
            scope.androidContext(),
            scope.get<OkHttpClient>(),
            scope.get<ModelRepository>(),
            scope.get<FailoverRouter>(),
            scope.get<AppCoroutineScope>()
        )

        20 -> MangaTranslator(
            scope.androidContext(),
            scope.get<MangaBindingStore>(),
            scope.get<MangaSourceEngine>()
        )

        21 -> MangaPageSource(
            scope.get<OkHttpClient>(),
            scope.get<MangaDataSource>()
        )

        22 -> SourceFilter(
            scope.get<MangaSourceEngine>(),
            scope.get<MangaDataSource>()
        )

        // Depends on case 22, which depends on case 12, so the first get of the prefetcher builds
        // all three.
        23 -> MangaPagePrefetcher(
            scope.androidContext(),
            scope.get<SourceFilter>()
        )

        // Built from literals only, without reading the scope. Cases 25 and 28 fetch a RateLimiter
        // by qualifier, so whether either gets this instance depends on how this definition is
        // registered.
        24 -> RateLimiter(1.0, 2.5)

        25 -> ExtensionRepo(
            scope.get<HttpClient>(),
            scope.get<RateLimiter>(DefaultsKeys.rateLimiter)
        )

        // newBuilder derives from the shared client, so the download client keeps its connection
        // pool, dispatcher and interceptors and overrides only protocol and timeouts. The
        // 60-second read timeout still fails a download whose stream stalls that long, even though
        // the whole call has no limit.
        26 -> {
            // Update downloads use HTTP/1.1 and no overall call timeout.
            val client = scope.get<OkHttpClient>().newBuilder()
                .protocols(listOf(Protocol.HTTP_1_1))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .callTimeout(0L, TimeUnit.SECONDS)
                .build()
            // Downloads go to a fixed "updates" directory under the app's private files dir. This
            // factory does not create the directory.
            ApkDownloader(client, File(scope.androidContext().filesDir, "updates"))
        }

        27 -> RowLabelPainter(scope.androidContext())

        // Uses a different qualifier than case 25, so the two extension classes can be throttled
        // by separate limiters.
        28 -> ExtensionSource(
            scope.get<HttpClient>(),
            scope.get<RateLimiter>(StringQualifier("remanga_rate"))
        )

        else -> TitleMatcher(scope.androidContext())
    }
}
