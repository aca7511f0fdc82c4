/*
 * Flow wrapper that, when collected, collects the upstream flow through a MappingCollector. It
 * passes code 0 on when map is 0 and code 1 for any other value.
 */
package app.library

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(
  val upstream: Flow<*>,
  val repository: AudiobookRepository,
  val map: Int,
) : Flow<Any?> {
  public override suspend fun collect(collector: FlowCollector<Any?>) {
    when (map) {
      0 -> {
        upstream.collect(MappingCollector(collector, repository, 0))
      }
      else -> {
        upstream.collect(MappingCollector(collector, repository, 1))
      }
    }
  }
}
