package app.cast

import android.util.Log

import app.proxy.ProxyConfig
import app.proxy.RemoteApi
import app.proxy.StreamSession
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.SecureRandom
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/** One cast session on the local [proxy]. */
internal class ProxySession(
    private val proxy: RemoteApi,
    private val http: OkHttpClient,
) {
    @Volatile
    var sessionId: String? = null

    /**
     * What the renderer at [rendererHost] loads for [media]: the media itself, or, when it needs request
     * headers a renderer doesn't send, its address on the local proxy, which replays them upstream.
     */
    fun open(media: RemoteMedia, rendererHost: String?): RemoteMedia {
        close()
        // Any header besides these has to be replayed upstream by the proxy.
        val needsProxy = media.headers.keys.any { it.lowercase(Locale.ROOT) !in setOf("user-agent", "accept", "accept-language") }
        if (!needsProxy) return media
        val address = localAddressFor(rendererHost) ?: throw PlaybackException(NoLocalAddress)
        val token = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val session = StreamSession(token, null, http, null, ::close)
        val upstream = media.url.toHttpUrl()
        val name = if (".m3u8" in media.url.lowercase(Locale.ROOT)) "media.m3u8" else "media"
        session.resources[name] = ProxyConfig(
            upstream.scheme + "://" + upstream.host + ":" + upstream.port,
            upstream.encodedPath + (upstream.encodedQuery?.let { "?$it" } ?: ""),
            media.headers,
        )
        val url = proxy.open(session, name, address)
        sessionId = token
        Log.i(TAG, "session opened")
        return media.copy(url = url)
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
    }
}
