package app.proxy

import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient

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

    /** Closes the listening socket and forgets every session. Idempotent. */
    @Synchronized
    fun stop() {
        val socket = server
        server = null
        runCatching { socket?.close() }
        sessions.clear()
    }
}
