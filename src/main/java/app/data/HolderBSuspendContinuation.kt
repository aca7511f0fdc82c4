/*
 * Resumes LegacyStorageMigrator.migrateSecond. It saves the result, sets label's top bit and
 * re-enters migrateSecond with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import java.io.IOException
import kotlin.coroutines.jvm.internal.ContinuationImpl

class HolderBSuspendContinuation(
  @JvmField
  public val owner: LegacyStorageMigrator?,
  completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
  @JvmField
  public var label: Int = 0

  @JvmField
  public var result: Any? = null

  /**
   * Declares IOException so Java callers see that migrateSecond may throw it.
   */
  @Throws(IOException::class)
  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Int.MIN_VALUE
    return LegacyStorageMigrator.migrateSecond(owner, this)
  }
}
