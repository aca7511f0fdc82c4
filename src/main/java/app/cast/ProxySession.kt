package app.cast

import android.util.Log

import app.proxy.RemoteApi

import okhttp3.OkHttpClient

/** One cast session on the local [proxy]. */
internal class ProxySession(
    private val proxy: RemoteApi,
    private val http: OkHttpClient,
) {
    @Volatile
    var sessionId: String? = null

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
