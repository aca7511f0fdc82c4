/*
 * Resume point for MangaSourceEngine.retryWithTimeout. Each resume stores the result, sets the
 * sign bit of label and calls retryWithTimeout again with null, null, 0L and null, so earlier
 * values reach that call only through this object's fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.manga.source

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LocalStoreAContinuation(val owner: MangaSourceEngine, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  var block:Function1<Continuation<*>,*>?= null
  var timeout:Long=0L
  var key:String?= null
  var title:String?= null
  var count:Int=0
  var index:Int=0
  var page:Int=0
  /**
   * The cast works because a suspend function type takes its continuation as an extra last
   * parameter.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);val f:suspend (String,String,Long,suspend () -> Any?) -> Any? =owner::retryWithTimeout;return (f as (String?, String?, Long, Function1<Continuation<*>, *>?, Continuation<Any?>) -> Any?)(null,null,0L,null,this)}
}
