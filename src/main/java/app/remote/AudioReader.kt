/*
 * Builds the suspend blocks that callers run inside a coroutine scope or a preferences edit, each
 * capturing its inputs as parameters. For casting, prepareBlock picks a delivery mode from the
 * URL's format and the target's protocol and support. When needed, it opens a session on the
 * controller's shared proxy server and returns the URLs the renderer should load. loadBlock then
 * sends that result to a DLNA renderer as Stop, SetAVTransportURI with DIDL-Lite metadata, and
 * Play, and restarts transport polling. The remaining blocks count or rank title matches, show
 * toasts, rewrite stored snapshots, save an API key, write the cover cache through a temp file and
 * copy an image into local storage.
 */
package app.remote

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.audiobook.detail.BookDetailsState
import app.audiobook.detail.BookDetailsViewModel
import app.audiobook.detail.BookMenuStrings
import app.auth.AuthProvider
import app.cast.PlaybackException
import app.cast.CastProtocol
import app.cast.CastProxyController
import app.cast.CastTarget
import app.cast.DeliveryMode
import app.cast.Decision
import app.cast.LocalNetworks
import app.cast.MediaFormat
import app.cast.NoLocalAddress
import app.cast.PlaybackStatus
import app.cast.PlayerState
import app.cast.PreparedMedia
import app.cast.RemoteMedia
import app.cast.RemoteSubtitle
import app.cast.SourceUnavailable
import app.cast.UnsupportedFormat
import app.credentials.ApiService
import ai.provider.CredentialsStore
import app.data.CoverCache
import app.data.ImageStorage
import app.host.StateHost
import app.inet.ipv4ToInt
import app.layout.SecondaryState
import app.library.LibraryItem
import app.library.toTitleIdentity
import app.matchstats.MatchStats
import app.motion.PrimaryState
import app.net.apiFor
import app.player2.PlayerStrings
import app.player2.PlayerViewModel
import app.progress.ReadingProgressRepository
import app.proxy.HlsPlaylists
import app.proxy.MediaPlaylist
import app.proxy.ProxyKind
import app.cast.ProxySession
import app.proxy.ProxySubtitle
import app.proxy.UpstreamSource
import app.search.SearchResult
import app.search.toSearchIdentity
import app.binaryformat.MatchKind
import app.binaryformat.TitleIdentity
import app.binaryformat.TitleMatchRuntime
import app.titlematch.TitleNormalizer
import app.upnp.DlnaSession
import app.upnp.SoapClient
import app.upnp.pollTransport
import app.xml.escapeXml
import com.example.myapplication.manga.data.ReadingSnapshot
import java.io.File
import java.io.FileOutputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import okhttp3.Request

/**
 * The UPnP service type passed with every SOAP action that loadBlock sends to the renderer's
 * AVTransport control URL.
 */
private const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"

/** Sends the authorization code received by the block to [provider]'s API. */
internal fun authorizeBlock(
    provider: AuthProvider,
    request: AuthRequest,
    params: AuthParams,
): suspend (String) -> Any? = { code ->
    apiFor(provider).call(request, code, "authorize") { params.applyTo(it) }
}

/** Starts both followers undispatched in the receiving scope. */
internal fun followBlock(
    host: StateHost,
    primary: PrimaryState,
    secondary: SecondaryState,
): suspend CoroutineScope.() -> Unit = {
    launch(start = CoroutineStart.UNDISPATCHED) { host.followPrimary(primary) }
    launch(start = CoroutineStart.UNDISPATCHED) { host.followSecondary(secondary) }
}

/**
 * Chooses how [media] reaches [target] (direct, proxied or as a joined TS stream),
 * opens a proxy session when needed and returns the URLs the renderer should load.
 */
internal fun prepareBlock(
    media: RemoteMedia,
    target: CastTarget,
    controller: CastProxyController,
    onClosed: () -> Unit,
): suspend CoroutineScope.() -> PreparedMedia = {
    val path = media.url.substringBefore('?').lowercase(Locale.ROOT)
    val format = when {
        path.endsWith(".m3u8") -> MediaFormat.HLS
        media.url.lowercase(Locale.ROOT).contains(".m3u8") -> MediaFormat.HLS
        path.endsWith(".mpd") -> MediaFormat.DASH
        path.endsWith(".mkv") -> MediaFormat.MKV
        path.endsWith(".webm") -> MediaFormat.WEBM
        path.endsWith(".ts") -> MediaFormat.MPEG_TS
        else -> MediaFormat.MP4
    }
    val support = target.support
    // Any header besides these has to be replayed upstream by the proxy.
    val needsProxy = media.headers.keys.any {
        // The comparison ignores case, so "User-Agent" passes and "Referer" or "Cookie" forces the
        // proxy; an empty header map gives false.
        it.lowercase(Locale.ROOT) !in setOf("user-agent", "accept", "accept-language")
    }
    val mime = when (format) {
        MediaFormat.MP4 -> "video/mp4"
        MediaFormat.HLS -> "application/x-mpegURL"
        MediaFormat.DASH -> "application/dash+xml"
        MediaFormat.MPEG_TS -> "video/mpeg"
        MediaFormat.WEBM -> "video/webm"
        MediaFormat.MKV -> "video/x-matroska"
    }
    val plan = when (target.protocol) {
        // On Google Cast, HLS is always proxied and MKV is always rejected. DASH can only go
        // direct, so DASH that needs extra headers is rejected.
        CastProtocol.GOOGLE_CAST -> when (format) {
            MediaFormat.HLS -> Decision(DeliveryMode.PROXY, format, mime)
            MediaFormat.DASH -> {
                if (needsProxy) throw PlaybackException(UnsupportedFormat)
                Decision(DeliveryMode.DIRECT, format, mime)
            }
            MediaFormat.MKV -> throw PlaybackException(UnsupportedFormat)
            else -> Decision(if (needsProxy) DeliveryMode.PROXY else DeliveryMode.DIRECT, format, mime)
        }
        CastProtocol.DLNA -> when (format) {
            MediaFormat.HLS ->
                if (support.supports(MediaFormat.HLS) == true) {
                    Decision(if (needsProxy) DeliveryMode.PROXY else DeliveryMode.DIRECT, MediaFormat.HLS, mime)
                } else {
                    // Renderers without HLS get the segments joined into one MPEG-TS stream.
                    Decision(DeliveryMode.PROXY_CONCAT, MediaFormat.MPEG_TS, "video/mpeg")
                }
            MediaFormat.DASH -> throw PlaybackException(UnsupportedFormat)
            else -> {
                // The reverse of the HLS check: only an explicit false rejects, so a format whose
                // support is unknown is still tried.
                if (support.supports(format) == false) throw PlaybackException(UnsupportedFormat)
                Decision(if (needsProxy) DeliveryMode.PROXY else DeliveryMode.DIRECT, format, mime)
            }
        }
    }
    Log.i("RemoteMedia", "prepare ${target.protocol} source=$format delivery=${plan.delivery} format=${plan.format}")
    controller.reset()

    // Pick the local interface on the renderer's subnet, else the first one.
    val interfaces = LocalNetworks.interfaces()
    val targetAddress: InetAddress? = target.host?.let { runCatching { InetAddress.getByName(it) }.getOrNull() }
    val localAddress = (interfaces.firstOrNull { iface ->
        val address4 = targetAddress as? Inet4Address ?: return@firstOrNull false
        // Builds a netmask from the prefix length. Prefix 24 gives -1 shl 8, which is 0xFFFFFF00;
        // prefix 0 gives mask 0, which matches every address. If the target is not IPv4 or did not
        // resolve, no interface matches and the first interface is used.
        val mask = if (iface.prefixLength <= 0) 0 else -1 shl (32 - iface.prefixLength)
        (ipv4ToInt(iface.address) and mask) == (ipv4ToInt(address4) and mask)
    } ?: interfaces.firstOrNull())?.address

    val useProxy = !(plan.delivery == DeliveryMode.DIRECT && media.subtitles.isEmpty())
    if (useProxy && localAddress == null) throw PlaybackException(NoLocalAddress)
    val subtitleExtension = if (target.protocol == CastProtocol.GOOGLE_CAST) "vtt" else "srt"
    val proxySubtitles = media.subtitles
        .filter { CastProxyController.isSupportedSubtitle(it.mimeType) }
        .map { ProxySubtitle(it.url, it.mimeType.contains("vtt")) }

    val sessionId: String? = if (useProxy) {
        val server = controller.server
        // The server and its socket are shared by all prepares. Locking on it means concurrent
        // calls reuse one listening socket instead of each binding a new one.
        val port = synchronized(server) {
            val current = server.socket?.takeIf { !it.isClosed }
            if (current != null) {
                current.localPort
            } else {
                val socket = ServerSocket()
                socket.reuseAddress = true
                // Port 0 lets the OS pick a free port on all interfaces, with a backlog of 32
                // pending connections.
                socket.bind(InetSocketAddress(0), 32)
                server.socket = socket
                // The accept loop runs on the server's executor, so this call returns right after
                // binding.
                server.executor.execute { server.acceptLoop(socket) }
                Log.i("VetroCastProxy", "proxy listening on port ${socket.localPort}")
                socket.localPort
            }
        }
        // Every proxied prepare overwrites the base URL on the shared server with the address
        // chosen above.
        server.baseUrl = "http://" + localAddress!!.hostAddress + ":" + port
        val upstream = UpstreamSource(media.url, media.headers, media.headersFor)
        // DIRECT reaches this point only when subtitles exist. The session then serves FILE kind,
        // while the media URL given to the renderer stays the original.
        val kind = when (plan.delivery) {
            DeliveryMode.DIRECT -> ProxyKind.FILE
            DeliveryMode.PROXY -> if (format == MediaFormat.HLS) ProxyKind.HLS else ProxyKind.FILE
            DeliveryMode.PROXY_CONCAT -> ProxyKind.HLS_CONCAT
        }
        val now = System.currentTimeMillis()
        // Expired sessions are pruned before the new one is added, so the map only grows by live
        // sessions.
        server.sessions.values.removeAll { it.isExpired(now) }
        val bytes = ByteArray(16)
        server.random.nextBytes(bytes)
        // Sixteen random bytes become a 32-character lowercase hex id, which is used as the
        // /s/<id>/ path segment in every proxy URL.
        val id = bytes.joinToString("") { "%02x".format(it) }
        server.sessions[id] = ProxySession(id, upstream, kind, proxySubtitles, onClosed)
        Log.i("VetroCastProxy", "session opened kind=$kind subtitles=${proxySubtitles.size}")
        // The controller keeps only the newest session id.
        controller.sessionId = id
        id
    } else {
        null
    }
    val baseUrl = if (sessionId != null) controller.server.baseUrl else null

    val castSubtitles = media.subtitles
        .filter { CastProxyController.isSupportedSubtitle(it.mimeType) }
        .mapIndexed { index, subtitle ->
            RemoteSubtitle(
                "$baseUrl/s/${sessionId!!}/sub/$index.$subtitleExtension",
                subtitle.language,
                subtitle.label,
                if (subtitleExtension == "vtt") "text/vtt" else "text/srt",
                subtitle.isDefault,
                subtitle.isForced,
            )
        }

    when (plan.delivery) {
        // No session exists only when media.subtitles is empty. castSubtitles is then empty too,
        // so its sessionId!! never runs on this path.
        DeliveryMode.DIRECT ->
            PreparedMedia(media, media.url, plan.mime, plan.format, DeliveryMode.DIRECT, castSubtitles, 0L)
        DeliveryMode.PROXY -> {
            // For a proxied file, the extension comes from the last path segment when it is 2 to 4
            // characters long. ".../clip.mkv?x=1" gives "mkv", while ".../stream" gives an empty
            // extension and falls back to "mp4".
            val extension = when (format) {
                MediaFormat.HLS -> "m3u8"
                MediaFormat.DASH -> "mpd"
                else -> media.url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
                    .takeIf { it.length in 2..4 } ?: "mp4"
            }
            val mediaPath = controller.server.pathFor(
                sessionId!!,
                if (format == MediaFormat.HLS) ProxyKind.HLS else ProxyKind.FILE,
                extension,
            )
            PreparedMedia(media, "$baseUrl$mediaPath", plan.mime, plan.format, DeliveryMode.PROXY, castSubtitles, 0L)
        }
        DeliveryMode.PROXY_CONCAT -> {
            // Follow master playlists (at most 3 hops) down to a media playlist with segments.
            var playlistUrl = media.url
            var playlist: MediaPlaylist? = null
            // attempt grows only on a master-to-variant hop. That allows at most three fetches,
            // and a chain of three master playlists ends the loop with playlist still null.
            var attempt = 0
            while (attempt < 3) {
                val fetched = runCatching {
                    val builder = Request.Builder()
                    builder.url(playlistUrl)
                    // Per-URL headers from headersFor take precedence; otherwise the media's fixed
                    // headers are replayed on every playlist request.
                    val headers = media.headersFor?.invoke(playlistUrl) ?: media.headers
                    for ((key, value) in headers) {
                        builder.header(key, value)
                    }
                    controller.client.newCall(builder.build()).execute().use { response ->
                        if (!response.isSuccessful) {
                            null
                        } else {
                            // The URL of the final request is kept, so relative URIs resolve
                            // against the location after any redirects. A missing body parses as
                            // an empty playlist.
                            Pair(response.body?.string() ?: "", response.request.url.toString())
                        }
                    }
                }.getOrNull() ?: break
                val (body, finalUrl) = fetched
                // A non-null variant means the body was a master playlist, so the loop follows the
                // chosen variant instead of parsing segments.
                val variant = HlsPlaylists.pickVariant(HlsPlaylists.parseMaster(body, finalUrl))
                if (variant != null) {
                    playlistUrl = variant.url
                    attempt++
                    continue
                }
                val parsed = HlsPlaylists.parseMedia(body, finalUrl)
                // A media playlist with no segments leaves playlist null, which is treated the
                // same as a failed fetch.
                if (parsed.segments.isNotEmpty()) {
                    playlist = parsed
                }
                break
            }
            if (playlist == null) throw PlaybackException(SourceUnavailable)
            // An init segment marks fragmented MP4 segments, so the joined stream is MP4 instead
            // of MPEG-TS. Only an explicit false from the renderer rejects either kind.
            val fragmented = playlist.initSegment != null
            if (fragmented && target.support.supports(MediaFormat.MP4) == false) {
                throw PlaybackException(UnsupportedFormat)
            }
            if (!fragmented && target.support.supports(MediaFormat.MPEG_TS) == false) {
                throw PlaybackException(UnsupportedFormat)
            }
            // getOrNull absorbs an out-of-range index, so the start offset then falls back to 0.
            // Otherwise the offset is the start of the segment that holds the requested position.
            val startSegment = playlist.segments.getOrNull(playlist.segmentIndexAt(media.startPositionMs))
            val startOffset = startSegment?.startMs ?: 0L
            val extension = if (fragmented) "mp4" else "ts"
            // The requested start position is written into the path as /c/<ms>.ts or .mp4.
            // startOffset reports where that joined stream actually begins.
            PreparedMedia(
                media,
                "$baseUrl/s/${sessionId!!}/c/${media.startPositionMs}.$extension",
                if (fragmented) "video/mp4" else "video/mpeg",
                if (fragmented) MediaFormat.MP4 else MediaFormat.MPEG_TS,
                DeliveryMode.PROXY_CONCAT,
                castSubtitles,
                startOffset,
            )
        }
    }
}

/** Counts how search results match the library, keyed by match outcome. */
internal fun recordMatchStatsBlock(
    libraryItems: List<LibraryItem>,
    runtime: TitleMatchRuntime,
    results: List<SearchResult>,
    stats: MatchStats,
): suspend CoroutineScope.() -> Unit = {
    val keyIndex = runtime.keyIndex
    val byKey = HashMap<String, TitleIdentity>()
    val byToken = HashMap<String, MutableList<TitleIdentity>>()
    for (item in libraryItems) {
        // A library item is indexed by key only when it maps to exactly one key. putIfAbsent keeps
        // the first item for a key and ignores later duplicates.
        val identity = item.toTitleIdentity()
        val key = keyIndex.keysFor(identity).singleOrNull()
        if (key != null) {
            byKey.putIfAbsent(key, identity)
        }
        for (title in identity.titles) {
            // The token is the first four characters of the normalized title, grouped by kind.
            // Normalized titles shorter than three characters give no token.
            val token = TitleNormalizer.normalize(title).take(4)
            if (token.length >= 3) {
                byToken.getOrPut("${identity.kind}:$token") { ArrayList() }.add(identity)
            }
        }
    }
    for (result in results.take(50)) {
        val identity = result.toSearchIdentity()
        val key = keyIndex.keysFor(identity).singleOrNull()
        val exact = if (key != null) byKey[key] else null
        val candidates = if (exact != null) {
            listOf(exact)
        } else {
            val found = ArrayList<TitleIdentity>()
            for (title in identity.titles) {
                val token = TitleNormalizer.normalize(title).take(4)
                // Search tokens are not length-checked, but short ones find nothing because the
                // index holds only tokens of three or more characters.
                found.addAll(byToken["${identity.kind}:$token"] ?: emptyList())
            }
            // distinct keeps first-seen order, so the three candidates come from the earliest
            // titles and index entries.
            found.distinct().take(3)
        }
        for (candidate in candidates) {
            val match = runtime.matcher.match(candidate, identity)
            // Each comparison increments one counter named by category, reason and whether an id
            // matched. Counters are created on first use.
            val counterKey = "${match.category}:${match.reason}:${match.idMatched}"
            stats.counters.getOrPut(counterKey) { AtomicLong() }.incrementAndGet()
        }
    }
}

/** Orders [candidates] by how well they match [reference], best first. */
internal fun <T> rankBlock(
    candidates: List<T>,
    runtime: TitleMatchRuntime,
    reference: TitleIdentity,
    identityOf: (T) -> TitleIdentity,
): suspend CoroutineScope.() -> List<T> = {
    candidates.mapIndexed { index, candidate ->
        val match = runtime.matcher.match(reference, identityOf(candidate))
        // An id-confirmed same entity scores 1.0, and an ID conflict or a different entity scores
        // 0. Any other case is scaled by 0.95, so a fuzzy score of 0.8 becomes 0.76 and can never
        // tie a confirmed match.
        val score = if (match.kind == MatchKind.SAME_ENTITY && match.idMatched) {
            1.0
        } else if (match.reason == "ID_CONFLICT" || match.kind == MatchKind.DIFFERENT_ENTITY) {
            0.0
        } else {
            0.95 * (match.score ?: 0.0)
        }
        // The original index breaks ties, so equal scores keep their input order.
        Triple(candidate, score, index)
    }
        .sortedWith(compareByDescending<Triple<T, Double, Int>> { it.second }.thenBy { it.third })
        .map { it.first }
}

/** Stops the renderer, loads [prepared] over AVTransport and starts playback. */
internal fun loadBlock(
    session: DlnaSession,
    prepared: PreparedMedia,
    soap: SoapClient,
): suspend CoroutineScope.() -> Unit = {
    val renderer = session.renderer
    session.status.value = PlaybackStatus(state = PlayerState.IDLE, updatedAt = SystemClock.elapsedRealtime())
    runCatching {
        // Stop failures, including a missing control URL, are swallowed so the load still
        // proceeds.
        soap.call(renderer.avTransportControlUrl()!!, AV_TRANSPORT, "Stop", listOf("InstanceID" to "0"))
    }
    val media = prepared.media
    val subtitles = prepared.subtitles
    val delivery = prepared.delivery
    val url = prepared.url
    val title = listOfNotNull(media.title, media.subtitle).joinToString(" \u00b7 ")
    val mime = prepared.mime
    val seekable = delivery != DeliveryMode.PROXY_CONCAT
    val subtitleUrl = (subtitles.firstOrNull { it.isDefault } ?: subtitles.firstOrNull())?.url
    val protocolInfo = "http-get:*:" + mime + ":DLNA.ORG_OP=" + (if (seekable) "01" else "00") +
        ";DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"
    val builder = StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:sec=\"http://www.sec.co.kr/\"><item id=\"vetro-0\" parentID=\"0\" restricted=\"1\"><dc:title>")
    builder.append(escapeXml(title))
    builder.append("</dc:title><upnp:class>object.item.videoItem</upnp:class>")
    if (subtitleUrl != null) {
        // The caption element and the second res element both carry the default subtitle, or the
        // first one if none is marked default, always typed as SRT.
        builder.append("<sec:CaptionInfoEx sec:type=\"srt\">")
        builder.append(escapeXml(subtitleUrl))
        builder.append("</sec:CaptionInfoEx>")
    }
    builder.append("<res protocolInfo=\"")
    builder.append(escapeXml(protocolInfo))
    builder.append("\">")
    builder.append(escapeXml(url))
    builder.append("</res>")
    if (subtitleUrl != null) {
        // The same subtitle URL is also listed as its own SRT resource next to the video.
        builder.append("<res protocolInfo=\"http-get:*:text/srt:*\">")
        builder.append(escapeXml(subtitleUrl))
        builder.append("</res>")
    }
    val metadata = builder.append("</item></DIDL-Lite>").toString()
    try {
        // The URI is set before Play is sent. A missing control URL throws inside this try and,
        // having no message, is reported as SourceUnavailable.
        soap.call(
            renderer.avTransportControlUrl()!!,
            AV_TRANSPORT,
            "SetAVTransportURI",
            listOf("InstanceID" to "0", "CurrentURI" to url, "CurrentURIMetaData" to metadata),
        )
        // Only after Play succeeds is a seek queued and polling restarted. Concat streams and
        // start positions of 3000 ms or less get no pending seek, because concat URLs already
        // begin at the requested position.
        soap.call(
            renderer.avTransportControlUrl()!!,
            AV_TRANSPORT,
            "Play",
            listOf("InstanceID" to "0", "Speed" to "1"),
        )
    } catch (e: Exception) {
        Log.w("VetroDlna", "load failed: ${e.message}")
        val message = e.message
        // UPnP errors 714/715 mean the renderer rejected the content itself.
        val reason = if (message != null && ("714" in message || "715" in message)) UnsupportedFormat else SourceUnavailable
        throw PlaybackException(reason, e)
    }
    val startPosition = media.startPositionMs
    session.pendingSeekMs = if (delivery == DeliveryMode.PROXY_CONCAT || startPosition <= 3000L) null else startPosition
    session.pollJob?.cancel()
    session.pollJob = session.scope.launch { pollTransport(session.soap, session) }
}

/** Shows a toast when the notice count changes to a positive value. */
internal fun noticeToastBlock(
    viewModel: PlayerViewModel,
    context: Context,
    strings: PlayerStrings,
    shownCount: MutableIntState,
): suspend CoroutineScope.() -> Unit = {
    val (count, name) = viewModel.latestNotice()
    if (count != shownCount.intValue) {
        // The shown count is updated before any toast, so the same count never shows twice. A
        // change to zero or below resets the count silently.
        shownCount.intValue = count
        if (count > 0) {
            Toast.makeText(
                context,
                if (name.isEmpty()) strings.genericNotice else strings.namedNotice(name),
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}

/** Shows the pending book notice as a toast and clears it from the state. */
internal fun bookNoticeBlock(
    uiState: State<BookDetailsState>,
    context: Context,
    strings: BookMenuStrings,
    viewModel: BookDetailsViewModel,
): suspend CoroutineScope.() -> Unit = {
    val notice = uiState.value.notice
    if (notice != null) {
        // Messages are chosen by the enum's ordinal position 0 to 8, so reordering the notice
        // kinds changes which text appears; any other ordinal throws.
        val message = when (notice.kind.ordinal) {
            0 -> strings.savedMessage
            1 -> strings.removedMessage
            2 -> strings.addedMessage
            3 -> strings.updatedMessage
            4 -> strings.copiedMessage
            5 -> strings.movedMessage
            6 -> strings.exportedMessage
            7 -> strings.importedMessage
            8 -> strings.failedMessage(notice.detail)
            else -> throw NoWhenBranchMatchedException()
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        val state = viewModel.state
        // This compare-and-set loop retries if the state changed between the read and the write,
        // then clears whatever notice is current.
        while (true) {
            val current = state.value
            if (state.compareAndSet(current, current.copy(notice = null))) break
        }
    }
}

/** Rewrites the stored reading snapshot under [key] with [transform] applied. */
internal fun snapshotEditBlock(
    repository: ReadingProgressRepository,
    key: Preferences.Key<String>,
    transform: (ReadingSnapshot) -> ReadingSnapshot,
): suspend (MutablePreferences) -> Unit = { prefs ->
    val raw = prefs[key]
    val snapshot = repository.decodeSnapshot(raw)
    val json = repository.json
    val updated = transform(snapshot)
    prefs[key] = json.encodeToString(ReadingSnapshot.serializer(), updated)
}

/** Stores the trimmed API key for [service] and refreshes the published keys. */
internal fun saveApiKeyBlock(
    rawKey: String,
    store: CredentialsStore,
    service: ApiService,
): suspend CoroutineScope.() -> Result<Unit> = {
    runCatching {
        // Surrounding whitespace is dropped. A blank key fails require, which runCatching returns
        // as a failed Result without storing anything.
        val trimmed = rawKey.trim().toString()
        require(trimmed.isNotEmpty()) { "Empty API key" }
        val editor = store.prefs.edit()
        editor.putString(store.keyFor(service), trimmed)
        editor.apply()
        // The published state is rebuilt from the store after the write, so observers see the new
        // key set.
        store.state.value = store.load()
    }
}

/** Adds [descriptors] under [key] and writes the cache file via a temp file. */
internal fun writeCacheBlock(
    cache: CoverCache,
    key: String,
    descriptors: List<String>,
): suspend CoroutineScope.() -> Unit = {
    runCatching {
        // Read-modify-write: the whole map is reloaded and the list under an existing key is
        // replaced, not merged.
        val current = cache.loadAll()
        val target = cache.file
        val updated = current + Pair(key, descriptors)
        // The temp file sits in the same directory as the target, so the rename stays on one
        // filesystem.
        val tmp = File(target.parentFile, "cover_descriptors_cache.json.tmp")
        val json = cache.json
        tmp.writeText(
            json.encodeToString(MapSerializer(String.serializer(), ListSerializer(String.serializer())), updated),
        )
        // If the first rename fails, the old file is deleted and the rename is tried once more.
        // The result of that second attempt is not checked.
        if (!tmp.renameTo(target)) {
            target.delete()
            tmp.renameTo(target)
        }
    }.exceptionOrNull()?.let {
        // Any failure, including encoding or I/O errors, is only logged, and the block still
        // completes normally.
        Log.w("CoverDescriptorCache", "Failed to write cover descriptor cache", it)
    }
}

/** Copies the image at [uri] into local storage as WebP and returns the file name. */
internal fun saveImageBlock(
    prefix: String,
    storage: ImageStorage,
    uri: String,
): suspend CoroutineScope.() -> Result<String> = {
    runCatching {
        // The millisecond timestamp keeps names from the same prefix apart, except for calls made
        // within the same millisecond.
        val fileName = "img_" + prefix + "_" + System.currentTimeMillis() + ".webp"
        // A null stream from the resolver becomes an IllegalStateException, which runCatching
        // returns as a failed Result.
        val stream = storage.context.contentResolver.openInputStream(Uri.parse(uri))
            ?: error("Failed to open URI: $uri")
        // decodeStream returns null for data it cannot decode, which is reported the same way. The
        // stream is closed either way.
        val bitmap = stream.use { BitmapFactory.decodeStream(it) }
            ?: error("Failed to decode image from URI: $uri")
        val bytes = storage.encode(bitmap)
        val file = File(storage.dirs.imagesDir, fileName)
        // Only the bare file name is returned, so callers must resolve it against the images
        // directory themselves.
        FileOutputStream(file).use { it.write(bytes) }
        fileName
    }
}
