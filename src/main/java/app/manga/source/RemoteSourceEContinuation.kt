/*
 * Resume point for ExtensionRepo.fetchSourceDetails. On each resume it saves the result, sets the
 * sign bit of label and calls fetchSourceDetails with null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RemoteSourceEContinuation(val owner: ExtensionRepo, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  var source:ExtensionRepo?= null
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.fetchSourceDetails(null,this)}
}
