/*
 * Resume point for ExtensionSource.resolvePages. A resume stores the result, sets the sign bit of
 * label and calls resolvePages with a null argument and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

class PageSourceGContinuation(val owner: ExtensionSource, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var label:Int=0
  var result:Result<Any?> =Result.success(null)
  var cache:ExtensionSource?=null
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.resolvePages(null,this)}
}
