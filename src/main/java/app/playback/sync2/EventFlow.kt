/*
 * Wraps an upstream flow so that each collection feeds every upstream value to a mode-0
 * FlowCollectorStep. That step turns raw JSON into responses, and the ObjectRef is shared across
 * the whole collection.
 */
package app.playback.sync2

import app.graphql.Response2
import app.graphql.Source2
import deferred.ItemSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventFlow(
    private val upstream: Flow<Any?>,
    private val config: Source2,
    private val callback: Response2,
    private val owner: AttachmentSyncManager,
    private val ref: Ref.ObjectRef<ItemSource?>,
) : Flow<Any?> {
    /**
     * Nothing runs until collect is called, and each call starts a new upstream collection with
     * the same shared ref.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(
            FlowCollectorStep(
                collector,
                config,
                callback,
                owner,
                ref
            )
        )
    }
}
