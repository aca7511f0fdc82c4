/*
 * Resumes a suspended SwitchingFlowMapper.emit call by storing the resumption result and calling
 * emit again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.episodes

/** Continuation for SwitchingFlowMapper.emit. */
internal class EmitContinuation2(
    @JvmField val `$emitter`: app.flow.ops.SwitchingFlowMapper,
    completion: kotlin.coroutines.Continuation<*>?,
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion as kotlin.coroutines.Continuation<Any?>?) {
    // resumption value, stored as received
    var result: Result<Any?> = Result.success(null)
    @JvmField var label: Int = 0
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`
        // Setting the sign bit flags the label as a resumption while leaving its lower bits
        // unchanged.
        this.label = this.label or Int.MIN_VALUE
        return `$emitter`.emit(value = null, continuation = this)
    }
}
