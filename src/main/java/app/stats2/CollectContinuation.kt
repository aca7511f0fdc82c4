/*
 * Saves where a suspended collect of a Snapshot-to-UiState TransformedFlow stopped; on resume it
 * stores the result, sets the label's sign bit and calls collect again.
 */
package app.stats2

import app.sync.TransformedFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CollectContinuation(
  val upstream: TransformedFlow<Snapshot, UiState>,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
   var result: Any? = null

   var label: Int = 0

  override fun invokeSuspend(`$result`: Any): Any? {
    this.result = `$result`
    this.label = this.label or Int.MIN_VALUE
    return this.upstream.collect(null, this)
  }
}
