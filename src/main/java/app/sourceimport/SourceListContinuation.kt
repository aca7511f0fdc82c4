/*
 * Carries SourceImporter.importList across suspensions that happen inside a loop. A Ref.IntRef
 * counter, the sources and matches lists, a live iterator, the current key and an index are kept
 * as fields that outlive each suspension, next to result and state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.sourceimport

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class SourceListContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var count: Ref.IntRef? = null
    public var sources: List<Any?>? = null
    public var matches: List<Any?>? = null
    public var iterator: Iterator<Any?>? = null
    public var key: String? = null
    public var index: Int = 0
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // On resume the sign bit of state is set, and importList is re-entered with a null list
        // and this continuation.
        this.state = state or Integer.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (owner::importList as (ArrayList<String>?, Continuation<Any?>) -> Any?)(null, this)
    }
}
