/*
 * Holds the state of a suspended ApiClient.fetchParams call. invokeSuspend records the resumed
 * value, sets label's sign bit and re-enters fetchParams with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package playback

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** `ApiClient.fetchParams` coroutine state machine. */
class ParamsContinuation(val sandbox: ApiClient, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label.or(Int.MIN_VALUE)
        return sandbox.fetchParams(null, this)
    }
}
