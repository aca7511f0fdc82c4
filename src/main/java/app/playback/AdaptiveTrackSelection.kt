package app.playback

import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import androidx.media3.exoplayer.source.chunk.Chunk
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.upstream.BandwidthMeter
import app.quality.isSameProvider
import com.google.common.collect.ImmutableList

/**
 * Cancels an in-flight media chunk load that will not finish before it is needed:
 * either it has made no progress for 4s, or the remaining bytes at the 3s rate
 * would arrive too late. On cancel, the tracks of other providers and the current
 * track are excluded for 25s, so selection moves to another track of the same
 * provider.
 */
internal class AdaptiveTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    bandwidthMeter: BandwidthMeter,
    adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
    tuning: StreamingPlayerTuning,
    private val chunkCache: ProviderFactory,
) : androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection(
    group,
    tracks,
    type,
    bandwidthMeter,
    25_000,
    10_000,
    25_000,
    0,
    0,
    0.6f,
    0.75f,
    adaptationCheckpoints,
    Clock.DEFAULT,
) {
    private val clock: () -> Long = ElapsedRealtimeSupplier
    private val lastSwitchTimes = LinkedHashMap<ChunkKey, Long>()

    override fun shouldCancelChunkLoad(
        playbackPositionUs: Long,
        loadingChunk: Chunk,
        queue: List<MediaChunk>,
    ): Boolean {
        // Only media chunks can be cancelled; other loads always continue.
        val mediaChunk = loadingChunk as? MediaChunk ?: return false
        // Long.MIN_VALUE + 1 marks an unset end time.
        if (mediaChunk.endTimeUs == Long.MIN_VALUE + 1) return false
        val currentVariant = indexOf(mediaChunk.trackFormat)
        if (currentVariant == -1) return false
        val variants = (0 until length).map { index ->
            val format = getFormat(index)
            AdaptiveTrackQuality(
                format.bitrate,
                format.height,
            )
        }
        val otherProviderVariants = variants.getOrNull(currentVariant)?.let { currentEntry ->
            variants.indices.filter { index -> !isSameProvider(variants[index], currentEntry) }
        } ?: emptyList()
        val now = clock()
        val sameProviderVariants = variants.getOrNull(currentVariant)?.let { currentProvider ->
            variants.indices.filter { index -> isSameProvider(variants[index], currentProvider) }
        } ?: emptyList()
        val availableVariants = sameProviderVariants.filterNot { index -> index == currentVariant || isTrackExcluded(index, now) }

        val progress = chunkCache.progressSnapshot(mediaChunk.loadTaskId, mediaChunk.dataSpec) ?: return false
        val chunkKey = ChunkKey(
            mediaChunk.dataSpec.uri.hashCode(),
            mediaChunk.dataSpec.position,
            mediaChunk.dataSpec.length,
            mediaChunk.dataSpec.key?.hashCode(),
        )
        // Time left before playback reaches the chunk's end, in ms: an end 8,000,000us ahead of a
        // 2,000,000us position gives 6000.
        val until = (mediaChunk.endTimeUs - playbackPositionUs) / 1000L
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
            .filterNot { index -> isTrackExcluded(index, now) }
        // Any failed exclusion stops the cancel before the current track is excluded.
        for (index in candidates) {
            if (!excludeTrack(index, 25_000L)) return false
        }
        // Excluding the current track last leaves only non-excluded tracks of the same provider
        // for selection.
        if (!excludeTrack(currentVariant, 25_000L)) return false
        lastSwitchTimes[chunkKey] = now
        // Keep at most 64 entries, dropping the oldest.
        while (lastSwitchTimes.size > 64) {
            // LinkedHashMap keeps insertion order, so the first key is the oldest recorded switch.
            val oldest = lastSwitchTimes.keys.first()
            lastSwitchTimes.remove(oldest)
        }
        chunkCache.markSlow(mediaChunk.loadTaskId, mediaChunk.dataSpec, ChunkAbortReason.SLOW_CHUNK)
        return true
    }

    private companion object
}
