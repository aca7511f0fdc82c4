/*
 * Resume point for ExtensionSource.fetchPageSource. invokeSuspend saves the result, sets the sign
 * bit of label and calls fetchPageSource(0, null, this), so earlier values survive only in the
 * fields below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

class PageSourceBContinuation(val owner: ExtensionSource, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var label:Int=0
  var result:Result<Any?> =Result.success(null)
  var cache:ExtensionSource?=null
  var url:String?=null
  var index:Int=0
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.fetchPageSource(0,null,this)}
}
