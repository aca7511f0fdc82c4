/*
 * Resumes LegacyStorageMigrator.migrateFirst. It stores the incoming result and sets label's top
 * bit, then calls migrateFirst again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import kotlin.coroutines.jvm.internal.ContinuationImpl

class HolderASuspendContinuation(
  @JvmField
  public val owner: LegacyStorageMigrator?,
  completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
  @JvmField
  public var label: Int = 0

  @JvmField
  public var result: Any? = null

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // The Int.MIN_VALUE bit lets the callee tell a resumption from a first call.
    this.label = this.label or Int.MIN_VALUE
    return LegacyStorageMigrator.migrateFirst(owner, this)
  }
}
