/*
 * Holds per-token state: the current playlist, an optional HTTP call factory, variants, a close
 * callback, key and resource maps, and an id counter. Volatile fields let other threads see
 * playlist and last-access updates.
 */
package app.proxy

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class StreamSession(
    val token: String,
    @Volatile var playlist: MediaPlaylist?,
    val fetcher: okhttp3.Call.Factory?,
    val variants: ArrayList<Variant>?,
    val onClose: (() -> Unit)?,
) {
    val keyCache = ConcurrentHashMap<EncryptionKey, ByteArray>()
    val pendingLoads = ConcurrentHashMap<Any, Any>()
    val nextId = AtomicLong(1)

    @Volatile var lastAccessMillis: Long = System.currentTimeMillis()

    val resources = ConcurrentHashMap<String, Any>()
}
