/*
 * Resume point for AllohaExtractor.searchMovies: invokeSuspend saves the result, ORs bit 31 into
 * state while keeping the lower bits, then re-enters searchMovies with null arguments and this
 * object.
 */
package extractors

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ContinuationC(val owner: AllohaExtractor, impl: ContinuationImpl?) :
    ContinuationImpl(impl) {
    var state: Int = 0
    var result: Any? = null
    var service: AllohaExtractor? = null
    var step: Int = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        state = state or 0x80000000.toInt()
        return owner.searchMovies(null, null, null, null, this)
    }
}
