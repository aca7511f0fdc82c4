package app.playback

import e6.a3
import li.a1_2

/** Creates [AdaptiveTrackSelection]s sharing one tuning and chunk cache. */
internal class AdaptiveTrackSelectionFactory(
    private val tuning: StreamingPlayerTuning,
    private val chunkCache: ProviderFactory,
) : c7.b_2(
    25_000,
    10_000,
    0,
    0,
    0.6f,
) {
    /**
     * Each call builds a new selection; all of them share the same tuning and chunk cache
     * instance.
     */
    override fun a(
        group: a3,
        tracks: IntArray,
        bandwidthMeter: d7.e_2,
        adaptationCheckpoints: a1_2<*>,
    ): c7.c_2 = AdaptiveTrackSelection(
        group,
        tracks,
        bandwidthMeter,
        adaptationCheckpoints,
        tuning,
        chunkCache,
    )
}
