/*
 * Resume point for ExtensionRepo.fetchSourceList. Every resume keeps the result, sets the sign bit
 * of label and re-enters fetchSourceList with null and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RemoteSourceAContinuation(val owner: ExtensionRepo, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  var source:ExtensionRepo?= null
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.fetchSourceList(null,this)}
}
