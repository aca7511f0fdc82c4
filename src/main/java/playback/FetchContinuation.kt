/*
 * Holds the state of a suspended ApiClient.fetchUrl call. invokeSuspend stores the resumed value
 * in result, sets the sign bit of label and calls fetchUrl again with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package playback

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** `ApiClient.fetchUrl` coroutine state machine. */
class FetchContinuation(val sandbox: ApiClient, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var savedText: String? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label.or(Int.MIN_VALUE)
        return sandbox.fetchUrl(null, this)
    }
}
