/*
 * Resume point for ExtensionRepo.fetchSourceIndex. invokeSuspend records the result, sets the sign
 * bit of label and calls fetchSourceIndex(0, null, this), so the index and name live only in these
 * fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RemoteSourceBContinuation(val owner: ExtensionRepo, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  var source:ExtensionRepo?= null
  var index:Int=0
  var name:String?= null
  var count:Int=0
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.fetchSourceIndex(0,null,this)}
}
