/*
 * Resume point for MangaSourceEngine.getChapters. invokeSuspend records the result, sets the sign
 * bit of label and calls getChapters with a null item and this continuation, so a needed item must
 * come from the item field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.manga.source

import com.example.myapplication.manga.domain.MangaItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LocalStoreBContinuation(val owner: MangaSourceEngine, completion: ContinuationImpl?) : ContinuationImpl(completion) {
  var result:Result<Any?> =Result.success(null)
  var label:Int=0
  var item:MangaItem?= null
  @Suppress("UNCHECKED_CAST")
  public override fun invokeSuspend(value:Result<Any?>):Any?{result=value;label=label.or(Int.MIN_VALUE);return (owner::getChapters as (MangaItem?, Continuation<Any?>) -> Any?)(null,this)}
}
