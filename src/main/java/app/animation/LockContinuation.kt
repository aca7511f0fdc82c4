/*
 * Keeps the locals of a suspended SerializedWriter.write call in public fields, reaching internal
 * coroutine classes through the Suppress; on resume, invokeSuspend stores the value, sets label's
 * sign bit and re-enters write with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.animation

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.MutexImpl

class LockContinuation(
    @JvmField val owner: SerializedWriter,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var label = 0
    @JvmField var text: CharSequence? = null
    @JvmField var pending: Any? = null
    @JvmField var mutex: MutexImpl? = null
    @JvmField var timestamp = 0L
    @JvmField var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return SerializedWriter.write(owner, null, 0L, null, this)
    }
}
