/*
 * Continuation for TmdbRepository.discoverTitles that keeps a block function, result and state. On
 * resume the sign bit of state is set, and discoverTitles runs with six null arguments and this
 * object.
 */
package app.tmdb

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ShowUpdateContinuation(
    val owner: TmdbRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var block: ((Any?) -> Any?)? = null
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = state or Integer.MIN_VALUE
        return owner.discoverTitles(null, null, null, null, null, null, this)
    }
}
