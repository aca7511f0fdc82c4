package app.sourceimport

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the key while reloadSource is suspended.
 */
class ManifestFetchContinuation(
    val owner: SourceImporter,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var key: String? = null
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit signals reloadSource to resume with this saved state.
        this.state = state or Integer.MIN_VALUE
        return owner.reloadSource(null, this)
    }
}
