package app.playback

import app.media2.Debouncer
import app.quality.isSameProvider
import e6.a3
import li.a1_2

/**
 * Cancels an in-flight media chunk load that will not finish before it is needed:
 * either it has made no progress for 4s, or the remaining bytes at the 3s rate
 * would arrive too late. On cancel, the tracks of other providers and the current
 * track are excluded for 25s, so selection moves to another track of the same
 * provider.
 */
internal class AdaptiveTrackSelection(
    group: a3,
    tracks: IntArray,
    bandwidthMeter: d7.e_2,
    adaptationCheckpoints: a1_2<*>,
    tuning: StreamingPlayerTuning,
    private val chunkCache: ProviderFactory,
) : c7.c_2(
    group,
    tracks,
    bandwidthMeter,
    25_000,
    10_000,
    25_000,
    0,
    0,
    0.6f,
    adaptationCheckpoints,
    c7.e_2.g,
) {
    private val clock: () -> Long = ElapsedRealtimeSupplier
    private val sampleWindow = Debouncer(12)
    private val lastSwitchTimes = LinkedHashMap<ApiClient, Long>()

    override fun c(
        playbackPositionUs: Long,
        loadingChunk: a7.h_2,
        queue: List<a7.n>,
    ): Boolean {
        // Only media chunks can be cancelled; other loads always continue.
        val mediaChunk = loadingChunk as? a7.n ?: return false
        // Long.MIN_VALUE + 1 marks an unset end time.
        if (mediaChunk.x == Long.MIN_VALUE + 1) return false
        val currentVariant = e(mediaChunk.u)
        if (currentVariant == -1) return false
        val variants = (0 until b).map { index ->
            val format = d[index]
            AdaptiveTrackQuality(
                summary = format.k,
                providerId = format.x_3,
            )
        }
        val otherProviderVariants = variants.getOrNull(currentVariant)?.let { currentEntry ->
            variants.indices.filter { index -> !isSameProvider(variants[index], currentEntry) }
        } ?: emptyList()
        val now = clock()
        val sameProviderVariants = variants.getOrNull(currentVariant)?.let { currentProvider ->
            variants.indices.filter { index -> isSameProvider(variants[index], currentProvider) }
        } ?: emptyList()
        val availableVariants = sameProviderVariants.filterNot { index -> b(index, now) }

        val progress = chunkCache.progressSnapshot(mediaChunk.e, mediaChunk.h) ?: return false
        val chunkKey = ApiClient(
            mediaChunk.h.a.hashCode(),
            mediaChunk.h.e,
            mediaChunk.h.f,
            mediaChunk.h.g?.hashCode(),
        )
        // Time left before playback reaches the chunk's end, in ms: an end 8,000,000us ahead of a
        // 2,000,000us position gives 6000.
        val until = (mediaChunk.x - playbackPositionUs) / 1000L
        val lastSwitch = lastSwitchTimes[chunkKey]
        if (availableVariants.isEmpty()) return false
        // Chunks already overdue or more than 10s ahead are left to load.
        if (until !in 0L..10_000L) return false
        // At most one cancel per chunk key every 15s, so the same request is not cancelled
        // repeatedly.
        if (lastSwitch != null && now - lastSwitch < 15_000L) return false
        // A stall of 4s or more skips the projection and cancels regardless of size or rate.
        if (progress.noProgressMs < 4_000L) {
            // Not stalled: cancel only when the remaining bytes at the 3s rate arrive too late.
            val expectedBytes = progress.expectedBytes ?: return false
            val remainingBytes = (expectedBytes - progress.loadedBytes).coerceAtLeast(0L)
            if (remainingBytes == 0L || progress.rolling3sBps <= 0L) return false
            // 300,000 remaining bytes at 100,000 B/s project 3000ms; with until 3500 the limit is
            // 2500, so the load is cancelled.
            val projectedMs = remainingBytes * 1000.0 / progress.rolling3sBps
            if (projectedMs <= (until - 1000L).coerceAtLeast(0L)) return false
        }
        val candidates = otherProviderVariants.asSequence()
            .filter { index -> index != currentVariant }
            .filterNot { index -> b(index, now) }
        // Any failed exclusion stops the cancel before the current track is excluded.
        for (index in candidates) {
            if (!q(index, 25_000L)) return false
        }
        // Excluding the current track last leaves only non-excluded tracks of the same provider
        // for selection.
        if (!q(currentVariant, 25_000L)) return false
        lastSwitchTimes[chunkKey] = now
        // Keep at most 64 entries, dropping the oldest.
        while (lastSwitchTimes.size > 64) {
            // LinkedHashMap keeps insertion order, so the first key is the oldest recorded switch.
            val oldest = lastSwitchTimes.keys.first()
            lastSwitchTimes.remove(oldest)
        }
        chunkCache.markSlow(mediaChunk.e, mediaChunk.h, ChunkAbortReason.SLOW_CHUNK)
        return true
    }

    private companion object
}
