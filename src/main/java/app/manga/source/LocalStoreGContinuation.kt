@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame for findSource, keeping the key across its suspension.
 */
class LocalStoreGContinuation(val owner: MangaSourceEngine, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.findSource(null,this)}
}
