/*
 * Resume point for HdvbExtractor.parsePlaylist. It carries a VoiceFile, IframeParams, base URL,
 * name and header map, plus a list with its iterator, index and count. invokeSuspend records the
 * result, sets bit 31 of state and re-enters parsePlaylist.
 */
package extractors

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SegmentContinuation(val owner: HdvbExtractor, impl: ContinuationImpl?) :
    ContinuationImpl(impl) {
    var state: Int = 0
    var result: Any? = null

    var pageState: VoiceFile? = null

    var params: IframeParams? = null
    var baseUrl: String? = null
    var name: String? = null
    var headers: Map<*, *>? = null

    var items: List<*>? = null
    var iterator: Iterator<*>? = null
    var index: Int = 0
    var count: Int = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        state = state or 0x80000000.toInt()
        return owner.parsePlaylist(null, null, null, null, null, null, this)
    }
}
