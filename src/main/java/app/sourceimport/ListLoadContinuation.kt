package app.sourceimport

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Saved state for listInstalled, which has no locals to keep.
 */
class ListLoadContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit makes listInstalled resume rather than restart.
        this.state = state or Integer.MIN_VALUE
        return owner.listInstalled(this)
    }
}
