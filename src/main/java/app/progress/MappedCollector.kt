/*
 * Turns each preferences update into one typed value. The JSON string under key is parsed into a
 * reading snapshot, and kind picks which part of it reaches the wrapped collector, with a default
 * used when that part is unset. The result is cast to T unchecked, so callers must pair each kind
 * with its matching T.
 */
package app.progress

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.Preferences.Key

// kind selects which part of the stored reading snapshot is emitted downstream
class MappedCollector<T>(
    private val collector: FlowCollector<T>,
    private val repository: ReadingProgressRepository,
    private val key: Key<String>,
    private val kind: Int,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        when (kind) {
            0 -> {
                // value[key] is null when the key is unset, and parseSnapshot receives it as is.
                val snapshot = repository.parseSnapshot(value[key])
                @Suppress("UNCHECKED_CAST")
                collector.emit((snapshot.cropBorders ?: false) as T)
            }

            1 -> {
                val snapshot = repository.parseSnapshot(value[key])
                @Suppress("UNCHECKED_CAST")
                collector.emit((snapshot.direction ?: LayoutDefaults.defaultDirection) as T)
            }

            2 -> {
                val snapshot = repository.parseSnapshot(value[key])
                @Suppress("UNCHECKED_CAST")
                collector.emit(snapshot.toMap() as T)
            }

            else -> {
                val snapshot = repository.parseSnapshot(value[key])
                @Suppress("UNCHECKED_CAST")
                collector.emit(
                    (snapshot.mode ?: if (value[ReadingProgressRepository.readerModeKey] == "Paged") {
                        ReadingMode.Paged
                    } else {
                        ReadingMode.Webtoon
                    }) as T,
                )
            }
        }
    }
}
