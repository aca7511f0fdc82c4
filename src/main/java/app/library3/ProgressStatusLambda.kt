/*
 * Turns one upstream value into an inner flow of results and forwards all of that flow into the
 * collector, with arg choosing the mode. With arg 0 the value is a map whose keys are observed in
 * the progress store and combined with the settings and toggle state. Any other arg treats the
 * value as a list and observes the status source for it.
 */
package app.library3

import app.home.BuildUnreadMapCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ProgressStatusLambda(
    private val `$capturedStore`: WatchStateRepository,
    val `$arg`: Int,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        when (`$arg`) {
             0 -> {
                val map = value as Map<String, *>
                // An empty map emits one empty result at once, so the store is never asked to
                // observe an empty key list.
                val flow: Flow<Any?> = if (map.isEmpty()) {
                    flowOf(emptyMap<String, Any?>())
                } else {
                    // The combine reruns BuildUnreadMapCoroutine whenever any of the three flows
                    // emits, but only after all three have emitted once.
                    combine(
                        `$capturedStore`.progressStore.observe(map.keys.toList()),
                        `$capturedStore`.settings.state,
                        // without a toggle source the flag stays false
                        `$capturedStore`.toggle?.enabled ?: flowOf(false),
                        BuildUnreadMapCoroutine(map, `$capturedStore`, null, 1),
                    )
                }
                // emitAll suspends until the inner flow completes, passing on every value it
                // emits.
                collector.emitAll(flow)
            }

            else -> {
                // Throws ClassCastException if the value is not a List.
                val flow = `$capturedStore`.statusSource.observe(value as List<*>)
                collector.emitAll(flow)
            }
        }
    }
}
