package app.di.modules

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * The local stream server the torrent source's links point at (`http://127.0.0.1:port/stream/{hash}/auto/...`).
 * A plain stand-in: the torrent engine (libtorrent4j) needs its native library, which this build does not ship, so
 * every stream request is answered 503; [scanner] is kept for the engine's file choice.
 */
class TorrentStreamServer(val scanner: TorrentFileScanner) {
    val isRunning = AtomicBoolean(false)

    @Volatile
    var port: Int = 0
        private set

    /** Listens on a free port of 127.0.0.1 (once); returns that port. */
    @Synchronized
    fun start(): Int {
        if (isRunning.get()) return port
        val socket = ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"))
        port = socket.localPort
        isRunning.set(true)
        thread(isDaemon = true, name = "TorrentStreamServer") {
            while (isRunning.get()) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                runCatching { client.use {
                    it.getInputStream().bufferedReader().readLine()
                    val body = "Torrent engine unavailable"
                    it.getOutputStream().write(
                        ("HTTP/1.1 503 Service Unavailable\r\nContent-Type: text/plain\r\n" +
                            "Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body").toByteArray(),
                    )
                } }
            }
        }
        return port
    }
}
