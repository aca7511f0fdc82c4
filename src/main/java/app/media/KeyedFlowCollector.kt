/*
 * Reduces each map emitted upstream to what it holds for one key and emits that downstream. The
 * kind chosen at construction fixes both the expected value type and the rule: a plain lookup, a
 * map narrowed to the key, a lookup that hides episodes that are not positive, or a Boolean lookup
 * that requires the key.
 */
package app.media

import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.flow.FlowCollector

/** Forwards what each emitted map holds for [key]; [kind] selects how it is picked. */
@Suppress("UNCHECKED_CAST")
internal class KeyedFlowCollector(
    val downstream: FlowCollector<Any?>,
    val key: String?,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (this.kind) {
            0 -> {
                val map = value as Map<String?, PlaybackEpisodeKey>
                this.downstream.emit(value = map.get(key = this.key))
            }

            1 -> {
                val map = value as Map<String, PlaybackEpisodeKey?>
                val filterKey = this.key
                this.downstream.emit(
                    if (filterKey == null) {
                        map
                    } else {
                        // A null key passes the whole map through; otherwise the copy holds at
                        // most the one matching entry.
                        LinkedHashMap<String, PlaybackEpisodeKey?>().apply {
                            for (entry in map.entries) {
                                if (entry.key == filterKey) {
                                    this.put(
                                        key = entry.key,
                                        value = entry.value,
                                    )
                                }
                            }
                        }
                    },
                )
            }

            // A missing key and an episode of zero or less both emit null.
            2 -> this.downstream.emit(
                value = (value as Map<String?, PlaybackEpisodeKey?>).get(
                    key = this.key,
                )?.takeIf { it.episode > 0 },
            )

            else -> {
                val map = value as Map<String?, Boolean>
                // getValue throws NoSuchElementException when the key is absent, which ends the
                // collection instead of emitting null.
                this.downstream.emit(
                    value = map.getValue(key = this.key),
                )
            }
        }
    }
}
