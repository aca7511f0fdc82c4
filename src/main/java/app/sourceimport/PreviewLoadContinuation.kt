/*
 * Carries SourceImporter.refreshInstalled across a suspension. The PackagePreview, result and
 * state stay here, and on resume invokeSuspend calls refreshInstalled with a null preview and this
 * object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.sourceimport

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PreviewLoadContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var preview: PackagePreview? = null
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit is set as the re-entry flag, and the low bits keep the step.
        this.state = state or Integer.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (owner::refreshInstalled as (PackagePreview?, Continuation<Any?>) -> Any?)(null, this)
    }
}
