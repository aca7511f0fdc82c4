/*
 * Follows each network transfer from start to finish and keeps its final byte progress for lookup
 * by request id. onTransferInitializing or onTransferStart registers a source with a
 * BitrateTracker and pairs it with a request id already queued through registerRequest, or queues
 * the source to be paired later; onBytesTransferred then feeds the tracker. Whichever of
 * onTransferEnd or completeTransfer comes first removes the active transfer, snapshots its
 * progress and stores a CompletedTransferProgress, tagged slow_chunk if markSlow flagged the id.
 * Active and completed records are each bounded at 64, oldest dropped first, and the listener
 * callbacks and request methods synchronize on this instance.
 */
package app.playback

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import http.parseContentLength
import java.util.ArrayDeque
import java.util.IdentityHashMap
import java.util.LinkedHashMap
import tracking.TransferIdentityRegistry

/** Transfer listener that tracks in-flight transfers and keeps the final progress of finished ones. */
internal class ProviderFactory(
    val clock: () -> Long,
) : TransferListener {
    /**
     * Keyed by source identity, so distinct sources never collide even if equal.
     */
    val activeTransfers = java.util.IdentityHashMap<DataSource, ActiveTransfer>()
    /**
     * Registration order of active sources; the front is evicted first once more than 64 are
     * tracked.
     */
    val recentTransferOrder = ArrayDeque<DataSource>()
    val transferIdentities = TransferIdentityRegistry()
    /**
     * Insertion-ordered, so trimming drops the oldest request id first.
     */
    val completedProgress = LinkedHashMap<Long, CompletedTransferProgress>()
    /**
     * Results that never got a request id, queued per DataSpec instance.
     */
    val unkeyedCompletedProgress = LinkedHashMap<DataSpecKey, ArrayDeque<CompletedTransferProgress>>()
    /**
     * Total entries across both completed maps, counting each queued item.
     */
    var completedProgressCount = 0
    // Request ids flagged as slow chunks.
    val slowChunkRequestIds = LinkedHashMap<Long, SlowChunkCancellation>()

    /**
     * Range end is position plus length, e.g. position 1000 and length 500 give 1500; unbounded
     * length (-1) gives null.
     */
    fun DataSpec.descriptor() =
        RequestDescriptor(
            uri = uri,
            httpMethod = httpMethod,
            absoluteRangeEnd = if (length == -1L) null else position + length,
            customKey = key,
        )

    @Synchronized
    override fun onBytesTransferred(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
        bytesTransferred: Int,
    ) {
        if (!isNetwork) return
        // Bytes for a source that is not registered are dropped.
        activeTransfers[source]?.progress?.record(bytesTransferred, clock())
    }

    @Synchronized
    override fun onTransferEnd(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
    ) {
        if (!isNetwork) return
        // Returns if completeTransfer or eviction already removed the source, so nothing is
        // recorded twice.
        val active = activeTransfers.remove(source) ?: return
        recentTransferOrder.remove(source)
        val requestId = transferIdentities.detach(source, active.key)
        val response = source as? HttpDataSource
        // Non-positive response codes are stored as null.
        val statusCode = response?.responseCode?.takeIf { it > 0 }
        val responseLength = response?.responseHeaders?.let(::parseContentLength)
        // Content-Length fills the cap only when neither the spec nor onTransferStart set one.
        if (active.progress.cap == null && responseLength != null && responseLength >= 0) {
            active.progress.cap = responseLength
        }
        val finalProgress = active.progress.snapshot(clock())
        // The slow flag is consumed here so it cannot tag a later transfer.
        val cancelReason = if (requestId != null && slowChunkRequestIds.remove(requestId) != null) "slow_chunk" else null
        val completedEntry = CompletedTransferProgress(finalProgress, statusCode, cancelReason)
        if (requestId != null) {
            completedProgress[requestId] = completedEntry
        } else {
            unkeyedCompletedProgress.getOrPut(active.key) { ArrayDeque() }.addLast(completedEntry)
        }
        completedProgressCount += 1
        trimCompletedProgress()
    }

    fun startTransfer(
        source: DataSource,
        dataSpec: DataSpec,
    ) {
        // Pairing works only if registerRequest received this very DataSpec instance.
        val key = DataSpecKey(dataSpec)
        val tracker = BitrateTracker(if (dataSpec.length == -1L) null else dataSpec.length)
        val now = clock()
        if (tracker.startMs == null) tracker.startMs = now
        // Takes the oldest request id waiting for this spec; the next line drops the queue once it
        // is empty.
        val requestId = transferIdentities.pendingRequestIds[key]?.pollFirst()
        if (transferIdentities.pendingRequestIds[key]?.isEmpty() == true) transferIdentities.pendingRequestIds.remove(key)
        if (requestId != null) {
            transferIdentities.requestIdsBySource[source] = requestId
        } else {
            // With no id waiting, the source waits for a later registration.
            transferIdentities.pendingSources.getOrPut(key) { ArrayDeque() }.addLast(source)
        }
        activeTransfers[source] = ActiveTransfer(key, dataSpec.descriptor(), tracker)
        // Moving the source to the back keeps re-registered transfers from being evicted early.
        recentTransferOrder.remove(source)
        recentTransferOrder.addLast(source)
        // Evicted transfers are forgotten without any completed record.
        while (recentTransferOrder.size > MAX_COMPLETED_STATS_ENTRIES) {
            val oldestSource = recentTransferOrder.pollFirst() ?: break
            val oldest = activeTransfers.remove(oldestSource) ?: continue
            transferIdentities.detach(oldestSource, oldest.key)
        }
    }

    @Synchronized
    override fun onTransferInitializing(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
    ) {
        if (!isNetwork) return
        startTransfer(source, dataSpec)
    }

    @Synchronized
    override fun onTransferStart(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
    ) {
        if (!isNetwork) return
        // Register the transfer here if it has not been registered yet.
        if (activeTransfers[source] == null) startTransfer(source, dataSpec)
        // Take the expected length from the response headers while no length is known yet.
        val responseLength =
            (source as? HttpDataSource)
                ?.responseHeaders
                ?.let(::parseContentLength)
        // Null only if the source is not tracked after startTransfer ran.
        val progress = activeTransfers[source]?.progress ?: return
        if (progress.cap == null && responseLength != null && responseLength >= 0) {
            progress.cap = responseLength
        }
    }

    fun findEntry(
        requestId: Long,
        dataSpec: DataSpec,
    ): Map.Entry<DataSource, ActiveTransfer>? {
        val key = DataSpecKey(dataSpec)
        // Match by bound request id, then by the same DataSpec instance, then by equal descriptor
        // among unbound transfers, accepted only when exactly one matches.
        return activeTransfers.entries.firstOrNull { transferIdentities.requestIdsBySource[it.key] == requestId }
            ?: activeTransfers.entries.firstOrNull { it.value.key == key }
            ?: activeTransfers.entries
                .filter { transferIdentities.requestIdsBySource[it.key] == null && it.value.descriptor == dataSpec.descriptor() }
                .singleOrNull()
    }

    @Synchronized
    fun completeTransfer(
        requestId: Long,
        dataSpec: DataSpec,
        responseCode: Int?,
    ) {
        val dataSpecKey = DataSpecKey(dataSpec)
        // Without a match, the id is registered as in registerRequest so a later start can still
        // pair with it.
        val entry = findEntry(requestId, dataSpec)
        val active = entry?.value
        if (entry != null) {
            activeTransfers.remove(entry.key)
            recentTransferOrder.remove(entry.key)
            transferIdentities.detach(entry.key, dataSpecKey)
        } else {
            transferIdentities.register(requestId, dataSpecKey)
        }
        // The caller's responseCode is stored here, not the source's own code.
        if (active != null) {
            val snapshot = active.progress.snapshot(clock())
            completedProgress[requestId] = CompletedTransferProgress(
                progress = snapshot,
                responseCode = responseCode,
                cancelReason = if (slowChunkRequestIds.remove(requestId) != null) "slow_chunk" else null,
            )
            completedProgressCount += 1
            trimCompletedProgress()
        }
    }

    /**
     * Only running transfers are searched; finished ones return null.
     */
    @Synchronized
    fun progressSnapshot(
        requestId: Long,
        dataSpec: DataSpec,
    ): TransferProgressSnapshot? = findEntry(requestId, dataSpec)?.value?.progress?.snapshot(clock())

    /** Binds [requestId] to the transfer of [dataSpec], now or when it starts. */
    @Synchronized
    fun registerRequest(
        requestId: Long,
        dataSpec: DataSpec,
    ) = transferIdentities.register(requestId, DataSpecKey(dataSpec))

    /** Flags [requestId] so that the end of its transfer is recorded as cancelled for [reason]. */
    @Synchronized
    fun markSlow(
        requestId: Long,
        dataSpec: DataSpec,
        reason: ChunkAbortReason,
    ) {
        // The flag is consumed by whichever completion path ends this request id.
        slowChunkRequestIds[requestId] = SlowChunkCancellation()
    }

    /**
     * Keyed records are trimmed first; unkeyed queues lose their oldest item only once no keyed
     * record remains.
     */
    fun trimCompletedProgress() {
        while (completedProgressCount > MAX_COMPLETED_STATS_ENTRIES) {
            val oldestRequestId = completedProgress.keys.firstOrNull()
            if (oldestRequestId != null) {
                completedProgress.remove(oldestRequestId)
                completedProgressCount -= 1
                continue
            }
            // Both maps empty ends the loop even if the count still exceeds the limit.
            val oldestKeyedList = unkeyedCompletedProgress.entries.firstOrNull() ?: break
            oldestKeyedList.value.pollFirst()
            completedProgressCount -= 1
            if (oldestKeyedList.value.isEmpty()) unkeyedCompletedProgress.remove(oldestKeyedList.key)
        }
    }

    private companion object {
        /**
         * Bounds both the active source order and the completed record count.
         */
        const val MAX_COMPLETED_STATS_ENTRIES = 64
    }
}
