/*
 * Builds one Koin singleton for a scope, chosen by the id given at construction, and mirrors the
 * definitions in the prefsOptions module. invoke takes each object's dependencies from the scope
 * it is passed, so a case works only once those types are registered. Ids 8 to 10 return the
 * preference DataStores directly, and any id outside 0 to 28 falls through to
 * ReleaseObservationStore. The rate-limited clients each get a new RateLimiter, so no two of them
 * share a token bucket.
 */
package app.di

import ai.provider.CredentialsStore
import app.anilist.RateLimiter
import app.anime.save.AnimeSaver
import app.anime.save.ImageSaver
import app.anime.save.LocalSourceHolder
import app.audiobook.BookMetadataFetcher
import app.bootstrap.SignatureHeaders
import app.data.GeminiKeyStore
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.ReleaseObservationStore
import app.details.EnrichmentSource
import app.draw.AppCoroutineScope
import app.enrichment.MetadataEnricher
import app.ids.IdGenerator
import app.media2.CachedHttp
import app.media2.DiskCache
import app.media2.ModelSort
import app.media2.ScheduleRepository
import app.streak.StreakClock
import app.streak.StreakManager
import app.streak.SupportReminderStore
import app.wikidata.AnimeIdRepository
import app.wikidata.ArmIdsSource
import app.wikidata.MetadataSource
import app.wikidata.MetadataAggregator
import app.wikidata.PoiskKinoClient
import app.wikidata.TmdbClient
import app.wikidata.WikidataClient
import app.wikidata.WikipediaSummaryFetcher
import extractors.AllohaSource
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

// Koin single definitions, selected by id.
internal class ServiceDefinitions3(private val definitionId: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * The result is typed Any, so a wrong id returns the wrong object without any error here; the
     * mismatch only surfaces when Koin hands the object to a caller expecting another type.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return when (definitionId) {
            0 -> LocalDataSource(
                scope.get(),
            )
            1 -> ImageStorage(scope.androidContext(), scope.get(), scope.get())
            2 -> IdGenerator()
            3 -> LocalSourceHolder(scope.get())
            4 -> AnimeSaver(scope.get(), scope.get(), scope.get(), scope.get())
            5 -> ImageSaver(scope.get())
            6 -> GeminiKeyStore(scope.androidContext())
            7 -> CredentialsStore(scope.androidContext())
            // The preferencesDataStore delegate gives back one instance per Context and name, so
            // repeated builds reuse the same store for each file and never open a second one.
            8 -> scope.androidContext().migrationDataStore
            9 -> scope.androidContext().settingsDataStore
            10 -> scope.androidContext().playbackDataStore
            // Wraps the support store directly rather than resolving it from the scope.
            11 -> SupportReminderStore(scope.androidContext().supportDataStore)
            // StreakManager runs on the app-wide coroutine scope.
            12 -> StreakManager(
                scope.get(),
                scope.get<AppCoroutineScope>(),
                StreakClock(scope.androidContext(), 0),
            )
            // Positional arguments follow the module's named ones, maxTokens first and refillRate
            // second; here that allows a burst of 2 requests with a refill rate of 1.0.
            13 -> ScheduleRepository(
                scope.get(),
                RateLimiter(2.0, 1.0),
            )
            // Client and gate are resolved unqualified, while the cache is a private DiskCache in
            // cacheDir/id-map and is not the shared "enrichment" one.
            14 -> {
                CachedHttp(
                    scope.get(),
                    DiskCache(File(scope.androidContext().cacheDir, "id-map"), 4),
                    scope.get(),
                )
            }
            15 -> ModelSort()
            16 -> WikidataClient(
                scope.get(),
                RateLimiter(2.0, 1.0),
            )
            // Uses the CachedHttp registered under the id_map_http qualifier.
            17 -> AnimeIdRepository(
                scope.get(StringQualifier("id_map_http")),
                RateLimiter(1.0, 0.2),
            )
            // Burst of 3 with a refill rate of 1.0; PoiskKino below gets 4 and 2.0.
            18 -> ArmIdsSource(
                scope.get(),
                RateLimiter(3.0, 1.0),
            )
            19 -> PoiskKinoClient(
                scope.get(),
                RateLimiter(4.0, 2.0),
            )
            20 -> WikipediaSummaryFetcher(
                scope.get(),
                RateLimiter(10.0, 5.0),
            )
            21 -> TmdbClient(
                scope.get(),
                RateLimiter(8.0, 4.0),
            )
            22 -> AllohaSource(
                scope.get(),
                scope.get(),
            )
            // Any unqualified DiskCache request resolves to this cache in cacheDir/enrichment.
            23 -> DiskCache(File(scope.androidContext().cacheDir, "enrichment"), 6)
            // getAll gathers every registered MetadataSource, including the qualified AllohaSource
            // from case 22.
            24 -> MetadataAggregator(
                wikidata = scope.get(),
                animeIds = scope.get(),
                arm = scope.get(),
                poiskKino = scope.get(),
                wikipedia = scope.get(),
                tmdb = scope.get(),
                sources = scope.getAll<MetadataSource>(),
            )
            25 -> MetadataEnricher(scope.get(), scope.get(), scope.get())
            26 -> BookMetadataFetcher(scope.get(), scope.get())
            27 -> SignatureHeaders(scope.androidContext())
            28 -> EnrichmentSource(
                scope.get(),
                scope.get(),
                scope.get(),
            )
            else -> ReleaseObservationStore(scope.androidContext())
        }
    }
}
