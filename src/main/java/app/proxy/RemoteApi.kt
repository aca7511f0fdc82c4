package app.proxy

import android.util.Log
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The local cast proxy: the renderer fetches a session's streams from this machine, and the
 * proxy forwards them upstream through [http]. [sessions] holds the open sessions by token.
 */
class RemoteApi(
    val http: OkHttpClient,
) {
    /** Open sessions by token; the last one to close stops the server. */
    val sessions = ConcurrentHashMap<String, StreamSession>()

    @Volatile
    private var server: ServerSocket? = null

    private val executor = Executors.newCachedThreadPool(DaemonThreadFactory())

    /**
     * Opens [session] and returns the address the renderer loads its [name] resource from, on [address];
     * the first session starts the server (port chosen by the system).
     */
    @Synchronized
    fun open(session: StreamSession, name: String, address: InetAddress): String {
        val socket = server?.takeIf { !it.isClosed } ?: ServerSocket().also { socket ->
            socket.reuseAddress = true
            socket.bind(InetSocketAddress(0), 32)
            server = socket
            executor.execute { acceptLoop(socket) }
            Log.i(TAG, "proxy listening on port ${socket.localPort}")
        }
        sessions[session.token] = session
        return "http://${address.hostAddress}:${socket.localPort}/s/${session.token}/$name"
    }

    /** Closes the listening socket and forgets every session. Idempotent. */
    @Synchronized
    fun stop() {
        val socket = server
        server = null
        runCatching { socket?.close() }
        sessions.clear()
    }

    private fun acceptLoop(socket: ServerSocket) {
        while (!socket.isClosed) {
            val client = runCatching { socket.accept() }.getOrNull() ?: break
            executor.execute { client.use { runCatching { serve(it) }.onFailure { e -> Log.w(TAG, "request failed", e) } } }
        }
    }

    /** Answers one request `GET|HEAD /s/{token}/{resource}` with the upstream response. */
    private fun serve(client: Socket) {
        val input = client.getInputStream()
        val requestLine = readLine(input) ?: return
        val headers = generateSequence { readLine(input)?.takeIf { it.isNotEmpty() } }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val method = requestLine.substringBefore(' ')
        val parts = requestLine.substringAfter(' ').substringBefore(' ').removePrefix("/s/").split('/', limit = 2)
        val out = BufferedOutputStream(client.getOutputStream())
        val session = sessions[parts[0]]
        val resource = parts.getOrNull(1).orEmpty()
        val target = session?.resources?.get(resource.substringBefore('/')) as? ProxyConfig
            ?: return respond(out, "404 Not Found", mapOf("Content-Length" to "0"), null)
        session.lastAccessMillis = System.currentTimeMillis()
        session.playlist?.let { return concat(session, it, target, resource, method, out) }
        val url = target.host + target.path
        val request = Request.Builder().url(url).apply {
            target.headers.forEach { (key, value) -> header(key.toString(), value.toString()) }
            headers["range"]?.let { header("Range", it) }
        }.build()
        (session.fetcher ?: http).newCall(request).execute().use { response ->
            val type = response.header("Content-Type").orEmpty()
            val status = "${response.code} ${response.message.ifEmpty { "OK" }}"
            if (url.substringBefore('?').endsWith(".m3u8") || "mpegurl" in type.lowercase()) {
                // A playlist: every address in it is served through this session too.
                val body = rewritePlaylist(session, target, response.request.url.toString(), response.body!!.string()).toByteArray()
                respond(out, status, mapOf("Content-Type" to "application/vnd.apple.mpegurl", "Content-Length" to "${body.size}"), body.takeIf { method != "HEAD" })
            } else {
                val passed = listOf("Content-Type", "Content-Length", "Content-Range", "Accept-Ranges")
                    .mapNotNull { key -> response.header(key)?.let { key to it } }.toMap()
                respond(out, status, passed, null)
                if (method != "HEAD") response.body?.byteStream()?.copyTo(out)
                out.flush()
            }
        }
    }

    /**
     * A joined session (`c/{start ms}.ts`): the segments of [playlist] from the one holding the start on, one
     * after another in one response, after the init segment when there is one; AES-128 segments decrypted.
     */
    private fun concat(session: StreamSession, playlist: MediaPlaylist, target: ProxyConfig, resource: String, method: String, out: OutputStream) {
        respond(out, "200 OK", mapOf("Content-Type" to if (playlist.initUrl != null) "video/mp4" else "video/mpeg"), null)
        if (method == "HEAD") return
        val startMs = resource.substringAfter('/').substringBefore('.').toLongOrNull() ?: 0L
        playlist.initUrl?.let { out.write(fetch(session, target, it)) }
        for (segment in playlist.segments.drop(playlist.segmentIndexAt(startMs))) {
            val bytes = fetch(session, target, segment.url)
            val key = segment.key
            out.write(if (key?.method == "AES-128" && key.url != null) decrypt(session, target, key, segment.sequence, bytes) else bytes)
            out.flush()
        }
    }

    private fun fetch(session: StreamSession, target: ProxyConfig, url: String): ByteArray {
        val request = Request.Builder().url(url).apply { target.headers.forEach { (key, value) -> header(key.toString(), value.toString()) } }.build()
        return (session.fetcher ?: http).newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            response.body!!.bytes()
        }
    }

    private fun decrypt(session: StreamSession, target: ProxyConfig, key: EncryptionKey, sequence: Long, bytes: ByteArray): ByteArray {
        val secret = session.keyCache.getOrPut(key) { fetch(session, target, key.url!!) }
        // Without an IV in the playlist, the segment's media sequence number is the IV (16 bytes, big-endian).
        val iv = key.iv ?: ByteBuffer.allocate(16).putLong(8, sequence).array()
        return Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(secret, "AES"), IvParameterSpec(iv)) }.doFinal(bytes)
    }

    /** Each address of [text] (lines and URI="..." attributes) becomes a resource of [session], fetched with the playlist's headers. */
    private fun rewritePlaylist(session: StreamSession, target: ProxyConfig, base: String, text: String): String {
        fun proxied(uri: String): String {
            val absolute = base.toHttpUrl().resolve(uri) ?: return uri
            val name = "r${session.nextId.getAndIncrement()}" + (if (absolute.encodedPath.endsWith(".m3u8")) ".m3u8" else "")
            session.resources[name] = ProxyConfig(absolute.scheme + "://" + absolute.host + ":" + absolute.port, absolute.encodedPath + (absolute.encodedQuery?.let { "?$it" } ?: ""), target.headers)
            return name
        }
        return text.lines().joinToString("\n") { line ->
            when {
                line.isBlank() -> line
                line.startsWith("#") -> URI_ATTRIBUTE.replace(line) { "URI=\"" + proxied(it.groupValues[1]) + "\"" }
                else -> proxied(line.trim())
            }
        }
    }

    private fun respond(out: OutputStream, status: String, headers: Map<String, String>, body: ByteArray?) {
        out.write(buildString {
            append("HTTP/1.1 ").append(status).append("\r\n")
            headers.forEach { (key, value) -> append(key).append(": ").append(value).append("\r\n") }
            append("Connection: close\r\n\r\n")
        }.toByteArray())
        body?.let { out.write(it) }
        out.flush()
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c == -1) return line.takeIf { it.isNotEmpty() }?.toString()
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    private companion object {
        const val TAG = "VetroCastProxy"
        val URI_ATTRIBUTE = Regex("URI=\"([^\"]+)\"")
    }
}
