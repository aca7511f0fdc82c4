/*
 * Resume point for MangaSourceEngine.findSource. A resume records the result, sets the sign bit of
 * label and calls findSource with a null MangaSourceId, so any identifier it needs must come from
 * the key field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.manga.source

import app.manga.prefetch.MangaSourceId
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LocalStoreGContinuation(val owner: MangaSourceEngine, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  @Suppress("UNCHECKED_CAST")
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return (owner::findSource as (MangaSourceId?, Continuation<Any?>) -> Any?)(null,this)}
}
