/*
 * Acts as a single Function2 in which the constructor id picks one of thirty branches: ids 0 to 28
 * each have their own case, and every other id falls to the else branch. Most branches take a Koin
 * Scope as the first argument, fetch their collaborators from it with get, and build one object: a
 * source, an API client, an HTTP client, a store or a repository. Branches 11 and 12 instead take
 * a Composer and an Int of change flags and emit a progress indicator or a folder icon. Branches
 * 13 to 15 are plain functions on an item entry or on a reminder state and a time. Definitions
 * depend on each other, for example 3 on 0, 1, 2 and 5, so resolving one can build several others
 * first. Each argument is cast with as, so arguments of the wrong type throw ClassCastException.
 */
@file:OptIn(InternalComposeApi::class)

package app.di.modules

import theme.ColorTokens
import app.di.ClientConfigBlock
import app.di.ConnectionPoolCallback
import app.di.SubtitleProviderBlock
import app.episodes2.CredentialKey
import app.episodes2.ConnectionPool
import app.episodes2.CredentialStore
import app.episodes2.DefaultConnectionPool
import app.episodes2.ProviderRouter
import app.episodes2.RemoteSource
import app.episodes2.ServerConfig
import app.episodes2.ServerRepository
import app.episodes2.WebDavSource
import app.jallero.JalleroClient
import app.jallero.JalleroSource
import app.language.SubtitleRepository
import app.media2.FetchTarget
import app.actions.HttpFetchBlock
import app.lambdas.ItemEntry
import app.streak.SupportReminderState
import io.ktor.client.engine.okhttp.OkHttp
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import app.scrapers.EmbyClient
import app.scrapers.MediaApiClient
import app.scrapers.SessionClient
import app.scrapers.TokenClient
import androidx.compose.ui.Modifier
import app.progress.ReadingProgressRepository
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderOpen
import app.draw.AppCoroutineScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp
import java.io.File
import app.compose.lambdas.IconComposable
import app.compose.lambdas.ProgressIndicators
import org.koin.android.ext.koin.androidContext
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import okhttp3.OkHttpClient
import org.koin.core.qualifier.StringQualifier
import app.data.PreferenceStore
import app.library3.MangaLibraryRepository
import app.library3.WatchStateRepository
import org.koin.core.scope.Scope
import app.playback.sync.EpisodeProgressStore
import io.ktor.client.HttpClient
import app.data.LocalDataSource
import app.stats2.PhraseStore
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache

/**
 * Koin single definitions and small Compose lambdas, selected by [id].
 */
class SingleDefinitions(@JvmField val id: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Dispatches on id alone. The Scope branches never read second, which holds whatever
     * parameters Koin passes to a definition.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        // An id outside 0 to 28 does not throw. It reaches the else branch and builds a
        // MovieSeriesSource.
        return when (id) {
            0 -> {
                val scope = first as Scope
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                val prefs = scope.get(VftPrefs::class, null, null) as VftPrefs
                // JalleroSource gets the same OkHttpClient and VftPrefs definitions that case 10
                // hands to JalleroClient.
                JalleroSource(client, prefs)
            }
            1 -> {
                val scope = first as Scope
                val prefs = scope.get(VftPrefs::class, null, null) as VftPrefs
                val mediaApiClient = scope.get(MediaApiClient::class, null, null) as MediaApiClient
                val tokenClient = scope.get(TokenClient::class, null, null) as TokenClient
                val embyClient = scope.get(EmbyClient::class, null, null) as EmbyClient
                val sessionClient = scope.get(SessionClient::class, null, null) as SessionClient
                val jalleroClient = scope.get(JalleroClient::class, null, null) as JalleroClient
                // Resolving the searcher pulls in the definitions of cases 2 and 6 through 10. If
                // any one of them is not registered, Koin's get throws here.
                TorrentSearcher(prefs, mediaApiClient, tokenClient, embyClient, sessionClient, jalleroClient)
            }
            2 -> {
                val scope = first as Scope
                val context = scope.androidContext()
                // VftPrefs needs only the Android context. It is a dependency of cases 0, 1, 3 and
                // 10.
                VftPrefs(context)
            }
            3 -> {
                val scope = first as Scope
                val prefs = scope.get(VftPrefs::class, null, null) as VftPrefs
                val searcher = scope.get(TorrentSearcher::class, null, null) as TorrentSearcher
                val streamServer = scope.get(TorrentStreamServer::class, null, null) as TorrentStreamServer
                val jallero = scope.get(JalleroSource::class, null, null) as JalleroSource
                // The first request for VftTorrentSource builds the stream server from case 5, so
                // the server starts as a side effect.
                VftTorrentSource(prefs, searcher, streamServer, jallero)
            }
            4 -> {
                val scope = first as Scope
                val context = scope.androidContext()
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                TorrentFileScanner(context, client)
            }
            5 -> {
                val scope = first as Scope
                val scanner = scope.get(TorrentFileScanner::class, null, null) as TorrentFileScanner
                // The server wraps the scanner from case 4 and is started before it is returned.
                // Anyone who receives it from this definition gets a server on which start has
                // already been called.
                val streamServer = TorrentStreamServer(scanner)
                streamServer.start()
                streamServer
            }
            6 -> {
                val scope = first as Scope
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                // Cases 6 to 9 each wrap the shared OkHttpClient in one API client, and all of
                // them feed the searcher in case 1.
                MediaApiClient(client)
            }
            7 -> {
                val scope = first as Scope
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                TokenClient(client)
            }
            8 -> {
                val scope = first as Scope
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                EmbyClient(client)
            }
            9 -> {
                val scope = first as Scope
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                SessionClient(client)
            }
            10 -> {
                val scope = first as Scope
                val client = scope.get(OkHttpClient::class, null, null) as OkHttpClient
                val prefs = scope.get(VftPrefs::class, null, null) as VftPrefs
                JalleroClient(client, prefs)
            }
            11 -> {
                val composer = first as Composer
                val changed = second as Int
                // The body runs when the change flags' low two bits are not 2 or when the composer
                // will not skip. Otherwise the group is skipped.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Draws at a fixed 24 dp in the primary colour token. The other literal
                    // arguments are passed to circularProgressIndicator as they stand.
                    ProgressIndicators.circularProgressIndicator(
                        Modifier.size(24.dp), ColorTokens.primary, 2.5f, 0L, 1, 0.0f, composer, 390, 40
                    )
                } else {
                    // Skipping keeps what the previous composition emitted for this group instead
                    // of emitting the indicator again.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            12 -> {
                val composer = first as Composer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The folder icon is built once by the icon library and cached there.
                    val icon = Icons.Outlined.FolderOpen
                    val tint = ColorTokens.primary
                    // Same skip rule as case 11, drawing the outlined folder icon at 24 dp in the
                    // primary colour with no content description.
                    IconComposable.icon(icon, null, Modifier.size(24.dp), tint, composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Ignores first and returns the key of the entry's item.
            13 -> {
                (second as ItemEntry).item.key()
            }
            14 -> {
                val state = first as SupportReminderState
                val now = second as Long
                // The count includes this dismissal, so a state with zero dismissals gives count 1
                // and the base delay.
                val count = state.consecutiveDismissals + 1
                // Three days, doubling with each snooze up to 24 days.
                val delay = 259200000L shl (Math.min(count, 4) - 1)
                // Math.max keeps an eligibility time that is already later, so a snooze never
                // moves the reminder earlier. The stored count sets the next snooze's doubling.
                state.copy(nextEligibleAt = Math.max(state.nextEligibleAt, now + delay), consecutiveDismissals = count)
            }
            15 -> {
                val state = first as SupportReminderState
                val now = second as Long
                // Resets the dismissal count, so the next snooze starts again from the base delay.
                // Eligibility moves out by 2592000000, ten times that base, and again never
                // earlier than the current value.
                state.copy(nextEligibleAt = Math.max(state.nextEligibleAt, now + 2592000000L), consecutiveDismissals = 0)
            }
            16 -> {
                val scope = first as Scope
                val context = scope.androidContext()
                // PreferenceStore is built from the Android context alone.
                PreferenceStore(context)
            }
            17 -> {
                val scope = first as Scope
                // Returns the instance Koin holds for DefaultConnectionPool, typed as the
                // ConnectionPool interface. Callers asking for the interface (cases 23 and 24) and
                // for the class (25, 26, 28) can therefore share one pool.
                scope.get(DefaultConnectionPool::class, null, null) as ConnectionPool
            }
            18 -> {
                val scope = first as Scope
                val seriesSeasonsCache = scope.get(SeriesSeasonsCache::class, null, null) as SeriesSeasonsCache
                val watchStateRepository = scope.get(WatchStateRepository::class, null, null) as WatchStateRepository
                val seasonEpisodesStore = scope.get(SeasonEpisodesStore::class, null, null) as SeasonEpisodesStore
                val localDataSource = scope.get(LocalDataSource::class, null, null) as LocalDataSource
                val mangaBindingStore = scope.get(MangaBindingStore::class, null, null) as MangaBindingStore
                val mangaChapterCache = scope.get(MangaChapterCache::class, null, null) as MangaChapterCache
                val episodeProgressStore = scope.get(EpisodeProgressStore::class, null, null) as EpisodeProgressStore
                val readingProgressRepository = scope.get(ReadingProgressRepository::class, null, null) as ReadingProgressRepository
                val appScope = scope.get(AppCoroutineScope::class, null, null) as AppCoroutineScope
                // Nine collaborators are resolved in turn, one of them the app-wide coroutine
                // scope. A missing definition makes get throw when the repository is first
                // requested.
                MangaLibraryRepository(
                    seriesSeasonsCache,
                    watchStateRepository,
                    seasonEpisodesStore,
                    localDataSource,
                    mangaBindingStore,
                    mangaChapterCache,
                    episodeProgressStore,
                    readingProgressRepository,
                    appScope,
                )
            }
            19 -> {
                val scope = first as Scope
                // Cases 19 to 21 each build a separate Ktor client on the OkHttp engine. They
                // differ only in the ClientConfigBlock selector, which is 1, 2 and 0.
                HttpClient(OkHttp, ClientConfigBlock(scope, 1))
            }
            20 -> {
                val scope = first as Scope
                HttpClient(OkHttp, ClientConfigBlock(scope, 2))
            }
            21 -> {
                val scope = first as Scope
                HttpClient(OkHttp, ClientConfigBlock(scope, 0))
            }
            22 -> {
                val scope = first as Scope
                // These qualifier strings must match the names the clients were registered under.
                // An unqualified HttpClient request, as in case 24, resolves a different
                // definition.
                val webDavHttpClient = scope.get(HttpClient::class, StringQualifier("webdav"), null) as HttpClient
                val personalMediaHttpClient = scope.get(HttpClient::class, StringQualifier("personal-media"), null) as HttpClient
                // Each credential key maps to a SubtitleProviderBlock holding the scope and a
                // selector 0 to 2, not to an already built source.
                val sourceFactories = mapOf(
                    CredentialKey.OPENSUBTITLES to SubtitleProviderBlock(scope, null, 0),
                    CredentialKey.SUBSONIC to SubtitleProviderBlock(scope, null, 1),
                    CredentialKey.AUDIOBOOKSHELF to SubtitleProviderBlock(scope, null, 2),
                )
                // The router receives both qualified clients together with the per-key block map.
                ProviderRouter(webDavHttpClient, personalMediaHttpClient, sourceFactories)
            }
            23 -> {
                val scope = first as Scope
                val connectionPool = scope.get(ConnectionPool::class, null, null) as ConnectionPool
                val credentialStore = scope.get(CredentialStore::class, null, null) as CredentialStore
                // The pool arrives through the interface type, which case 17 backs with the
                // default pool.
                ServerRepository(connectionPool, credentialStore)
            }
            24 -> {
                val scope = first as Scope
                val httpClient = scope.get(HttpClient::class, null, null) as HttpClient
                val fetchTarget = scope.get(FetchTarget::class, null, null) as FetchTarget
                val connectionPool = scope.get(ConnectionPool::class, null, null) as ConnectionPool
                val cacheDir = scope.androidContext().cacheDir
                // File only names the subtitles folder under the app cache directory. Constructing
                // it does not create anything on disk.
                val file = File(cacheDir, "subtitles")
                // The fetch block gets the scope and the unqualified client with selector 20, and
                // the repository calls it rather than the client directly.
                val fetchBlock = HttpFetchBlock(scope, httpClient, null, 20)
                SubtitleRepository(fetchTarget, connectionPool, file, fetchBlock)
            }
            25 -> {
                val scope = first as Scope
                val pool = scope.get(DefaultConnectionPool::class, null, null) as DefaultConnectionPool
                val httpClient = scope.get(HttpClient::class, StringQualifier("webdav"), null) as HttpClient
                // The WebDAV source uses the "webdav" client and a callback on the default pool
                // with selector 2. Cases 26 and 28 use selectors 0 and 1 on the same pool.
                WebDavSource(httpClient, ConnectionPoolCallback(pool, 2))
            }
            26 -> {
                val scope = first as Scope
                val pool = scope.get(DefaultConnectionPool::class, null, null) as DefaultConnectionPool
                // Cases 26 and 28 build the same RemoteSource type on the "personal-media" client.
                // They differ only in ServerConfig (JELLYFIN or EMBY) and the callback selector.
                val config = ServerConfig.JELLYFIN
                val httpClient = scope.get(HttpClient::class, StringQualifier("personal-media"), null) as HttpClient
                RemoteSource(httpClient, config, ConnectionPoolCallback(pool, 0))
            }
            27 -> {
                val scope = first as Scope
                val context = scope.androidContext()
                // PhraseStore is built from the Android context alone.
                PhraseStore(context)
            }
            28 -> {
                val scope = first as Scope
                val pool = scope.get(DefaultConnectionPool::class, null, null) as DefaultConnectionPool
                val config = ServerConfig.EMBY
                val httpClient = scope.get(HttpClient::class, StringQualifier("personal-media"), null) as HttpClient
                RemoteSource(httpClient, config, ConnectionPoolCallback(pool, 1))
            }
            else -> {
                // Reached for id 29 and any other id without a case, building MovieSeriesSource
                // from the Android context.
                val scope = first as Scope
                val context = scope.androidContext()
                MovieSeriesSource(context)
            }
        }
    }
}
