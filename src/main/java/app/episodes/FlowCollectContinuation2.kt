package app.episodes

import app.flow.ops.IndexedFlow

class FlowCollectContinuation2(val flow: IndexedFlow) {
    // Resumes the suspended collect call of the flow.
    suspend operator fun invoke() {
        // Passes null as the collector argument.
        flow.collect(null)
    }
}
