/*
 * Resumes RecommendationFlagsStore.getValue. It stores the result, sets label's top bit and calls
 * getValue again with itself, throwing if owner is null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SourceASuspendContinuation(
  @JvmField
  public val owner: RecommendationFlagsStore?,
  completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
  @JvmField
  public var label: Int = 0

  @JvmField
  public var result: Any? = null

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Int.MIN_VALUE
    return owner!!.getValue(this)
  }
}
