/*
 * Adapts an upstream flow by wrapping each downstream collector in a collector chosen by kind,
 * then collecting upstream into it. The payload is cast to the type its kind expects and is passed
 * to that collector.
 */
package app.flow

import app.animation.FlowTransformer
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.SwitchingFlowMapper
import app.graphql.SessionInfo
import app.library.AnalyticsTracker
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import extractor.ExtractorHolder
import items.ItemSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import preferences.PreferenceKey
import app.playback.sync.AnimeRatingStore
import java.util.LinkedHashMap

class TransformingFlow(
    @JvmField val upstream: Flow<*>,
    @JvmField val payload: Any?,
    // Selects the collector that wraps the downstream one and the type the payload is read as
    @JvmField val kind: Int
) : Flow<Any?> {
    /**
     * The payload cast runs here, at collect time, not in the constructor. A payload of the wrong
     * type for its kind therefore throws ClassCastException only when the flow is collected. Each
     * collect builds a new wrapping collector and collects upstream again.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                // Only the List itself is checked here; its element type is not.
                upstream.collect(FlowTransformer(1, collector, payload as List<*>))
            }
            1 -> {
                upstream.collect(FlowTransformer(2, collector, payload as AiAvailabilityGate))
            }
            2 -> {
                upstream.collect(FlowTransformer(4, collector, payload as SessionInfo))
            }
            3 -> {
                upstream.collect(FlowTransformer(5, collector, payload as ItemSource))
            }
            4 -> {
                upstream.collect(FlowTransformer(8, collector, payload as Set<*>))
            }
            5 -> {
                // Kind 5 is the only branch that wraps the collector in SwitchingFlowMapper
                // instead of FlowTransformer.
                upstream.collect(SwitchingFlowMapper(collector, payload as AnalyticsTracker))
            }
            6 -> {
                upstream.collect(FlowTransformer(9, collector, payload as ExtractorHolder))
            }
            7 -> {
                upstream.collect(FlowTransformer(10, collector, payload as PlaybackEpisodeKey))
            }
            8 -> {
                upstream.collect(FlowTransformer(11, collector, payload as PreferenceKey))
            }
            9 -> {
                // Other Map implementations, such as a plain HashMap, fail this cast.
                upstream.collect(FlowTransformer(12, collector, payload as LinkedHashMap<*, *>))
            }
            else -> {
                // Every kind outside 0 to 9, negatives included, lands here, so such kinds need an
                // AnimeRatingStore payload.
                upstream.collect(FlowTransformer(13, collector, payload as AnimeRatingStore))
            }
        }
    }
}
