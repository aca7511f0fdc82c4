/*
 * Packs many small, unrelated callbacks into one function object, and the integer kind chosen at
 * construction picks the body that invoke runs. Some kinds are predicates or value mappers, some
 * change a configuration object passed in, and kinds 11, 12, 13 and 15 fill a Koin Module with
 * singleton and factory bindings. Kinds 17 and 19 to 26 take an fl.b_2, read settings from its b
 * field and attach handlers to it through its a method. Kind 18 writes the same el.w_2 fields, c
 * and the list a, that kind 20 reads, so its settings reach kind 20 only if it runs first on that
 * object. Apart from kind, nothing is stored: each call works only on p1 and on static values.
 */
package app.lambdas

import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import ai.provider.CredentialsStore
import app.alignment.BookAligner
import app.alignment.SubtitleLoader
import app.anime.save.AnimeSaver
import app.anime.save.ImageSaver
import app.anime.save.LocalSourceHolder
import app.audio.codec.AudioDecoder
import app.audio.codec.ChapterRecoverer
import app.audiobook.BookSearchRepository
import app.audiobook.LlmTitleResolver
import app.audiobook.SearchRepository
import app.audiobook.detail.CoverPickerViewModel
import app.audiobook.ui.ShelfViewModel
import app.audiobooks.providers.TorrentCache
import app.data.AppDatabase
import app.data.BackupStore
import app.data.GeminiKeyStore
import app.data.DatabaseHolder
import app.data.DatabaseMaintenance
import app.data.DatabaseMigrator
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.SettingsRepository
import app.data.SettingsStore
import app.data.StartupMigrationRunner
import app.di.DefinitionFactory2
import app.di.QuantityRes
import app.di.ServiceDefinitions
import app.di.ServiceDefinitions2
import app.di.ServiceDefinitions3
import app.downloads.DownloadManager
import app.episodes.AnimeDetailViewModel
import app.episodes.SeasonViewModel
import app.features.AudiobookFeatureGate
import app.ids.IdGenerator
import app.home.LibraryViewModel
import app.inspect.ImageInspectViewModel
import app.library.AnalyticsTracker
import app.library.AudiobookRepository
import app.library.BookQueryFlow
import app.library.CoverStore
import app.library.PlaybackIndexStore
import app.library.SourceSync
import app.library2.AudiobookStorage
import app.library2.CatalogSearch
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReaderViewModel
import app.notifications.ReminderScheduler
import app.playback.PlaybackService
import app.playback.PlaybackStateStore
import app.player.StreamViewModel
import app.recommendations.RecommendationsViewModel
import app.restriction.AudiobookResolver
import app.restriction.SourceAggregator
import app.settings.ui.AiConnectViewModel
import app.settings.ui.CredentialsViewModel
import app.settings.ui.LibraryViewModel as SettingsLibraryViewModel
import app.sources.SourceRepository
import app.splash.StartupViewModel
import app.streak.StreakManager
import app.streak.SupportReminderStore
import app.sync.ApiKeySyncer
import app.sync.AttachmentRepository
import app.sync.AuthRepository
import app.sync.ChapterStore
import app.sync.CryptoHelper
import app.sync.EventFilter
import app.sync.RealtimeSubscriber
import app.sync.SessionManager
import app.sync.SyncScheduler
import app.sync.SyncStateStore
import app.sync.WatchHistorySync
import app.ui.compose.AnimeEditViewModel
import ui2.RefreshViewModel
import com.example.myapplication.audiobooks.chapters.ChapterRepository
import com.example.myapplication.audiobooks.data.AudiobookLocalStore
import okhttp3.OkHttpClient
import kotlin.math.roundToInt
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

/**
 * Acts as a (Any?) -> Any? whose behaviour depends only on kind, so one class can stand in for
 * many lambdas. kind never changes after construction, so an instance always runs the same branch.
 */
class SwitchLambda(
    val kind: Int,
    ) : (Any?) -> Any?{
    /**
     * This secondary constructor always selects kind 18, the branch that sets up an el.w_2.
     */
    constructor(config: yk.c_2) : this(
        kind = 18,
    )
    /**
     * Each branch starts by casting p1 to the type it expects, so a wrong argument type fails at
     * once with ClassCastException. Branches that end in Unit are used only for their side
     * effects; the others return the value computed from p1.
     */
    override fun invoke(p1: Any?) = when (kind) {
        0 -> {
            // This cast only checks the type; the branch does nothing else and returns Unit.
            p1 as c3.w1_2
            Unit
        }
        1 -> {
            // The cast result is passed unchanged to Labels.create, and that call's result becomes
            // the return value.
            p1 as o1.t1_2
            Labels.create(p1)
        }
        2 -> {
            p1 as m3.c0_2
            // Passes p1 and the static m3.j_2.c to m3.a0_2.d and ignores the result.
            m3.a0_2.d(p1, m3.j_2.c)
            Unit
        }
        3 -> {
            // Holding the lock on c2.p_2.c while walking the list keeps other code that locks the
            // same object from changing it mid-loop. Each observer also runs while the lock is
            // held, so an observer that waits on another thread needing this lock would block.
            synchronized(c2.p_2.c) {
                val observers = c2.p_2.i
                // The index loop reads observers.size each pass and calls every observer in list
                // order with the same p1. An empty list means no calls and just Unit.
                for (i in 0 until observers.size) {
                    observers[i](p1)
                }
            }
            // p1 is never cast in this branch, so any value, null included, is forwarded as is.
            Unit
        }
        4 -> {
            // Type check only, with no further effect.
            p1 as c2.n
            Unit
        }
        5 -> {
            // Changes the builder it is given in place rather than building a new one. The caller
            // keeps using that same builder, so the three flag values below apply to whatever
            // client it later builds.
            p1 as okhttp3.OkHttpClient.Builder
            // Two flags on the builder are turned off and one is turned on. Returning Unit shows
            // the change is the only result.
            p1.i = false
            p1.j = false
            p1.f = true
            Unit
        }
        6 -> {
            // Type check only; the client is neither changed nor returned.
            p1 as OkHttpClient
            Unit
        }
        7 -> {
            p1 as String
            // Works as a predicate: an empty string or one made only of whitespace, such as "  ",
            // gives false, and "a" gives true. A null p1 fails the cast instead of giving false.
            p1.isNotBlank()
        }
        8 -> {
            // p1 is the object that o1.h_2.v uses to read the value held under
            // AndroidCompositionLocals_androidKt.b. The result is cast to Context to reach its
            // PackageManager.
            p1 as o1.t1_2
            // TV devices (leanback) get their own value
            (o1.h_2.v(
                p1,
                AndroidCompositionLocals_androidKt.b,
            ) as Context).packageManager.run {
            // hasSystemFeature gives false on devices that don't declare the feature, so e0.u_2.c
            // is the default, and e0.x_2.b is returned only when the feature is there.
            if (!hasSystemFeature("android.software.leanback")) { e0.u_2.c } else { e0.x_2.b }
            }
        }
        9 -> {
            // Gives true for every y2.g0_2. The cast is to a non-null type, so null throws
            // instead.
            p1 as y2.g0_2
            true
        }
        10 -> {
            // The nullable cast lets null through, and null gives true. Otherwise the result is
            // true unless field a equals 2: for example a = 0 gives true and a = 2 gives false.
            p1 as y2.g0_2?
            p1 == null || p1.a != 2
        }
        11 -> {
            // Lists the audiobook-side services. Each indexPrimaryType call stores one instance
            // factory under a key made from the primary type, the qualifier and the root scope. A
            // SingleInstanceFactory builds its object on the first request and hands back that
            // same object afterwards. The definition object passed in, built with an index, is
            // what actually creates the instance.
            p1 as Module
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AudiobookFeatureGate::class,
                    null,
                    ServiceDefinitions2(0),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // The last argument, emptyList(), means no secondary types, so each binding can be
            // looked up only by the exact class given here and not by a supertype.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PlaybackService::class,
                    null,
                    ServiceDefinitions(22),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    TorrentCache::class,
                    null,
                    ServiceDefinitions2(3),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AudiobookRepository::class,
                    null,
                    ServiceDefinitions2(4),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SourceRepository::class,
                    null,
                    ServiceDefinitions2(5),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // The qualifier made from "audiobook_sources" and the null qualifier of the List
            // binding further down give two different keys, so both List singletons stay
            // registered. Generic arguments are erased, so callers tell them apart only by
            // qualifier.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    List::class,
                    po.b_2("audiobook_sources"),
                    ServiceDefinitions2(6),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AudioDecoder::class,
                    null,
                    ServiceDefinitions2(7),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PlaybackIndexStore::class,
                    null,
                    ServiceDefinitions2(8),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CoverStore::class,
                    null,
                    ServiceDefinitions2(9),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ChapterRepository::class,
                    null,
                    ServiceDefinitions2(10),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ChapterRecoverer::class,
                    null,
                    ServiceDefinitions2(11),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SourceAggregator::class,
                    null,
                    ServiceDefinitions2(12),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AudiobookResolver::class,
                    null,
                    ServiceDefinitions2(13),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // This List has no qualifier, so a plain request for a List resolves to it and not to
            // the "audiobook_sources" one above.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    List::class,
                    null,
                    ServiceDefinitions2(14),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CatalogSearch::class,
                    null,
                    ServiceDefinitions2(15),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AudiobookStorage::class,
                    null,
                    ServiceDefinitions2(16),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    BookAligner::class,
                    null,
                    ServiceDefinitions2(17),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SourceSync::class,
                    null,
                    ServiceDefinitions2(18),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // From here the definitions switch from ServiceDefinitions2 to ServiceDefinitions. The
            // index passed in selects the creator within that class, so these numbers pair with
            // the class and are not one shared sequence.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    BookQueryFlow::class,
                    null,
                    ServiceDefinitions(20),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AnalyticsTracker::class,
                    null,
                    ServiceDefinitions(21),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SearchRepository::class,
                    null,
                    ServiceDefinitions(23),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    BookSearchRepository::class,
                    null,
                    ServiceDefinitions(24),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    LlmTitleResolver::class,
                    null,
                    ServiceDefinitions(25),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AudiobookLocalStore::class,
                    null,
                    ServiceDefinitions(26),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SubtitleLoader::class,
                    null,
                    ServiceDefinitions(27),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    DownloadManager::class,
                    null,
                    ServiceDefinitions(28),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PlaybackStateStore::class,
                    null,
                    ServiceDefinitions(29),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // View models are registered with FactoryInstanceFactory and Kind.Factory, so each
            // request builds a new instance and nothing is cached. That is the opposite of the
            // singletons above.
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CoverPickerViewModel::class,
                    null,
                    ServiceDefinitions2(1),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ShelfViewModel::class,
                    null,
                    ServiceDefinitions2(2),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            // Singletons are only created when first requested, so the order of these
            // registrations does not decide the order in which objects are built.
            Unit
        }
        12 -> {
            // Lists the database, storage, settings and reminder singletons, using creators from
            // ServiceDefinitions2 and ServiceDefinitions3.
            p1 as Module
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AppDatabase::class,
                    null,
                    ServiceDefinitions2(29),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    DatabaseHolder::class,
                    null,
                    ServiceDefinitions2(21),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    BackupStore::class,
                    null,
                    ServiceDefinitions2(26),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    DatabaseMaintenance::class,
                    null,
                    ServiceDefinitions2(27),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    DatabaseMigrator::class,
                    null,
                    ServiceDefinitions2(28),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // This is the first LocalDataSource entry, built by ServiceDefinitions3(0). The same
            // type comes back later in this branch with ServiceDefinitions2(20).
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    LocalDataSource::class,
                    null,
                    ServiceDefinitions3(0),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ImageStorage::class,
                    null,
                    ServiceDefinitions3(1),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    IdGenerator::class,
                    null,
                    ServiceDefinitions3(2),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    LocalSourceHolder::class,
                    null,
                    ServiceDefinitions3(3),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AnimeSaver::class,
                    null,
                    ServiceDefinitions3(4),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ImageSaver::class,
                    null,
                    ServiceDefinitions3(5),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    GeminiKeyStore::class,
                    null,
                    ServiceDefinitions3(6),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CredentialsStore::class,
                    null,
                    ServiceDefinitions3(7),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // k5.g_2 is registered three times, under the qualifiers "migration", "settings" and
            // "playback". Each qualifier gives its own key and its own singleton, so a lookup must
            // pass the same qualifier to get the right one.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    k5.g_2::class,
                    po.b_2("migration"),
                    ServiceDefinitions3(8),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    k5.g_2::class,
                    po.b_2("settings"),
                    ServiceDefinitions3(9),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    k5.g_2::class,
                    po.b_2("playback"),
                    ServiceDefinitions3(10),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SupportReminderStore::class,
                    null,
                    ServiceDefinitions3(11),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    StreakManager::class,
                    null,
                    ServiceDefinitions3(12),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // ImageStorage with no qualifier was already indexed above with
            // ServiceDefinitions3(1). Koin's module mapping is keyed by type, qualifier and scope,
            // so this later entry overwrites that one in this module's map.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ImageStorage::class,
                    null,
                    ServiceDefinitions2(19),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // The same key rule applies here: this LocalDataSource entry, built by
            // ServiceDefinitions2(20), takes the place of the ServiceDefinitions3(0) entry stored
            // earlier in this call.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    LocalDataSource::class,
                    null,
                    ServiceDefinitions2(20),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SettingsRepository::class,
                    null,
                    ServiceDefinitions2(22),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SettingsStore::class,
                    null,
                    ServiceDefinitions2(23),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    StartupMigrationRunner::class,
                    null,
                    ServiceDefinitions2(24),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ReminderScheduler::class,
                    null,
                    ServiceDefinitions2(25),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // Returns Unit after all entries are indexed. Each call to this branch on the same
            // module indexes the same keys again.
            Unit
        }
        13 -> {
            // Lists screen view models as factories. Each one gets a new instance per request,
            // built by DefinitionFactory2 or QuantityRes with the index given.
            p1 as Module
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    LibraryViewModel::class,
                    null,
                    DefinitionFactory2(23),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    StreamViewModel::class,
                    null,
                    DefinitionFactory2(28),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    RecommendationsViewModel::class,
                    null,
                    DefinitionFactory2(29),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            // ImageInspectViewModel and StartupViewModel use QuantityRes(0) and QuantityRes(1),
            // where the others in this branch use DefinitionFactory2.
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ImageInspectViewModel::class,
                    null,
                    QuantityRes(0),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    StartupViewModel::class,
                    null,
                    QuantityRes(1),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AiConnectViewModel::class,
                    null,
                    DefinitionFactory2(18),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CredentialsViewModel::class,
                    null,
                    DefinitionFactory2(19),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AnimeEditViewModel::class,
                    null,
                    DefinitionFactory2(20),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            // The settings LibraryViewModel is imported under another name, so this binding and
            // the home LibraryViewModel above are different classes and different keys.
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SettingsLibraryViewModel::class,
                    null,
                    DefinitionFactory2(21),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AnimeDetailViewModel::class,
                    null,
                    DefinitionFactory2(22),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SeasonViewModel::class,
                    null,
                    DefinitionFactory2(24),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    MangaReaderViewModel::class,
                    null,
                    DefinitionFactory2(25),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ReaderViewModel::class,
                    null,
                    DefinitionFactory2(26),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                FactoryInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    RefreshViewModel::class,
                    null,
                    DefinitionFactory2(27),
                    Kind.Factory,
                    emptyList(),
                )),
            )
            Unit
        }
        14 -> {
            // Fits use as a Regex.replace transform: group 1 is kept and the rest of the match
            // becomes "=[REDACTED]". For a pattern whose group 1 captures "token" in "token=abc",
            // the output is "token=[REDACTED]". The regex must have at least one capturing group,
            // or groupValues[1] throws IndexOutOfBoundsException.
            p1 as MatchResult
            "${p1.groupValues[1]}=[REDACTED]"
        }
        15 -> {
            // Lists the sync-side singletons, all built by QuantityRes creators.
            p1 as Module
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    yj.b_2::class,
                    null,
                    QuantityRes(14),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // The QuantityRes indexes here are not in registration order: 14 comes first, then 17
            // to 22, then 11 to 13, 15 and 16. Each binding is tied to its own index, so the order
            // in this list does not matter.
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ApiKeySyncer::class,
                    null,
                    QuantityRes(17),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AttachmentRepository::class,
                    null,
                    QuantityRes(18),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    WatchHistorySync::class,
                    null,
                    QuantityRes(19),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    AuthRepository::class,
                    null,
                    QuantityRes(20),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ChapterStore::class,
                    null,
                    QuantityRes(21),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CryptoHelper::class,
                    null,
                    QuantityRes(22),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SyncScheduler::class,
                    null,
                    QuantityRes(11),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SyncStateStore::class,
                    null,
                    QuantityRes(12),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    EventFilter::class,
                    null,
                    QuantityRes(13),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SessionManager::class,
                    null,
                    QuantityRes(15),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            p1.indexPrimaryType(
                SingleInstanceFactory(BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    RealtimeSubscriber::class,
                    null,
                    QuantityRes(16),
                    Kind.Singleton,
                    emptyList(),
                )),
            )
            // Returns Unit once all twelve singletons are indexed.
            Unit
        }
        16 -> {
            p1 as sk.l_2
            // Writes the fixed string "anime" into field a of the object it is given and returns
            // Unit.
            p1.a = "anime"
            Unit
        }
        17 -> {
            p1 as fl.b_2
            // Attaches two handlers to p1 through a, one under el.b_2.m and one under el.b_2.h.
            // The int passed to each handler's constructor selects its variant.
            p1.a(el.b_2.m, el.d_2(3, null))
            p1.a(el.b_2.h, el.e_2(2, null, 0))
            Unit
        }
        18 -> {
            p1 as el.w_2
            // Sets c to false and appends one el.l_2 to the list a. Kind 20 later reads c as
            // expectSuccess and a as the validator list, so entries added here become validators
            // there.
            p1.c = false
            // The list is appended to and not replaced, so running this again on the same config
            // adds another el.l_2.
            p1.a.add(el.l_2(2, null))
            Unit
        }
        19 -> {
            // The cast only checks that p1.b is an el.e1; the empty run block reads nothing from
            // it.
            p1 as fl.b_2
            (p1.b as el.e1).run{}
            // Unlike the other handler branches, this one registers through p1.a.y.f, not through
            // p1.a directly.
            p1.a.y.f(
                ol.b_2.g,
                el.p_2(3, null, 1),
            )
            Unit
        }
        20 -> {
            p1 as fl.b_2
            // Reads the el.w_2 that kind 18 fills in.
            val conf = (p1.b as el.w_2)
            // Reversing makes the last element added come first. For example, validators added as
            // [x, y] are passed as [y, x].
            val validators = conf.a.reversed()
            // The reversed handlers list is read once and shared by the two handlers registered
            // below.
            val handlers = conf.b.reversed()
            val expectSuccess = conf.c
            // The expectSuccess flag is captured now, so changing conf.c after this call does not
            // change the handler already attached.
            p1.a(
                fl.g_2.u,
                el.z_2(expectSuccess, null),
            )
            // The validators are wrapped with variant 1 and attached under fl.g_2.m.
            p1.a(
                fl.g_2.m,
                el.a_2(validators, null, 1),
            )
            // The same reversed handlers list goes to two el.a0_2 handlers, variant 0 under
            // el.b_2.w and variant 1 under el.b_2.u.
            p1.a(
                el.b_2.w,
                el.a0_2(handlers, null, 0),
            )
            p1.a(
                el.b_2.u,
                el.a0_2(handlers, null, 1),
            )
            Unit
        }
        21 -> {
            p1 as fl.b_2
            // conf.a is a collection of charsets, conf.b maps a charset to its quality and conf.c
            // is the fallback charset. The lines below turn them into an Accept-Charset style
            // string and pick one charset for requests.
            val conf = (p1.b as el.h0_2)
            // Charsets that have a quality become (charset, quality) pairs, put in order by the
            // comparator el.l0_2(1).
            val qualityCharsets = conf.b.toList().sortedWith(
                el.l0_2(1),
            )
            val fallback = conf.c
            // A charset that appears both in a and as a key of b counts only as weighted. That
            // stops it from showing up twice in the header.
            val plainCharsets = conf.a.toList().filterNot { charset ->
                conf.b.containsKey(charset)
            }
            // The unweighted charsets are put in order by el.l0_2(0). This order also decides
            // which charset requestCharset picks below.
            val sortedPlain = plainCharsets.sortedWith(
                el.l0_2(0),
            )
            // The builder collects entries separated by commas: unweighted names first, then
            // weighted names with their q values. The text for each charset comes from ga.t_2.u.
            val acceptCharset = java.lang.StringBuilder().run {
                sortedPlain.forEach { charset ->
                    if (length > 0) {
                        // A comma is added only when something is already written, so the string
                        // never starts with a comma.
                        append(",")
                    }
                    // An unweighted entry has no ";q=" part.
                    append(ga.t_2.u(charset))
                }

                // Each pair is split into charset and quality. Because length counts the whole
                // builder, the first weighted entry still gets a comma if unweighted names came
                // before it.
                qualityCharsets.forEach { (charset, quality) ->
                    if (length > 0) {
                        append(",")
                    }

                    // A quality outside 0 to 1 makes check throw IllegalStateException, and the
                    // partly built string is lost.
                    check(quality.toDouble() in 0.0..1.0)

                    // quality rounded to two decimals
                    val rounded = (100 * quality).roundToInt() / 100.0
                    // Works out the q value: a quality of 0.456 becomes 45.6, rounds to 46 and
                    // ends up as q=0.46; a quality of 1 gives q=1.0. For example, a = {A, B} and b
                    // = {B: 0.5} give the text for A, then a comma, then the text for B followed
                    // by ;q=0.5.
                    append(ga.t_2.u(charset) + ";q=$rounded")
                }

                // Only when both a and b gave no entries does the builder get the fallback name
                // alone, so the header is never empty.
                if (isEmpty()) {
                    append(ga.t_2.u(fallback))
                }

                toString()
            }
            // Picks the request charset: the first unweighted charset after sorting, or else the
            // first weighted one, or else UTF-8 when both lists are empty. Note that conf.c is not
            // used here, even though it fills an empty header.
            val requestCharset = sortedPlain.firstOrNull()
                ?: qualityCharsets.firstOrNull()?.first
                ?: Charsets.UTF_8
            // The header string and the chosen request charset go together into one el.j0_2
            // handler under el.b_2.v.
            p1.a(
                el.b_2.v,
                el.j0_2(
                    acceptCharset,
                    requestCharset,
                    null,
                ),
            )
            // The fallback charset gets its own handler under fl.g_2.w, apart from the header
            // handler above.
            p1.a(
                fl.g_2.w,
                el.k0_2(
                    fallback,
                    null,
                ),
            )
            Unit
        }
        22 -> {
            // The cast only checks that p1.b is an el.n0_2. The handler below gets p1 itself, not
            // the config.
            p1 as fl.b_2
            (p1.b as el.n0_2).run{}
            // Passes p1 into the el.a_2 it attaches, with variant 2, the same type kind 20 uses
            // with variant 1.
            p1.a(
                fl.g_2.m,
                el.a_2(
                    p1,
                    null,
                    2,
                ),
            )
            Unit
        }
        23 -> {
            p1 as fl.b_2
            // Like kind 22, the handler keeps a reference to p1 and not to a copy of settings.
            p1.a(
                el.b_2.x,
                el.r0_2(
                    p1,
                    null,
                ),
            )
            Unit
        }
        24 -> {
            p1 as fl.b_2
            // Reads three timeout values from the el.z0_2 config.
            val conf = (p1.b as el.z0_2)
            val requestTimeout = conf.a
            val connectTimeout = conf.b
            val socketTimeout = conf.c
            // The three timeouts are read once and handed to a single el.b1_2 handler under
            // fl.g_2.m, so changing the config afterwards does not reach that handler.
            p1.a(
                fl.g_2.m,
                el.b1_2(
                    requestTimeout,
                    connectTimeout,
                    socketTimeout,
                    null,
                ),
            )
            Unit
        }
        25 -> {
            p1 as fl.b_2
            // The user agent is taken from field a of the el.h1 config when this branch runs and
            // fixed into the handler.
            val userAgent = (p1.b as el.h1).a
            p1.a(
                fl.g_2.h,
                el.j1_2(
                    userAgent,
                    null,
                ),
            )
            Unit
        }
        26 -> {
            p1 as fl.b_2
            // Reads the registrations (field b) and ignored types (field a) from the gl.b_2
            // config.
            val conf = (p1.b as gl.b_2)
            val registrations = conf.b
            val ignoredTypes = conf.a
            // Both handlers get p1 and the same two values. The gl.d_2 handler is attached under
            // fl.g_2.v and the gl.e_2 handler under fl.g_2.w.
            p1.a(
                fl.g_2.v,
                gl.d_2(
                    p1,
                    registrations,
                    ignoredTypes,
                    null,
                ),
            )
            p1.a(
                fl.g_2.w,
                gl.e_2(
                    p1,
                    registrations,
                    ignoredTypes,
                    null,
                ),
            )
            Unit
        }
        27 -> {
            p1 as gl.a_2
            // Returns the string form of field a of the gl.a_2. What toString gives depends on
            // that field's type.
            p1.a.toString()
        }
        28 -> {
            p1 as Int
            // Identity on Int: the boxed value comes back unchanged. A non-Int, or null, fails the
            // cast.
            p1
        }
        else -> {
            // Any kind not listed above, such as 29 or a negative number, ends up here. Like kind
            // 0, it only checks the type and returns Unit.
            p1 as c3.w1_2
            Unit
        }
    }
}
