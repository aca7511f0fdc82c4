/*
 * Resumes FranchiseLinksCache.update after a suspension. Besides label and result, it holds a
 * mutex, a pending list and a timeout that update can read and write through this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class MutexSuspendContinuation2(
  @JvmField
  public val owner: FranchiseLinksCache?,
  completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
  @JvmField
  public var label: Int = 0

  @JvmField
  public var result: Any? = null

  @JvmField
  public var mutex: Mutex? = null

  @JvmField
  public var pending: List<*>? = null

  @JvmField
  public var timeout: Long = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Int.MIN_VALUE
    // Throws NullPointerException if owner is null. Otherwise it re-enters update with null, 0L
    // and this.
    return owner!!.update(null, 0L, this)
  }
}
