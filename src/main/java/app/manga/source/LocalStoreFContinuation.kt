/*
 * Resume point for MangaSourceEngine.fetchSources, which takes no argument besides the
 * continuation. Each resume stores the result, sets the sign bit of label and re-enters
 * fetchSources with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.manga.source

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LocalStoreFContinuation(val owner: MangaSourceEngine, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var items:List<*>?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  @Suppress("UNCHECKED_CAST")
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return (owner::fetchSources as (Continuation<Any?>) -> Any?)(this)}
}
