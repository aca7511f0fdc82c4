/*
 * Carries fetchWithRetry's locals, three indices, kind, snapshot, sources and titles, across
 * suspensions.
 */
package app.stats2

import kotlin.coroutines.jvm.internal.ContinuationImpl

class LoadStatsCardContinuation(
  val owner: ExplanationCoordinator,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {
   var yearIndex: Int = 0

   var monthIndex: Int = 0

   var cellIndex: Int = 0

   var result: Any? = null

   var label: Int = 0

   var kind: MediaKind? = null

   var snapshot: StatsCardSnapshot? = null

   var barSource: app.anilist.Language? = null

   var title: String? = null

   var subtitle: String? = null

   var donutSource: RetryState? = null

  override fun invokeSuspend(`$result`: Any): Any? {
    this.result = `$result`
    // The sign bit marks a resume, and passing this in lets fetchWithRetry restore its saved
    // locals instead of starting over.
    this.label = this.label or Int.MIN_VALUE
    return this.owner.fetchWithRetry(null, null, null, null, null, this)
  }
}
