/*
 * Packages a call to MangaSource.loadChapters or loadDetails for one item as a no-argument suspend
 * lambda. invoke builds a fresh copy through create and starts it with a Unit result. The first
 * pass sets label to 1 and calls the source. If that call suspends, the second pass returns the
 * resumed value unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.manga.source

import com.example.myapplication.manga.domain.MangaItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import app.manga.prefetch.MangaSource

// Coroutine body that loads chapters or details of [item] from [source].
class MangaItemSuspendLambda(
    val source: MangaSource,
    val item: MangaItem,
    completion: Continuation<Any?>?,
    val kind: Int                 // 0 = chapters, 1 = details
) : SuspendLambda(1, completion), Function1<Any?, Any?> {
  var label: Int = 0

  /**
   * Any kind other than 0 becomes 1. For example, kind 5 turns into 1 and loads details.
   */
  override fun create(completion: Continuation<*>): Continuation<Unit> =
      MangaItemSuspendLambda(source, item, completion as Continuation<Any?>, if (kind == 0) 0 else 1) as Continuation<Unit>

  override fun invoke(p1: Any?): Any? =
      (create(p1 as Continuation<*>) as MangaItemSuspendLambda).invokeSuspend(Result.success(Unit))

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    if (label == 0) {
      result.getOrThrow()
      // Enter the source call; a suspended marker is passed straight through.
      label = 1
      return if (kind == 0) source.loadChapters(item, this)
      else source.loadDetails(item, this)
    }
    // On resume, getOrThrow either returns the source's value or rethrows its failure.
    check(label == 1) { "call to 'resume' before 'invoke' with coroutine" }
    return result.getOrThrow()
  }
}
