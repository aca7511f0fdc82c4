/*
 * Resume point for ExtensionRepo.fetchSourceItems. A resume stores the result, sets the sign bit
 * of label and calls fetchSourceItems with a null item and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.manga.source

import com.example.myapplication.manga.domain.MangaItem
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class RemoteSourceDContinuation(val owner: ExtensionRepo, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var label:Int=0
  var result:Result<Any?> =Result.success(null)
  var source:ExtensionRepo?= null
  var item:MangaItem?= null
  var title:String?= null
  var chapters:List<*>?= null
  /**
   * Ref.IntRef is a mutable Int holder, so every holder of this reference sees the same updates.
   */
  var index:Ref.IntRef?= null
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return owner.fetchSourceItems(null,this)}
}
