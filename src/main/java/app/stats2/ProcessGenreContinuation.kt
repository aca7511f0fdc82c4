/*
 * Saves the fetchExplanations genre loop across suspensions: the genre list, its iterator, the
 * current genre name, hasMore, kind, snapshot and source.
 */
package app.stats2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ProcessGenreContinuation(
  val owner: ExplanationCoordinator,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {
   var hasMore: Boolean = false

   var result: Any? = null

   var label: Int = 0

   var genres: List<String>? = null

   var source: app.anilist.Language? = null

   var iterator: Iterator<String>? = null

   var kind: MediaKind? = null

   var snapshot: StatsCardSnapshot? = null

   var genreName: String? = null

  override fun invokeSuspend(`$result`: Any): Any? {
    this.result = `$result`
    this.label = this.label or Int.MIN_VALUE
    // Resuming sets the label's sign bit and hands this back so the loop continues from the saved
    // iterator.
    return this.owner.fetchExplanations(null, null, false, this)
  }
}
