/*
 * Resume point for AllohaExtractor.loadIframeSources: invokeSuspend stores the incoming result,
 * sets bit 31 of state without clearing the lower bits, then calls that method again with this
 * object.
 */
package extractors

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class ContinuationB(val owner: AllohaExtractor, impl: ContinuationImpl?) :
    ContinuationImpl(impl) {
    var state: Int = 0
    var result: Any? = null
    var ref: Ref.ObjectRef<Any>? = null
    var token: String? = null

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        state = state or 0x80000000.toInt()
        return owner.loadIframeSources(null, null, null, this)
    }
}
