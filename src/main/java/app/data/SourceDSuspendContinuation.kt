/*
 * Resumes SeriesSeasonsCache.getSeasons. It saves the result, sets label's top bit and re-enters
 * getSeasons with null and itself, throwing if owner is null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SourceDSuspendContinuation(
  @JvmField
  public val owner: SeriesSeasonsCache?,
  completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
  @JvmField
  public var label: Int = 0

  @JvmField
  public var result: Any? = null

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Int.MIN_VALUE
    return owner!!.getSeasons(null, this)
  }
}
