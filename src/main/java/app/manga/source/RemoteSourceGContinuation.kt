/*
 * Resume point for ExtensionRepo.fetchChapters. A resume records the result, sets the sign bit of
 * label and calls fetchChapters(0, null, this).
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RemoteSourceGContinuation(val owner: ExtensionRepo, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var key:String?= null
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.fetchChapters(0,null,this)}
  /**
   * These fields are declared after invokeSuspend, but their constant defaults make the order
   * irrelevant.
   */
  var source:ExtensionRepo?= null
  var index:Int=0
  var title:String?= null
  var name:String?= null
  var iterator:Iterator<*>?= null
}
