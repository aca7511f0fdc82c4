package tracking

import androidx.media3.datasource.DataSource
import app.playback.DataSpecKey
import java.util.ArrayDeque
import java.util.IdentityHashMap

/**
 * Pairs request ids with the data sources that carry them. An id and a source that meet on the
 * same data spec are bound; whichever comes first waits in a queue under that data spec's key.
 */
internal class TransferIdentityRegistry {
    /** Ids registered before their source started, oldest first, by data spec. */
    val pendingRequestIds = HashMap<DataSpecKey, ArrayDeque<Long>>()

    /** Sources matched by reference, with the request id bound to them. */
    val requestIdsBySource = IdentityHashMap<DataSource, Long>()

    /** Started sources still waiting for their request id, oldest first, by data spec. */
    val pendingSources = HashMap<DataSpecKey, ArrayDeque<DataSource>>()

    /** Binds [requestId] to the oldest source waiting on [key], or queues it until one starts. */
    fun register(requestId: Long, key: DataSpecKey) {
        val waiting = pendingSources[key]
        val source = waiting?.pollFirst()
        if (waiting != null && waiting.isEmpty()) pendingSources.remove(key)
        if (source != null) {
            requestIdsBySource[source] = requestId
        } else {
            pendingRequestIds.getOrPut(key) { ArrayDeque() }.addLast(requestId)
        }
    }

    /** Forgets [source]; returns the request id that was bound to it, or null. */
    fun detach(source: DataSource, key: DataSpecKey): Long? {
        val waiting = pendingSources[key]
        if (waiting != null) {
            waiting.removeIf { it === source }
            if (waiting.isEmpty()) pendingSources.remove(key)
        }
        return requestIdsBySource.remove(source)
    }
}
