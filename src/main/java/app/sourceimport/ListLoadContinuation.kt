/*
 * Carries SourceImporter.listInstalled across a suspension. The result and state fields hold its
 * progress, and on resume invokeSuspend re-enters listInstalled, passing only this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.sourceimport

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ListLoadContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing in Integer.MIN_VALUE sets the sign bit as a resume flag and leaves the step number
        // in the low bits.
        this.state = state or Integer.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (owner::listInstalled as (Continuation<Any?>) -> Any?)(this)
    }
}
