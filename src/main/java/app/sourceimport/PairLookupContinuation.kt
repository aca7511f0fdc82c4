/*
 * Carries SourceImporter.importText across a suspension. The id and version are kept as fields
 * next to result and state, and on resume invokeSuspend calls importText with both string
 * arguments null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.sourceimport

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PairLookupContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var id: String? = null
    public var version: String? = null
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Integer.MIN_VALUE sets only the sign bit, so the step held in the low bits
        // survives.
        this.state = state or Integer.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (owner::importText as (String?, String?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}
