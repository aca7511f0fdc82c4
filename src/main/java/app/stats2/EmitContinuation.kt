/*
 * Keeps resume state for a suspended emit of a (week bars, Language, genre shares) Triple toward
 * UiState; resuming stores the result, sets the label's sign bit and re-enters emit.
 */
package app.stats2

import app.anilist.Language
import app.flow.TransformCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation(
  val collector: TransformCollector<Triple<List<WeekBar>, Language, List<GenreShare>>,
      UiState>, completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
   var result: Any? = null

   var label: Int = 0

  override fun invokeSuspend(`$result`: Any): Any? {
    this.result = `$result`
    this.label = this.label or Int.MIN_VALUE
    return this.collector.emit(null, this)
  }
}
