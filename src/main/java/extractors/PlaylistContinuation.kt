/*
 * Resume point for HdvbExtractor.extract. Its fields hold a token, title, IframeParams, segment
 * list, index bounds, host and domain across suspensions. invokeSuspend saves the result, sets bit
 * 31 of state, then calls extract again.
 */
package extractors

import kotlin.coroutines.jvm.internal.ContinuationImpl

class PlaylistContinuation(val owner: HdvbExtractor, impl: ContinuationImpl?) :
    ContinuationImpl(impl) {
    var state: Int = 0
    var result: Any? = null

    var token: String? = null
    var title: String? = null
    var params: IframeParams? = null

    var segments: List<*>? = null

    var startIndex: Int? = null
    var endIndex: Int? = null
    var host: String? = null
    var domain: String? = null

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        state = state or 0x80000000.toInt()
        return owner.extract(null, null, null, this)
    }
}
