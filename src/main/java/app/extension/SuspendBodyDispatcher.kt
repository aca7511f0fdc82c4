/*
 * A suspending function object that runs one of many bodies, chosen by an integer kind, on two
 * untyped values held from construction. Each call to invoke casts those values to the types the
 * chosen body needs. The bodies search catalogs and load manga pages, check media-server and
 * WebDAV connections, look up audiobook items, and run UI bodies that suspend on a channel and
 * restore state in a finally block. The instance keeps no state of its own beyond the three
 * constructor values, so invoking it again repeats the same body.
 */
package app.extension

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ActionMode
import app.api.ApiSuccess
import app.audiobook.codec.AlertMode
import app.audio.codec.ChapterRecoverer
import app.audiobook.ui.ShelfViewModel
import app.auth.webDavAuthorization
import app.episodes.EpisodeKey
import app.episodes2.MediaGateway
import app.episodes2.PersonalMediaServerConfig
import app.episodes2.ProviderRouter
import app.episodes2.RemoteSource
import app.episodes2.SourceRequest
import app.episodes2.WebDavConfig
import app.episodes2.WebDavSource
import app.manga.prefetch.MangaSearchPage
import app.manga.prefetch.MangaSource
import app.ops.SearchProvider
import app.sourceimport.StremioSource
import app.sourceimport.StremioStreamSource
import app.wikidata.MetadataAggregator
import app.wikidata.PoiskKinoTitle
import com.example.myapplication.audiobooks.data.CachedBook
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import com.example.myapplication.manga.domain.MangaChapter
import java.util.concurrent.CancellationException
import kotlin.math.abs

/**
 * Runs one of several suspending bodies, chosen by [kind], on [receiver] and [argument].
 */
class SuspendBodyDispatcher(
    private val receiver: Any?,
    private val argument: Any?,
    private val kind: Int,
) : suspend () -> Any? {

    /**
     * Fixes kind 3, which passes both values to refreshEntry.
     */
    constructor(state: e0.s_2, block: Function3<*, *, *, *>) : this(state, block, 3)

    /**
     * Receiver stays null because kind 5 reads only the argument.
     */
    constructor(store: k5.z_2) : this(null, store, 5)

    constructor(block: suspend (String) -> Any?, key: String) : this(block, key, 11)

    /**
     * Casts happen here at call time, so a null or wrongly typed value makes the cast throw
     * instead of reaching the body. Any kind outside 0 to 21, including negatives, falls to the
     * else branch.
     */
    override suspend fun invoke(): Any? = when (kind) {
        0 -> fetchStep(receiver as SourceWrapper, argument as String)
        1 -> loadSource(receiver as MangaSource, argument as MangaChapter)
        2 -> loadSource(receiver as MangaSource, argument as String)
        3 -> refreshEntry(receiver as e0.s_2, argument as Function3<*, *, *, *>)
        4 -> clearCache(receiver as ChapterRecoverer, argument as String)
        5 -> readLocked(argument as k5.z_2)
        6 -> restartDrag(receiver as l1.p_2, argument as Function3<*, *, *, *>)
        7 -> searchEpisodes(receiver as EpisodeKey, argument as String)
        8 -> fetchSeasons(receiver as suspend () -> Any?, argument as String)
        9 -> fetchSearch(receiver as AudiobookPlaybackService, argument as String)
        10 -> fetchKinopoiskTitle(receiver as MetadataAggregator, argument as Int)
        11 -> runBlock(receiver as suspend (String) -> Any?, argument as String)
        12 -> bindActions(receiver as w0.f_2, argument as y0.d_2)
        13 -> checkMediaServer(receiver as PersonalMediaServerConfig, argument as ProviderRouter)
        14 -> checkWebDav(receiver as WebDavConfig, argument as ProviderRouter)
        15 -> searchProvider(receiver as SearchProvider, argument as SourceRequest)
        16 -> resolveRemote(receiver as RemoteSource, argument as SourceRequest)
        17 -> fetchMediaGateway(receiver as MediaGateway, argument as String)
        18 -> searchWebDav(receiver as WebDavSource, argument as SourceRequest)
        19 -> playCached(receiver as ShelfViewModel, argument as CachedBook)
        20 -> observeLoading(receiver as y0.c_2, argument as y0.b_2)
        21 -> searchStremio(receiver as StremioSource, argument as SourceRequest)
        else -> searchStremioStreams(receiver as StremioStreamSource, argument as SourceRequest)
    }

    /**
     * Always asks for page 1 with the source's current filter list. Entries that toItem maps to
     * null are dropped, so the page can hold fewer items than the source returned while still
     * keeping its hasNextPage flag.
     */
    private suspend fun fetchStep(wrapper: SourceWrapper, query: String): Any? {
        val page = wrapper.source.getSearchManga(1, query, wrapper.source.getFilterList())
        val items = page.mangas.mapNotNull { wrapper.toItem(it, null) }
        return MangaSearchPage(items, page.hasNextPage)
    }

    /**
     * Kinds 1 and 2 share this name, and Kotlin picks the overload by the argument's static type:
     * a chapter loads its pages, and a string searches page 1.
     */
    private suspend fun loadSource(source: MangaSource, chapter: MangaChapter): Any? =
        source.loadChapterPages(chapter)

    private suspend fun loadSource(source: MangaSource, query: String): Any? =
        source.searchManga(1, query)

    private suspend fun refreshEntry(
        state: e0.s_2,
        block: Function3<*, *, *, *>,
    ): Any? {
        // The settle check below runs only after this call returns.
        e0.k_2.a(e0.p_2(state, 2), be.e0_2(state, null, block))
        // Settle on the closest anchor once the offset lies within 0.5 of it.
        val offset = state.f
        val closest = (state.b() as e0.c0_2).a(offset.h())
        if (closest != null) {
            val position = (state.b() as e0.c0_2).c(closest)
            // For example, an offset of 3.3 against an anchor at 3.0 differs by 0.3 and settles,
            // while 3.6 differs by 0.6 and leaves the state unchanged.
            if (abs(offset.h() - position) < 0.5f) {
                state.d.setValue(closest)
                state.e(closest)
            }
        }
        return Unit
    }

    /**
     * Returns Unit whatever clearCache does, so callers get no success signal from this kind.
     */
    private suspend fun clearCache(recoverer: ChapterRecoverer, key: String): Any? {
        recoverer.clearCache(key, AlertMode.SILENCE)
        return Unit
    }

    // A failed read becomes an error result carrying the number reported by the store.
    private suspend fun readLocked(store: k5.z_2): Any? {
        val result: k5.t0_2 = try {
            k5.z_2.g(store, true)
        } catch (e: Throwable) {
            k5.m0_2(store.h().a(), e)
        }
        // The second element is true whether the read succeeded or the catch built an error
        // result.
        return Pair(result, true)
    }

    private suspend fun restartDrag(
        state: l1.p_2,
        block: Function3<*, *, *, *>,
    ): Any? {
        l1.i_2.d(l1.j_2(state, 3), he.q0_2(block, state, null, 17))
        return Unit
    }

    private suspend fun searchEpisodes(key: EpisodeKey, query: String): Any? {
        // Any result that is not ApiSuccess yields null instead of an empty list.
        val result = key.client.search(query, "")
        return (result as? ApiSuccess)?.data as List<*>?
    }

    /**
     * A null list from the block becomes an empty list. Cancellation is rethrown so coroutine
     * cancellation still propagates, and other Exceptions are logged at info level and turned into
     * an empty list. Throwables that are not Exceptions still escape.
     */
    private suspend fun fetchSeasons(block: suspend () -> Any?, season: String): Any? = try {
        (block() as List<*>?) ?: emptyList<Any?>()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.i("SeasonDiscovery", "$season season discovery failed: ${e.message}")
        emptyList<Any?>()
    }

    private suspend fun fetchSearch(service: AudiobookPlaybackService, mediaId: String): Any? {
        // Reads the library's current value once, so an item added after this snapshot is not
        // found.
        val item = service.mediaLibrary.value.getItem(mediaId)
        return if (item != null) {
            u8.v_2.d(item)
            // Stamps the result with SystemClock.elapsedRealtime, a monotonic clock that counts
            // from boot and ignores wall-clock changes.
            u8.v_2(0, SystemClock.elapsedRealtime(), null, null, item, 2)
        } else {
            u8.v_2.b(-3)
        }
    }

    private suspend fun fetchKinopoiskTitle(aggregator: MetadataAggregator, id: Int): Any? {
        val result = aggregator.poiskKino.fetchMovie(id)
        // A failed fetch or a success without data returns null.
        return (result as? ApiSuccess)?.data as PoiskKinoTitle?
    }

    private suspend fun runBlock(block: suspend (String) -> Any?, key: String): Any? =
        block(key)

    private suspend fun bindActions(host: w0.f_2, request: y0.d_2): Any? {
        val handle = host.e
        val root = host.a
        val dismissed = w0.e_2()
        val base: w0.n = w0.d_2(dismissed, w0.b_2(host, request, 0), w0.b_2(host, request, 1), root)
        // When host.b is absent or returns null, the base callback is used unchanged.
        val callback = (host.b?.invoke(base) as w0.n?) ?: base
        if (Looper.myLooper() != root.handler?.looper) {
            // The show runnable is created once and cached in host.i, so later calls reuse it and
            // removeCallbacks in the finally block can cancel the same instance.
            val show = host.i ?: g7.t_2(host, callback, dismissed, 20).also { host.i = it }
            root.post(show)
        } else {
            // If no floating action mode starts, the method returns before the wait, and the
            // finally cleanup does not run.
            host.h = root.startActionMode(w0.l_2(callback), ActionMode.TYPE_FLOATING) ?: return Unit
        }
        // Wait until the menu is dismissed, then hide it on the view's thread.
        try {
            // Cancellation while waiting also passes through the finally block, so the menu is
            // hidden either way.
            dismissed.a.receive()
        } finally {
            handle.a()
            if (Looper.myLooper() != root.handler?.looper) {
                val hide = host.j ?: s6.f_2(host, 15).also { host.j = it }
                root.post(hide)
            } else {
                host.h?.finish()
            }
            // Cancels a show that was posted but has not run yet, for example when dismissal
            // arrives first.
            host.i?.let(root::removeCallbacks)
            host.h = null
        }
        return Unit
    }

    private suspend fun checkMediaServer(
        config: PersonalMediaServerConfig,
        router: ProviderRouter,
    ): Any? {
        // An unconfigured server yields false without any request.
        if (!config.isConfigured()) return false
        val client = router.mediaServerClient
        // Trims whitespace and trailing slashes from the base URL before appending the user path,
        // so a base ending in "x/" becomes "x" followed by "/Users/" and the user id.
        val req = sa.b_2.h(a0.u0_2.j(config.baseUrl.trim().trimEnd('/'), "/Users/", config.userId))
        jb.g_2.L(req, "X-Emby-Token", config.accessToken)
        val resp = sa.b_2.i(req, rl.i0_2.b, req, client).b()
        return rl.j_2.y(resp.g())
    }

    private suspend fun checkWebDav(config: WebDavConfig, router: ProviderRouter): Any? {
        if (!config.isConfigured()) return false
        // The root path loses slashes at both ends, so "/books/" joins as "books" and the URL has
        // exactly one separator. An empty root leaves the base followed by a single slash.
        val url = a0.u0_2.j(
            config.baseUrl.trim().trimEnd('/'),
            "/",
            config.rootPath.trim().trim('/'),
        )
        val client = router.webDavClient
        val req = sa.b_2.h(url)
        // A WebDAV PROPFIND with Depth 0 asks about the target resource only, not its children.
        req.b = rl.i0_2("PROPFIND")
        jb.g_2.L(req, "Authorization", webDavAuthorization(config))
        jb.g_2.L(req, "Depth", "0")
        val resp = ol.l_2(req, client).b()
        // Accepts either the one specific status value or any status the second check accepts.
        return resp.g() == rl.k0_2.u || rl.j_2.y(resp.g())
    }

    private suspend fun searchProvider(provider: SearchProvider, request: SourceRequest): Any? =
        provider.search(request)

    private suspend fun resolveRemote(source: RemoteSource, request: SourceRequest): Any? =
        source.search(request)

    private suspend fun fetchMediaGateway(gateway: MediaGateway, query: String): Any? =
        gateway.catalog.search(query)

    private suspend fun searchWebDav(source: WebDavSource, request: SourceRequest): Any? =
        source.search(request)

    /**
     * Converts the cached entry to a source book before handing it to the loader.
     */
    private suspend fun playCached(shelf: ShelfViewModel, cached: CachedBook): Any? =
        shelf.loader.playItem(cached.toSourceBook())

    private suspend fun observeLoading(controller: y0.c_2, request: y0.b_2): Any? {
        val slot = controller.c
        try {
            // Publishes the request in the slot only while waiting on its channel. The finally
            // block clears it even on cancellation, so the slot never keeps a finished request.
            slot.setValue(request)
            request.b.receive()
        } finally {
            slot.setValue(null)
        }
        return Unit
    }

    private suspend fun searchStremio(source: StremioSource, request: SourceRequest): Any? =
        source.search(request)

    /**
     * Like kinds 15, 16, 18 and 21, this branch only forwards the request to the source's search.
     */
    private suspend fun searchStremioStreams(source: StremioStreamSource, request: SourceRequest): Any? =
        source.search(request)
}
