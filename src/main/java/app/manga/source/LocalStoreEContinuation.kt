/*
 * Resume point for MangaSourceEngine.search. invokeSuspend stores the result, marks label with its
 * sign bit and calls search with a null query, so the query text survives only in the key field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.manga.source

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LocalStoreEContinuation(val owner: MangaSourceEngine, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  var key:String?= null
  @Suppress("UNCHECKED_CAST")
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return (owner::search as (String?, Continuation<Any?>) -> Any?)(null,this)}
}
