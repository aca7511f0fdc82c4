package app.cast

import android.util.Log

import app.proxy.EncryptionKey
import app.proxy.MediaPlaylist
import app.proxy.ProxyConfig
import app.proxy.RemoteApi
import app.proxy.Segment
import app.proxy.StreamSession
import app.proxy.Variant
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.SecureRandom
import java.util.Locale
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** One cast session on the local [proxy]. */
internal class ProxySession(
    private val proxy: RemoteApi,
    private val http: OkHttpClient,
) {
    @Volatile
    var sessionId: String? = null

    /**
     * What the renderer at [rendererHost] loads for [media]: the media itself, or, when it needs request
     * headers a renderer doesn't send, its address on the local proxy, which replays them upstream. An HLS
     * stream for a renderer that can't say it plays HLS ([capabilities]) is joined by the proxy into one
     * stream of its segments from the one holding the start position (prepareBlock's DLNA rules).
     */
    fun open(source: RemoteMedia, rendererHost: String?, capabilities: Capabilities?): RemoteMedia {
        close()
        val hls = ".m3u8" in source.url.lowercase(Locale.ROOT)
        // Without a type, the renderer is told the one the address's extension names (prepareBlock's table).
        val extension = source.url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)
        val media = if (source.mimeType != null) source else source.copy(mimeType = MIME_TYPES[if (hls) "m3u8" else extension] ?: "video/mp4")
        // Any header besides these has to be replayed upstream by the proxy.
        val needsProxy = media.headers.keys.any { it.lowercase(Locale.ROOT) !in setOf("user-agent", "accept", "accept-language") }
        val concat = hls && capabilities?.supports(MediaFormat.HLS) != true
        if (!needsProxy && !concat) return media
        val address = localAddressFor(rendererHost) ?: throw PlaybackException(NoLocalAddress)
        val token = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val variants = ArrayList<Variant>()
        val loaded = if (concat) loadPlaylist(media, variants) ?: throw PlaybackException(SourceUnavailable) else null
        val session = StreamSession(token, loaded?.first, http, variants, ::close)
        val upstream = (loaded?.second ?: media.url).toHttpUrl()
        // An init segment marks fragmented MP4 segments, sent as MP4; without one they are MPEG-TS.
        val name = when {
            loaded != null -> "c/${media.startPositionMs}." + if (loaded.first.initUrl != null) "mp4" else "ts"
            hls -> "media.m3u8"
            else -> "media." + extension.takeIf { it.length in 2..4 }.orEmpty().ifEmpty { "mp4" }
        }
        session.resources[name.substringBefore('/')] = ProxyConfig(
            upstream.scheme + "://" + upstream.host + ":" + upstream.port,
            upstream.encodedPath + (upstream.encodedQuery?.let { "?$it" } ?: ""),
            media.headers,
        )
        val url = proxy.open(session, name, address)
        sessionId = token
        Log.i(TAG, "session opened")
        if (loaded == null) return media.copy(url = url)
        // The joined stream starts at the segment holding the start position, so the renderer seeks no further.
        return media.copy(url = url, mimeType = if (loaded.first.initUrl != null) "video/mp4" else "video/mpeg", startPositionMs = 0L)
    }

    /**
     * The media playlist of [media] and its address: master playlists (at most three hops) lead to their
     * variant of the highest bandwidth, all of them kept in [variants].
     */
    private fun loadPlaylist(media: RemoteMedia, variants: ArrayList<Variant>): Pair<MediaPlaylist, String>? {
        var address = media.url
        repeat(3) {
            val request = Request.Builder().url(address)
            (media.headersFor?.invoke(address) ?: media.headers).forEach { (key, value) -> request.header(key, value) }
            val (body, base) = http.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) return null
                response.body!!.string() to response.request.url
            }
            val lines = body.lines().map { it.trim() }.filter { it.isNotEmpty() }
            val master = lines.withIndex().filter { it.value.startsWith("#EXT-X-STREAM-INF") }.mapNotNull { (i, line) ->
                val uri = lines.getOrNull(i + 1)?.takeIf { !it.startsWith("#") } ?: return@mapNotNull null
                Variant(BANDWIDTH.find(line)?.groupValues?.get(1)?.toLong() ?: 0L, RESOLUTION.find(line)?.groupValues?.get(1)?.toInt(), at(base, uri))
            }
            if (master.isEmpty()) return parseMedia(lines, base).takeIf { it.segments.isNotEmpty() }?.let { it to base.toString() }
            variants.addAll(master)
            address = master.maxBy { it.bandwidth }.url
        }
        return null
    }

    private fun at(base: HttpUrl, uri: String): String = base.resolve(uri)?.toString() ?: uri

    private fun parseMedia(lines: List<String>, base: HttpUrl): MediaPlaylist {
        val segments = ArrayList<Segment>()
        var sequence = lines.firstOrNull { it.startsWith("#EXT-X-MEDIA-SEQUENCE:") }?.substringAfter(':')?.toLongOrNull() ?: 0L
        var durationMs = 0L
        var startMs = 0L
        var key: EncryptionKey? = null
        var initUrl: String? = null
        for (line in lines) {
            when {
                line.startsWith("#EXTINF:") -> durationMs = (line.substringAfter(':').substringBefore(',').toDouble() * 1000).toLong()
                line.startsWith("#EXT-X-KEY:") -> key = METHOD.find(line)?.groupValues?.get(1)?.takeIf { it != "NONE" }?.let { method ->
                    EncryptionKey(method, URI.find(line)?.groupValues?.get(1)?.let { at(base, it) }, IV.find(line)?.groupValues?.get(1)?.chunked(2)?.map { it.toInt(16).toByte() }?.toByteArray())
                }
                line.startsWith("#EXT-X-MAP:") -> initUrl = URI.find(line)?.groupValues?.get(1)?.let { at(base, it) }
                !line.startsWith("#") -> {
                    segments += Segment(at(base, line), durationMs, startMs, sequence++, key, null)
                    startMs += durationMs
                }
            }
        }
        return MediaPlaylist(segments, initUrl, null, "#EXT-X-ENDLIST" in lines)
    }

    /** This machine's IPv4 address on the renderer's subnet, else its first one off the loopback. */
    private fun localAddressFor(rendererHost: String?): InetAddress? {
        val addresses = NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp }
            .flatMap { it.interfaceAddresses }.filter { it.address is Inet4Address }
        val target = rendererHost?.let { runCatching { InetAddress.getByName(it) }.getOrNull() } as? Inet4Address
        fun bits(address: InetAddress) = address.address.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xff) }
        return (addresses.firstOrNull { iface ->
            val mask = if (iface.networkPrefixLength <= 0) 0 else -1 shl (32 - iface.networkPrefixLength)
            target != null && (bits(iface.address) and mask) == (bits(target) and mask)
        } ?: addresses.firstOrNull { !it.address.isLoopbackAddress })?.address
    }

    /** Tear the session down; the last close stops the server. Idempotent. */
    fun close() {
        // sessionId is read once into sid so a concurrent write cannot change the value between
        // the check and the remove.
        val sid = sessionId
        if (sid != null) {
            if (proxy.sessions.remove(sid) != null) Log.i(TAG, "session closed")
            // The server stops whenever no sessions remain, even if this call removed nothing.
            if (proxy.sessions.isEmpty()) proxy.stop()
        }
        sessionId = null
    }

    companion object {
        private const val TAG = "VetroCastProxy"
        private val BANDWIDTH = Regex("[:,]BANDWIDTH=(\\d+)")
        private val RESOLUTION = Regex("RESOLUTION=\\d+x(\\d+)")
        private val METHOD = Regex("METHOD=([A-Z0-9-]+)")
        private val URI = Regex("URI=\"([^\"]+)\"")
        private val IV = Regex("IV=0[xX]([0-9a-fA-F]+)")
        private val MIME_TYPES = mapOf(
            "m3u8" to "application/x-mpegURL", "mpd" to "application/dash+xml", "ts" to "video/mpeg",
            "webm" to "video/webm", "mkv" to "video/x-matroska", "mp4" to "video/mp4",
        )
    }
}
