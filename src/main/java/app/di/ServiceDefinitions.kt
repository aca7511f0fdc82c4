/*
 * Builds the app's services on demand for a Koin container: each instance is fixed to one integer
 * kind, and every call to invoke constructs the object for that kind. Dependencies come from the
 * supplied Scope, by inferred type or by a named StringQualifier, and file-backed stores are
 * placed under the Android files directory. The result is typed as Any, so the caller's
 * registration decides what type the object is exposed as. Each invoke builds a fresh object,
 * including fresh JsonFileStore wrappers.
 */
package app.di

import android.app.Application
import audiobook.AudiobookSearch
import audiobook.AudiobookService
import callbacks.CallbackLambda
import com.example.myapplication.audiobooks.data.AudiobookCatalogRepository
import com.example.myapplication.audiobooks.data.CachedShelf
import com.example.myapplication.manga.extensions.ExtensionManager
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.manga.ja.JaHealth
import com.example.myapplication.manga.ja.JaMatch
import com.example.myapplication.manga.ja.NativeEntry
import deferred.DeferredLambda
import device.DeviceInfo
import download.DownloadManager
import download.DownloadQueue
import download.DownloadScheduler
import files.AppDataRepository
import app.data.JsonFileStore
import jobs.JobLambda
import app.library.LibraryRepository
import app.manga.prefetch.MangaSource
import app.manga.source.DefaultMangaSource
import mangasource.EnMangaSource
import app.manga.source.MangaSourceEngine
import mangatail.AlternateJaSource
import mangatail.BackupJaSource
import app.manga.tail.CachedTitleRepository
import mangatail.ConfiguredJaSource
import mangatail.CustomJaSource
import mangatail.MangaHttpClient
import app.manga.tail.MangaRepository
import app.manga.tail.TailChapterFetcher
import mangatail.jaSourceConfigs
import media.MediaRepository
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import platform.AndroidFiles
import app.notifications.AndroidStorage
import playback.PlaybackPositionStore
import playback.PlaybackRepository
import session.SessionState
import app.data.AppDatabase
import manga.update.MangaUpdateChecker
import web.WebAccount
import web.WebApi
import web.WebController
import web.WebDownloader
import web.WebFetcher
import web.WebLinkClient
import web.WebService
import web.WebState
import web.WebStorage
import java.io.File
import prefs.SettingsDataStore

/**
 * The kind never changes after construction, so one instance always yields the same kind of
 * service; kinds 0 to 28 have their own branches, and any other value, negative or 29 and above,
 * falls to the else branch and builds a PlaybackRepository.
 */
class ServiceDefinitions(val kind: Int) : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // A bare scope.get() takes its type from the receiving constructor parameter, so
        // constructor parameters can be reordered without touching this code as long as each type
        // has a definition; if none exists, Koin throws when the branch runs.
        return when (kind) {
            0 -> MediaRepository(scope.get())
            1 -> MangaHttpClient(scope.get())
            2 -> {
                // The client is resolved once and shared by all sources; the branch returns a List
                // with the configured sources first, then CustomJaSource, AlternateJaSource and
                // BackupJaSource in that order.
                val http = scope.get<MangaHttpClient>()
                // Every configured source, followed by the hand-written ones
                jaSourceConfigs.map { ConfiguredJaSource(it, http) } +
                    CustomJaSource(http) + AlternateJaSource(http) + BackupJaSource(http)
            }
            // The title cache lives in its own JSON file with its own serializer and tag, apart
            // from the match and health files built in kind 4.
            3 -> CachedTitleRepository(
                scope.get(),
                JsonFileStore(
                    File(scope.androidContext().filesDir, "manga_ja_titles_v1.json"),
                    NativeEntry.Companion.serializer(),
                    "JaTitles",
                ),
            )
            // The match, health and English-match data each get a separate file and serializer, so
            // any one can be cleared or reformatted without touching the others.
            4 -> TailChapterFetcher(
                scope.get(StringQualifier("ja_sources")),
                scope.get(),
                JsonFileStore(
                    File(scope.androidContext().filesDir, "manga_ja_matches_v1.json"),
                    JaMatch.Companion.serializer(),
                    "JaMatches",
                ),
                JsonFileStore(
                    File(scope.androidContext().filesDir, "manga_ja_health_v1.json"),
                    JaHealth.Companion.serializer(),
                    "JaHealth",
                ),
                MangaRepository(
                    // The English source serves both as title lookup and as manga source
                    scope.get<EnMangaSource>(),
                    scope.get<EnMangaSource>(),
                    scope.get(),
                    JsonFileStore(
                        File(scope.androidContext().filesDir, "manga_en_matches_v1.json"),
                        EnMatch.Companion.serializer(),
                        "EnMatches",
                    ),
                ),
            )
            // The list order is kept as given: DefaultMangaSource, then EnMangaSource.
            5 -> MangaSourceEngine(
                listOf<MangaSource>(scope.get<DefaultMangaSource>(), scope.get<EnMangaSource>()),
                scope.get(StringQualifier("ja_sources")),
                // The installed extensions' sources, read again on every call.
                scope.get<ExtensionManager>().let { manager -> suspend { manager.getInstalledSources() } },
            )
            // The Koin android context must be the Application itself, otherwise this cast throws
            // ClassCastException.
            6 -> ExtensionManager(
                scope.androidContext() as Application,
                scope.get(),
                scope.get(StringQualifier("settings")),
            )
            // All five arguments are resolved by type alone, so each constructor parameter type
            // needs a unique unqualified definition.
            7 -> MangaUpdateChecker(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
            8 -> AndroidFiles(scope.androidContext())
            9 -> DeviceInfo(scope.androidContext())
            10 -> WebApi(scope.get())
            11 -> WebService(scope.get())
            12 -> {
                // The settings store is looked up under the "settings" qualifier and passed only
                // inside the DeferredLambda, never to WebAccount directly.
                val settings = scope.get<SettingsDataStore>(StringQualifier("settings"))
                WebAccount(scope.get(), DeferredLambda(settings, null, 3))
            }
            13 -> {
                // The OkHttpClient is resolved explicitly because WebDownloader also takes the
                // context, which is not a Koin definition.
                val client = scope.get<OkHttpClient>()
                WebDownloader(scope.androidContext(), client)
            }
            14 -> WebFetcher(scope.get(), scope.get())
            15 -> {
                // WebLinkClient gets the AppDataRepository wrapped in a CallbackLambda rather than
                // the repository itself.
                val appData = scope.get<AppDataRepository>()
                WebLinkClient(scope.get(StringQualifier("weblink")), CallbackLambda(appData, null, 19))
            }
            16 -> {
                scope.androidContext()
                WebState()
            }
            17 -> WebController(scope.get(), scope.get())
            18 -> WebStorage(scope.androidContext())
            19 -> AndroidStorage(scope.androidContext())
            20 -> AudiobookSearch(scope.get(), scope.get())
            21 -> AudiobookService(scope.androidContext(), scope.get(), scope.get(), scope.get())
            22 -> PlaybackPositionStore(scope.get())
            // The scheduler receives the database only through a JobLambda, not as a direct
            // dependency.
            23 -> DownloadScheduler(JobLambda(scope.get<AppDatabase>(), null, 3))
            24 -> DownloadQueue(scope.get(), scope.get(), scope.get())
            25 -> DownloadManager(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
            )
            // The catalog cache sits in an "audiobooks" subdirectory of filesDir, unlike the manga
            // stores, which are at the top level.
            26 -> AudiobookCatalogRepository(
                scope.get(StringQualifier("audiobook_sources")),
                JsonFileStore(
                    File(scope.androidContext().filesDir, "audiobooks/catalog.json"),
                    CachedShelf.Companion.serializer(),
                    "BooksCatalog",
                ),
                scope.get(),
                scope.get(),
            )
            27 -> SessionState()
            // The audiobook sources come from the "audiobook_sources" qualifier, which is shared
            // with kind 26 and the else branch.
            28 -> LibraryRepository(
                scope.androidContext(),
                scope.get(StringQualifier("audiobook_sources")),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
            )
            else -> PlaybackRepository(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(StringQualifier("audiobook_sources")),
                scope.get(),
                scope.get(),
            )
        }
    }
}
