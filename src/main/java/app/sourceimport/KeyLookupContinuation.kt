/*
 * Carries SourceImporter.importLink across a suspension: the key, result and state fields hold its
 * progress, and on resume invokeSuspend calls importLink again with this object as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.sourceimport

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KeyLookupContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var key: String? = null
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The top bit flags a resumed call while the low bits keep the step, and the key argument
        // passed is null.
        this.state = state or Integer.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (owner::importLink as (String?, Continuation<Any?>) -> Any?)(null, this)
    }
}
