/*
 * Plugs the app's own AdaptiveTrackSelection into media3. The factory passes the same timing
 * values and bandwidth fraction as that selection's own super call, so both sides agree. Each
 * selection it builds gets this factory's tuning and chunk cache instance.
 */
package app.playback

import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList

/** Creates [AdaptiveTrackSelection]s sharing one tuning and chunk cache. */
internal class AdaptiveTrackSelectionFactory(
    private val tuning: StreamingPlayerTuning,
    private val chunkCache: ProviderFactory,
) : androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.Factory(
    25_000,
    10_000,
    25_000,
    0,
    0,
    0.6f,
) {
    /**
     * Overridden so media3 builds the subclass that cancels slow chunk loads instead of its
     * default selection; the checkpoints from media3 are passed on unchanged.
     */
    override fun createAdaptiveTrackSelection(
        group: TrackGroup,
        tracks: IntArray,
        type: Int,
        bandwidthMeter: BandwidthMeter,
        adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
    ): androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection = AdaptiveTrackSelection(
        group,
        tracks,
        type,
        bandwidthMeter,
        adaptationCheckpoints,
        tuning,
        chunkCache,
    )
}
