/*
 * Adapts a function that takes a continuation into a two-argument suspend lambda. invoke builds a
 * fresh copy through create and starts it, and invokeSuspend calls the block once and returns its
 * value either at once or after a resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.manga.source

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Coroutine body that runs [block]; kinds 3 and 4 yield Unit instead of the block's result.
internal class BlockSuspendLambda(
    val block: Function1<Continuation<Any?>, Any?>,
    completion: Continuation<Any?>?,
    val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
  var label: Int = 0

  /**
   * Any kind outside 0..6 becomes 7. For example, 9 becomes 7, which passes results through
   * unchanged.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
      BlockSuspendLambda(block, completion as Continuation<Any?>, if (kind in 0..6) kind else 7) as Continuation<Unit>

  override fun invoke(p1: Any?, p2: Any?): Any? =
      (create(p1, p2 as Continuation<*>) as BlockSuspendLambda).invokeSuspend(Result.success(Unit))

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    val cs = COROUTINE_SUSPENDED
    if (label == 0) {
      result.getOrThrow()
      // Set before the call so that a resume after suspension takes the second branch.
      label = 1
      val r = block.invoke(this)
      return if (r === cs) cs else when (kind) { 3, 4 -> Unit; else -> r }
    }
    check(label == 1) { "call to 'resume' before 'invoke' with coroutine" }
    val v = result.getOrThrow()
    return when (kind) { 3, 4 -> Unit; else -> v }
  }
}
