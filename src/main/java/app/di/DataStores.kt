package app.di

import ai.provider.CredentialsStore
import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import app.anilist.RateLimiter
import app.anime.save.AnimeSaver
import app.anime.save.ImageSaver
import app.anime.save.LocalSourceHolder
import app.audiobook.BookMetadataFetcher
import app.bootstrap.SignatureHeaders
import app.data.AppDatabase
import app.data.BackupStore
import app.data.BookMigrationStep
import app.data.DatabaseMaintenance
import app.data.DatabaseMigrator
import app.data.GeminiKeyStore
import app.data.ImageDirs
import app.data.ImageStorage
import app.data.LegacyStorageMigrator
import app.data.LocalDataSource
import app.data.ReleaseObservationStore
import app.data.StartupMigrationRunner
import app.details.EnrichmentSource
import app.draw.AppCoroutineScope
import app.enrichment.MetadataEnricher
import app.ids.IdGenerator
import app.media2.BookApi
import app.media2.CachedHttp
import app.media2.ClientIdentity
import app.media2.ITunesSearch
import app.media2.OpenLibraryProvider
import app.media2.DiskCache
import app.media2.ModelSort
import app.media2.OmdbSource
import app.media2.ScheduleRepository
import app.media2.TmdbProvider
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
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * preferencesDataStore keeps one instance per file name for the process; the same name must never
 * be declared twice, or two instances would write one file.
 */
val Context.migrationDataStore by preferencesDataStore(
    name = "migration_prefs",
)

val Context.settingsDataStore by preferencesDataStore(
    name = "settings_prefs",
)

val Context.playbackDataStore by preferencesDataStore(
    name = "playback_prefs",
)

/**
 * Support-reminder state.
 */
val Context.supportDataStore by preferencesDataStore(
    name = "support_prefs",
)

/**
 * Registration order does not matter to Koin; each single is built lazily on first get, so a
 * missing dependency shows up only at that point.
 */
val prefsOptions: Module = module {
    single { DatabaseMigrator(androidContext()) }
    // The database the migrator opens (SwitchLambda 12 registers it next to the migrator).
    single<AppDatabase> { get<DatabaseMigrator>().getDatabase() }
    singleOf(::LocalDataSource)
    single { ImageStorage(androidContext(), get(), get()) }
    // The images folder ImageStorage (and the legacy-storage migration) keep the covers in.
    single { ImageDirs(androidContext()) }
    // The start's migrations and sweeps (SwitchLambda 12 registers them with this module); each records its
    // progress in the "migration" store.
    single { BackupStore(get()) }
    single { DatabaseMaintenance(get(), get()) }
    single { LegacyStorageMigrator(androidContext(), get(), get(named("migration"))) }
    single { BookMigrationStep(get(), get(), get(named("migration"))) }
    single { StartupMigrationRunner(get(named("migration")), get(), get(), get(), get()) }
    singleOf(::IdGenerator)
    singleOf(::ImageSaver)
    singleOf(::AnimeSaver)
    singleOf(::LocalSourceHolder)

    single { GeminiKeyStore(androidContext()) }
    single { CredentialsStore(androidContext()) }
    singleOf(::MetadataEnricher)

    // Under the names their readers ask for (SwitchLambda 12 registers ServiceDefinitions3 8..10 so).
    single(named("migration")) { androidContext().migrationDataStore }
    single(named("settings")) { androidContext().settingsDataStore }
    single(named("playback")) { androidContext().playbackDataStore }
    // This store is also read directly below, so the registered instance and the reminder store
    // share one file.
    single { androidContext().supportDataStore }
    single { ReleaseObservationStore(androidContext()) }
    single { SupportReminderStore(androidContext().supportDataStore) }
    // Runs on the app-wide coroutine scope.
    single {
        // StreakClock is built here, not resolved from Koin, so each StreakManager gets its own
        // clock.
        StreakManager(get(), get<AppCoroutineScope>(), StreakClock(androidContext(), 0))
    }
    single {
        ScheduleRepository(
            http = get(),
            store = RateLimiter(maxTokens = 2.0, refillRate = 1.0),
        )
    }
    // The id-map client, under the name AnimeIdRepository asks for (MultiLambda 14 registers it so); the
    // unqualified one (DefinitionFactory2 0, same module) caches in the "enrichment" DiskCache below.
    single(StringQualifier("id_map_http")) {
        CachedHttp(
            client = get(),
            cache = DiskCache(File(androidContext().cacheDir, "id-map"), 4),
            gate = get(),
        )
    }
    single { CachedHttp(client = get(), cache = get(), gate = get()) }
    // The book look-ups of DefinitionFactory2 9, 10 and 12 (same module), each with its own limiter.
    single { OpenLibraryProvider(get(), RateLimiter(maxTokens = 3.0, refillRate = 1.0)) }
    single { BookApi(get(), RateLimiter(maxTokens = 2.0, refillRate = 1.0), get()) }
    single { ITunesSearch(get(), RateLimiter(maxTokens = 3.0, refillRate = 0.3)) }
    // EnrichmentSource's TMDB and OMDb clients (DefinitionFactory2 1 and 7, same module).
    single { TmdbProvider(get(), RateLimiter(maxTokens = 8.0, refillRate = 4.0)) }
    single { OmdbSource(get(), RateLimiter(maxTokens = 4.0, refillRate = 2.0)) }
    singleOf(::ModelSort)
    single {
        WikidataClient(
            http = get(),
            cache = RateLimiter(maxTokens = 2.0, refillRate = 1.0),
        )
    }
    // Uses the CachedHttp registered under the id_map_http qualifier.
    single {
        AnimeIdRepository(
            http = get(StringQualifier("id_map_http")),
            cache = RateLimiter(maxTokens = 1.0, refillRate = 0.2),
        )
    }
    single {
        ArmIdsSource(
            http = get(),
            cache = RateLimiter(maxTokens = 3.0, refillRate = 1.0),
        )
    }
    single {
        PoiskKinoClient(
            http = get(),
            apiKeyProvider = RateLimiter(maxTokens = 4.0, refillRate = 2.0),
        )
    }
    single {
        WikipediaSummaryFetcher(
            http = get(),
            cache = RateLimiter(maxTokens = 10.0, refillRate = 5.0),
        )
    }
    single {
        TmdbClient(
            http = get(),
            apiKeyProvider = RateLimiter(maxTokens = 8.0, refillRate = 4.0),
        )
    }
    // Registered as a MetadataSource under this name, so the aggregator's getAll collects it.
    single<MetadataSource>(StringQualifier("vfmodule-id-contributor")) { AllohaSource(get(), get()) }
    // Declared as a DiskCache single, so any unqualified get<DiskCache>() resolves this
    // "enrichment" cache, not the "id-map" one built inline above.
    single<DiskCache> {
        DiskCache(File(androidContext().cacheDir, "enrichment"), 6)
    }
    single {
        MetadataAggregator(
            wikidata = get(),
            animeIds = get(),
            arm = get(),
            poiskKino = get(),
            wikipedia = get(),
            tmdb = get(),
            sources = getAll<MetadataSource>(),
        )
    }
    singleOf(::BookMetadataFetcher)
    single<ClientIdentity> { SignatureHeaders(androidContext()) }
    // singleOf resolves every constructor parameter by type; adding a parameter needs a matching
    // single in some loaded module.
    singleOf(::EnrichmentSource)
}
